/*
 * Runnable that resets the touch overlay's control layout, or does nothing if no overlay is
 * installed.
 */
package com.valvizo.marvelcosmic;

/** Resets the touch control layout. */
class ResetLayout implements Runnable {
    final MainActivity activity;
    ResetLayout(MainActivity activity) { this.activity = activity; }
    @Override public void run() {
        if (activity.s_overlay != null) activity.s_overlay.resetLayout();
    }
}
