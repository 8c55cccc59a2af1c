package com.valvizo.marvelcosmic;

/** Moves hiding of the splash view onto the UI thread. */
class SplashFinished implements Runnable {
    final MainActivity activity;
    SplashFinished(MainActivity activity) { this.activity = activity; }
    @Override public void run() {
        // runOnUiThread runs at once on the UI thread, otherwise posts.
        activity.runOnUiThread(new HideSplash(this));
    }
}
