package com.valvizo.marvelcosmic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h360dp-land")
public class MainActivityTest {

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the activity and runs the main looper past the splash. */
    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(8000);
        return activity;
    }

    /** Calls into the activity from another thread, as the game does, then runs what it posted. */
    static void fromGame(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        idle(0);
    }

    /** What the SDL stand-in logged. */
    static List<String> sdl(String prefix) {
        return ShadowLog.getLogsForTag("SDL").stream().map(item -> item.msg).filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    /** Sends a touch through the window: one pointer (id 0, 1, ...) for each x, y pair. */
    static boolean touch(MainActivity activity, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        return activity.getWindow().getDecorView().dispatchTouchEvent(event);
    }

    static void key(MainActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static SurfaceView surface(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (SurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test public void launchLaysOutSurfaceOverlayAndSplash() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("load library SDL2", "load library main"), sdl("load"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(3, content.getChildCount());
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof SurfaceView);
        assertSame(activity.s_overlay, content.getChildAt(1));
        assertSame(activity.s_splash, content.getChildAt(2));
        assertSame(activity, MainActivity.Current);
    }

    @Test public void displayIsLandscapeFullscreenAndLetterboxed() throws Exception {
        MainActivity activity = launch();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        SurfaceView surface = surface(activity);
        assertEquals(640, surface.getWidth());
        assertEquals(360, surface.getHeight());
        assertEquals(80, surface.getLeft());

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.onWindowFocusChanged(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fromGame(() -> activity.setOrientationBis(360, 800, false, "Portrait"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test @Config(qualifiers = "w800dp-h500dp-land")
    public void tallScreenKeepsFullWidth() {
        SurfaceView surface = surface(launch());
        assertEquals(800, surface.getWidth());
        assertEquals(450, surface.getHeight());
        assertEquals(25, surface.getTop());
    }

    @Test public void splashIsOnTopUntilItsTimeIsUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(6900);
        assertEquals(View.VISIBLE, activity.s_splash.getVisibility());
        idle(200);
        assertEquals(View.GONE, activity.s_splash.getVisibility());
    }

    /** Draws the splash, which places its button, and returns the activity. */
    private static MainActivity splash() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        activity.s_splash.draw(new Canvas(Bitmap.createBitmap(800, 360, Bitmap.Config.ARGB_8888)));
        return activity;
    }

    @Test public void tipButtonOpensTipsPage() {
        MainActivity activity = splash();
        touch(activity, MotionEvent.ACTION_DOWN, 400, 231);
        touch(activity, MotionEvent.ACTION_UP, 400, 231);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://tips.example/sampledev", intent.getDataString());
    }

    @Test public void tipButtonReleasedOutsideOrFailingOpensNothing() {
        MainActivity activity = splash();
        touch(activity, MotionEvent.ACTION_DOWN, 400, 231);
        touch(activity, MotionEvent.ACTION_UP, 400, 60);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        touch(activity, MotionEvent.ACTION_DOWN, 400, 231);
        touch(activity, MotionEvent.ACTION_UP, 400, 231);
        assertTrue(ShadowLog.getLogsForTag("SpexSplash").stream().anyMatch(item -> item.msg.contains("failed")));
    }

    @Test public void gameStartsOnceWhenResumedAndShowsControls() throws Exception {
        Field started = MainActivity.class.getDeclaredField("s_gameStarted");
        started.setAccessible(true);
        started.setBoolean(null, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        idle(8000);
        assertTrue(sdl("main").isEmpty());
        MainActivity activity = controller.get();
        activity.s_overlay.setVisibleControls(false);
        controller.resume().visible();
        idle(0);
        for (int i = 0; i < 100 && sdl("main").isEmpty(); i++) Thread.sleep(20);
        idle(0);
        assertEquals(1, sdl("main").size());
        float[] centre = TouchOverlayTest.centre(activity, 0);
        assertTrue(touch(activity, MotionEvent.ACTION_DOWN, centre[0], centre[1]));

        launch();
        Thread.sleep(200);
        assertEquals(1, sdl("main").size());
    }

    @Test public void gameShowsAndHidesControls() throws Exception {
        MainActivity activity = launch();
        float[] centre = TouchOverlayTest.centre(activity, 0);
        touch(activity, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        fromGame(() -> activity.setTouchControlsVisible(false));
        assertEquals(List.of("key down 21", "key up 21"), sdl("key"));
        assertFalse(touch(activity, MotionEvent.ACTION_DOWN, centre[0], centre[1]));
        fromGame(() -> activity.setTouchControlsVisible(true));
        assertTrue(touch(activity, MotionEvent.ACTION_DOWN, centre[0], centre[1]));
        assertEquals(3, sdl("key").size());
    }

    @Test public void keysReachTheGameAndBackFinishes() {
        MainActivity activity = launch();
        key(activity, KeyEvent.KEYCODE_Z);
        assertEquals(List.of("key down 54", "key up 54"), sdl("key"));
        key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(2, sdl("key").size());
        assertTrue(activity.isFinishing());
    }
}
