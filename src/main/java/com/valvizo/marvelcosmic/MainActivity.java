package com.valvizo.marvelcosmic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import np.dcc.protect.EntryPoint;

import org.libsdl.app.SDLActivity;

/**
 * SDLActivity subclass whose lifecycle and touch-control methods are native; also receives
 * TouchOverlay callbacks.
 */
public class MainActivity extends SDLActivity implements TouchOverlay.Callback {

	private static final String LOGTAG = "SPEX";

	static { EntryPoint.stub(7); }

	public static MainActivity Current;

	/**
	 * Bound to the main looper, so posted runnables run on the UI thread.
	 */
	private final Handler s_handler = new Handler(Looper.getMainLooper());
	private static boolean s_gameStarted;
	TouchOverlay s_overlay;
	SplashView s_splash;

	@Override
	protected native String[] getLibraries();

	@Override
	protected native void onCreate(Bundle savedInstanceState);

	@Override
	public native void onWindowFocusChanged(boolean hasFocus);

	@Override
	public native void onResume();

	@Override
	protected native void onPause();

	@Override
	protected native void main();

	private native void forceLandscape();

	@Override
	public native boolean dispatchKeyEvent(KeyEvent event);

	@Override
	public native void onBackPressed();

	@Override
	public native void setOrientationBis(int width, int height, boolean resizable, String hint);

	private native void startGameOnce();

	private native void installOverlay();

	private native void installSplash();

	public native void setTouchControlsVisible(boolean visible);

	public native void openTouchLayoutEditor();

	public native void closeTouchLayoutEditor();

	public native void resetTouchLayout();

	@Override
	public native void onLayoutEditingChanged(boolean enabled);

	/**
	 * Wraps startGameOnce so it can be posted to, or removed from, s_handler.
	 */
	private final Runnable s_startGame = new Runnable() {
		@Override
		public void run() {
			startGameOnce();
		}
	};
}
