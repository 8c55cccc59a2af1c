package com.valvizo.marvelcosmic;

/** Opens the touch layout editor. */
class MainActivity$4 implements Runnable {
    final MainActivity activity;
    MainActivity$4(MainActivity activity) { this.activity = activity; }
    @Override public void run() {
        // Does nothing when no overlay has been set.
        if (activity.s_overlay != null) activity.s_overlay.openEditor();
    }
}
