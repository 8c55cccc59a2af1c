package com.valvizo.marvelcosmic;

import android.view.View;

/** Hides the splash view; runs on the UI thread. */
class MainActivity$2$1 implements Runnable {
    final MainActivity$2 owner;
    MainActivity$2$1(MainActivity$2 owner) { this.owner = owner; }
    @Override public void run() {
        // Does nothing when no splash view has been set.
        if (owner.activity.s_splash != null) owner.activity.s_splash.setVisibility(View.GONE);
    }
}
