package com.valvizo.marvelcosmic;

/** Closes the touch layout editor. */
class MainActivity$5 implements Runnable {
    final MainActivity activity;
    MainActivity$5(MainActivity activity) { this.activity = activity; }
    @Override public void run() {
        // Does nothing when no overlay has been set.
        if (activity.s_overlay != null) activity.s_overlay.closeEditor();
    }
}
