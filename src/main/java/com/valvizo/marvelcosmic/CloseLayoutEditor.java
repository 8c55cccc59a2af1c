/*
 * Runnable that tells the installed touch overlay to close its layout editor; does nothing without
 * an overlay.
 */
package com.valvizo.marvelcosmic;

/** Closes the touch layout editor. */
class CloseLayoutEditor implements Runnable {
    final MainActivity activity;
    CloseLayoutEditor(MainActivity activity) { this.activity = activity; }
    @Override public void run() {
        if (activity.s_overlay != null) activity.s_overlay.closeEditor();
    }
}
