package com.valvizo.marvelcosmic;

import android.view.View;

/** Hides the splash view; runs on the UI thread. */
class HideSplash implements Runnable {
    final SplashFinished owner;
    HideSplash(SplashFinished owner) { this.owner = owner; }
    @Override public void run() {
        // Does nothing when no splash view has been set.
        if (owner.activity.s_splash != null) owner.activity.s_splash.setVisibility(View.GONE);
    }
}
