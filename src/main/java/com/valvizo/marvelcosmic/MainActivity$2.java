package com.valvizo.marvelcosmic;

/** Moves hiding of the splash view onto the UI thread. */
class MainActivity$2 implements Runnable {
    final MainActivity activity;
    MainActivity$2(MainActivity activity) { this.activity = activity; }
    @Override public void run() {
        // runOnUiThread runs at once on the UI thread, otherwise posts.
        activity.runOnUiThread(new MainActivity$2$1(this));
    }
}
