package com.valvizo.marvelcosmic;

/** Resets the touch control layout. */
class MainActivity$6 implements Runnable {
    final MainActivity activity;
    MainActivity$6(MainActivity activity) { this.activity = activity; }
    @Override public void run() {
        // Does nothing when no overlay has been set.
        if (activity.s_overlay != null) activity.s_overlay.resetLayout();
    }
}
