/*
 * Once the friends page's fade-in animation ends, paints the web view's background in the text
 * color, but only while the fragment is still attached.
 */
package com.dalvelix.tmshero;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.core.content.ContextCompat;

public final class FadeInEndListener extends AnimatorListenerAdapter {
  public final FriendsFragment fragment;

  public FadeInEndListener(FriendsFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // requireActivity() below throws on a detached fragment, so an animation ending after
    // detachment must stop here.
    if (!this.fragment.v()) {
      return;
    }

    this.fragment.binding.webView.setBackgroundColor(ContextCompat.getColor(this.fragment.requireActivity(), R.color.colorText));
  }
}
