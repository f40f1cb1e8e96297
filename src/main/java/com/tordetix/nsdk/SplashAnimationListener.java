/*
 * Animation listener for the splash screen. Start and repeat do nothing; when the animation ends,
 * it calls startGameActivity on the splash activity.
 */
package com.tordetix.nsdk;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {

    public void onAnimationStart(Animation paramAnimation) {
    }

    public void onAnimationRepeat(Animation paramAnimation) {
    }

    SplashAnimationListener(NSdkSplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    final NSdkSplashActivity activity;

    public void onAnimationEnd(Animation paramAnimation) {

        activity.startGameActivity();
    }
}
