/*
 * Runnable carrying a visibility flag captured at construction, applied to the overlay's controls
 * when run; skipped if the overlay is null.
 */
package com.valvizo.marvelcosmic;

/** Shows or hides the touch controls. */
class SetControlsVisible implements Runnable {
    final MainActivity activity;
    final boolean visible;
    SetControlsVisible(MainActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }
    @Override public void run() {
        if (activity.s_overlay != null) activity.s_overlay.setVisibleControls(visible);
    }
}
