/*
 * Adds a touch overlay and then a splash view over SDL's content, so the splash sits on top. Each
 * resume posts a start request, and the static flag lets the game thread start only once per
 * process. The public touch-control methods only post runnables to a main-looper handler, so any
 * thread may call them. During layout editing, back closes the editor.
 */
package com.valvizo.marvelcosmic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.zendarex.marvelfix.DisplayFix;

import np.dcc.protect.EntryPoint;

import org.libsdl.app.SDLActivity;

/**
 * SDLActivity subclass that adds the display fix, touch controls and splash to SDL's lifecycle;
 * also receives TouchOverlay callbacks.
 */
public class MainActivity extends SDLActivity implements TouchOverlay.Callback {

	private static final String LOGTAG = "SPEX";

	static { EntryPoint.stub(7); }

	public static MainActivity Current;

	private final Handler s_handler = new Handler(Looper.getMainLooper());
	private static boolean s_gameStarted;
	TouchOverlay s_overlay;
	SplashView s_splash;
	private boolean s_editing;

	@Override
	protected String[] getLibraries() {
		return new String[] { "SDL2", "main" };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the static reference is already valid while SDL's own setup
		// runs.
		Current = this;
		super.onCreate(savedInstanceState);
		forceLandscape();
		installOverlay();
		installSplash();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) forceLandscape();
	}

	@Override
	public void onResume() {
		super.onResume();
		forceLandscape();
		// Posting lets resume finish first; onPause removes the post if it has not run yet.
		s_handler.post(s_startGame);
	}

	@Override
	protected void onPause() {
		s_handler.removeCallbacks(s_startGame);
		super.onPause();
	}

	@Override
	protected void main() {
		// Queued to the UI thread because main runs on the game thread started by startGameOnce.
		s_handler.post(new ShowControls(this));
		super.main();
	}

	private void forceLandscape() {
		DisplayFix.install(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes the key, so during editing only back reaches the normal
		// dispatch.
		if (s_editing && event.getKeyCode() != KeyEvent.KEYCODE_BACK) return true;
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		if (s_editing) s_overlay.closeEditor();
		else super.onBackPressed();
	}

	@Override
	public void setOrientationBis(int width, int height, boolean resizable, String hint) {
		// Ignores SDL's requested size and hint and always re-applies the forced landscape setup
		// on the UI thread.
		s_handler.post(this::forceLandscape);
	}

	private void startGameOnce() {
		if (s_gameStarted) return;
		s_gameStarted = true;
		Log.i(LOGTAG, "starting the game");
		new Thread(this::main, "SDLThread").start();
	}

	private void installOverlay() {
		s_overlay = new TouchOverlay(this, this);
		addContentView(s_overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void installSplash() {
		s_splash = new SplashView(this);
		addContentView(s_splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		s_splash.start(new SplashFinished(this));
	}

	public void setTouchControlsVisible(boolean visible) {
		s_handler.post(new SetControlsVisible(this, visible));
	}

	public void openTouchLayoutEditor() {
		s_handler.post(new OpenLayoutEditor(this));
	}

	public void closeTouchLayoutEditor() {
		s_handler.post(new CloseLayoutEditor(this));
	}

	public void resetTouchLayout() {
		s_handler.post(new ResetLayout(this));
	}

	@Override
	public void onLayoutEditingChanged(boolean enabled) {
		s_editing = enabled;
	}

	private final Runnable s_startGame = new Runnable() {
		@Override
		public void run() {
			startGameOnce();
		}
	};
}
