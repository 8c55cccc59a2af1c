/*
 * Runnable that makes the touch overlay's controls visible, posted before SDL's main starts; does
 * nothing without an overlay.
 */
package com.valvizo.marvelcosmic;

/** Shows the touch controls. */
class ShowControls implements Runnable {
    final MainActivity activity;
    ShowControls(MainActivity activity) { this.activity = activity; }
    @Override public void run() {
        if (activity.s_overlay != null) activity.s_overlay.setVisibleControls(true);
    }
}
