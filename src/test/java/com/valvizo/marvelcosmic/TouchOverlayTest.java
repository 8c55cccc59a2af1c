package com.valvizo.marvelcosmic;

import static com.valvizo.marvelcosmic.MainActivityTest.fromGame;
import static com.valvizo.marvelcosmic.MainActivityTest.key;
import static com.valvizo.marvelcosmic.MainActivityTest.launch;
import static com.valvizo.marvelcosmic.MainActivityTest.sdl;
import static com.valvizo.marvelcosmic.MainActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h360dp-land")
public class TouchOverlayTest {
    private static final int LEFT = 0;
    private static final int Z = 4;

    /** Where control i stands, in pixels. */
    static float[] centre(MainActivity activity, int i) {
        TouchOverlay overlay = activity.s_overlay;
        return new float[] { overlay.x[i] * overlay.getWidth(), overlay.y[i] * overlay.getHeight() };
    }

    @Test public void controlsSendKeysForSeveralFingers() {
        MainActivity activity = launch();
        float[] left = centre(activity, LEFT);
        float[] z = centre(activity, Z);
        assertTrue(touch(activity, MotionEvent.ACTION_DOWN, left[0], left[1]));
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), left[0], left[1], z[0], z[1]);
        touch(activity, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), left[0], left[1], z[0], z[1]);
        touch(activity, MotionEvent.ACTION_UP, left[0], left[1]);
        assertEquals(List.of("key down 21", "key down 54", "key up 54", "key up 21"), sdl("key"));
    }

    @Test public void touchBesideControlsIsNotTaken() {
        MainActivity activity = launch();
        assertFalse(touch(activity, MotionEvent.ACTION_DOWN, 400, 180));
        assertTrue(sdl("key").isEmpty());
    }

    /** Opens the editor from the game and drags control i to x, y. */
    private static void drag(MainActivity activity, int i, float x, float y) throws Exception {
        fromGame(activity::openTouchLayoutEditor);
        float[] from = centre(activity, i);
        touch(activity, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(activity, MotionEvent.ACTION_MOVE, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    @Test public void editorMovesControlsAndSavesTheLayout() throws Exception {
        MainActivity activity = launch();
        drag(activity, LEFT, 400, 180);
        key(activity, KeyEvent.KEYCODE_Z);
        assertTrue(sdl("key").isEmpty());
        fromGame(activity::closeTouchLayoutEditor);
        key(activity, KeyEvent.KEYCODE_Z);
        assertEquals(2, sdl("key").size());

        float[] moved = centre(launch(), LEFT);
        assertEquals(400, moved[0], 0.5f);
        assertEquals(180, moved[1], 0.5f);
    }

    @Test public void backClosesTheEditorAndDragsStayInside() throws Exception {
        MainActivity activity = launch();
        drag(activity, Z, 1000, -50);
        key(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        float radius = 360 * 0.08f;
        float[] z = centre(activity, Z);
        assertEquals(800 - radius, z[0], 0.5f);
        assertEquals(radius, z[1], 0.5f);
        assertTrue(touch(activity, MotionEvent.ACTION_DOWN, z[0], z[1]));
        assertEquals(List.of("key down 54"), sdl("key"));
    }

    @Test public void resetPutsControlsBackAndForgetsTheLayout() throws Exception {
        MainActivity activity = launch();
        float[] start = centre(activity, LEFT);
        drag(activity, LEFT, 400, 180);
        fromGame(activity::closeTouchLayoutEditor);
        fromGame(activity::resetTouchLayout);
        assertEquals(start[0], centre(activity, LEFT)[0], 0.5f);
        assertEquals(start[0], centre(launch(), LEFT)[0], 0.5f);
    }
}
