/*
 * Bundles the friends layout's root, loading bar, refresh button and web view, all passed in by
 * the caller.
 */
package databinding;

import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of fragment_friends.
 */
public final class FriendsBinding {
  private final ConstraintLayout rootView;
  public final ConstraintLayout friendsRoot;
  public final ProgressBar loadingFriends;
  public final ImageButton refreshButton;
  /** The refresh button under the name ClickActionListener uses when it hides it. */
  public final ImageButton startView;
  public final WebView webView;

  public FriendsBinding(ConstraintLayout rootView, ConstraintLayout friendsRoot, ProgressBar loadingFriends,
      ImageButton refreshButton, WebView webView) {
    this.rootView = rootView;
    this.friendsRoot = friendsRoot;
    this.loadingFriends = loadingFriends;
    this.refreshButton = refreshButton;
    // Both fields hold one ImageButton, so a visibility change made through startView also shows
    // through refreshButton.
    this.startView = refreshButton;
    this.webView = webView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }
}
