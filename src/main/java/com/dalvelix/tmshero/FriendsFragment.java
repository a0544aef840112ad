/*
 * Shows the friends web page inside a fragment. onCreate picks the page: a "url" argument if
 * given, with the view model's ID token appended when it is a verify link on the friends host and
 * scheme. onViewCreated builds the binding by hand and then calls setupWebView, which loads that
 * page, or the friends URL, and installs a client. The client fades in the first page that
 * finishes without a main-frame error and shows the refresh button on such an error. onResume
 * reloads the friends URL when the page stopped at the #pleaseverify anchor.
 */
package com.dalvelix.tmshero;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import androidx.core.content.ContextCompat;
import databinding.FriendsBinding;
import app.quiz.ClickActionListener;
import app.quiz.RankingViewModel;
import app.support.ViewUtils;

import java.util.Set;

public final class FriendsFragment extends Fragment {
  public static final int INITIAL_VALUE = 0;
  public FriendsBinding binding;
  public RankingViewModel mainViewModel;
  /**
   * Page from the "url" argument. It stays null without that argument, and setupWebView then falls
   * back to mainViewModel.friendsUrl().
   */
  public String url;
  /**
   * Set only by a main-frame load error. It blocks the fade-in in onPageFinished and is cleared on
   * each setupWebView call.
   */
  public boolean hasError;

  /**
   * Cleared by the first fade-in, so later page loads leave the view's visibility and alpha alone.
   */
  public boolean firstLoad = true;

  /** isAdded() under the short name FadeInEndListener calls. */
  public final boolean v() {
    return isAdded();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mainViewModel = new ViewModelProvider(this).get(RankingViewModel.class);
    Bundle arguments = getArguments();
    String argumentUrl;
    if (arguments == null) {
      argumentUrl = null;
    } else {
      argumentUrl = arguments.getString("url");
    }
    // A verification link on the friends page's host gets the ID token appended as an extra query parameter
    if (argumentUrl != null) {
      Uri argumentUri = Uri.parse(argumentUrl);
      Set<String> queryParams = argumentUri.getQueryParameterNames();
      // Both checks must pass: a link carrying verify on another host or scheme is kept as given,
      // without the token.
      if (queryParams.contains("verify") && isFriendsOrigin(argumentUri)) {
        String newUrl = argumentUrl + mainViewModel.friendsIdToken2("&");
        argumentUrl = newUrl;
      }
      url = argumentUrl;
    }
  }

  /**
   * Compares only host and scheme, case-insensitively, with the friends URL. Port and path are
   * ignored, and a URI lacking either part never matches.
   */
  private boolean isFriendsOrigin(Uri uri) {
    Uri friendsUri = Uri.parse(mainViewModel.friendsUrl());
    String host = uri.getHost();
    String scheme = uri.getScheme();
    return host != null && scheme != null
        && host.equalsIgnoreCase(friendsUri.getHost())
        && scheme.equalsIgnoreCase(friendsUri.getScheme());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_friends, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();

    // binding is set in onViewCreated, which the fragment lifecycle runs before onResume.
    String currentUrl = binding.webView.getUrl();
    boolean pleaseVerify = false;
    if (currentUrl != null) {
      pleaseVerify = currentUrl.endsWith("#pleaseverify");
    }

    // Reload the friends page when it stopped at the verification anchor
    if (pleaseVerify) {
      binding.webView.loadUrl(mainViewModel.friendsUrl());
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Each required child is looked up in turn, and missingId is moved forward before each lookup
    // so it names the first view that came back null.
    ConstraintLayout layout = (ConstraintLayout) view;
    int missingId = R.id.loadingFriends;
    ProgressBar progressBar = (ProgressBar) ViewUtils.findChildViewById(view, R.id.loadingFriends);
    if (progressBar != null) {
      missingId = R.id.refreshButton;
      ImageButton refreshButton = (ImageButton) ViewUtils.findChildViewById(view, R.id.refreshButton);
      if (refreshButton != null) {
        missingId = R.id.webView;
        WebView webView = (WebView) ViewUtils.findChildViewById(view, R.id.webView);
        if (webView != null) {
          // binding is assigned only once all three views are found.
          FriendsBinding binding = this.binding = new FriendsBinding(layout, layout, progressBar, refreshButton, webView);
          progressBar.getIndeterminateDrawable().setTint(ContextCompat.getColor(requireActivity(),
              R.color.colorText));
          refreshButton.setOnClickListener(new ClickActionListener(this, binding));
          this.setupWebView();
          return;
        }
      }
    }
    // If the progress bar was found but the refresh button was not, missingId still holds the
    // refresh button's ID, so the message names that resource.
    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public final void setupWebView() {
    this.hasError = false;
    this.binding.webView.getSettings().setJavaScriptEnabled(true);
    WebView webView = this.binding.webView;
    String pageUrl = this.url;
    if (pageUrl == null) {
      pageUrl = this.mainViewModel.friendsUrl();
    }

    // A null url at this point means the fragment had no "url" argument.
    webView.loadUrl(pageUrl);
    this.binding.webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!FriendsFragment.this.hasError && FriendsFragment.this.firstLoad) {
          FriendsFragment.this.firstLoad = false;
          FriendsFragment.this.binding.webView.setVisibility(View.VISIBLE);
          // Alpha is set to 0 before the animator starts, so the now-visible view animates from
          // fully transparent to opaque over 500 ms.
          FriendsFragment.this.binding.webView.setAlpha(0.0F);
          ObjectAnimator fadeIn = ObjectAnimator.ofFloat(FriendsFragment.this.binding.webView, "alpha", 1.0F);
          fadeIn.setDuration(500L);
          fadeIn.addListener(new FadeInEndListener(FriendsFragment.this));
          fadeIn.start();
        }

      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only the page itself counts; a failed image or script leaves it to show.
        if (!request.isForMainFrame()) {
          return;
        }
        // The flag also keeps a later onPageFinished for this load from fading in the failed page.
        FriendsFragment.this.hasError = true;
        FriendsFragment.this.binding.loadingFriends.setVisibility(View.INVISIBLE);
        FriendsFragment.this.binding.refreshButton.setVisibility(View.VISIBLE);
      }
    });
  }
}
