package com.valvizo.marvelcosmic;

/** Shows the touch controls. */
class MainActivity$3 implements Runnable {
    final MainActivity activity;
    MainActivity$3(MainActivity activity) { this.activity = activity; }
    @Override public void run() {
        // Always shows the controls; does nothing without an overlay.
        if (activity.s_overlay != null) activity.s_overlay.setVisibleControls(true);
    }
}
