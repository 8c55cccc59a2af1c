/*
 * Runnable that asks the installed touch overlay to open its layout editor, skipping the call
 * without an overlay.
 */
package com.valvizo.marvelcosmic;

/** Opens the touch layout editor. */
class OpenLayoutEditor implements Runnable {
    final MainActivity activity;
    OpenLayoutEditor(MainActivity activity) { this.activity = activity; }
    @Override public void run() {
        if (activity.s_overlay != null) activity.s_overlay.openEditor();
    }
}
