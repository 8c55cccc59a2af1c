/*
 * Stand-in for SDL2's Java layer and the native game it runs. It loads no library: it logs the names
 * it is given, lays out the game surface (a SurfaceView in one placeholder colour), and logs the
 * keys it would hand to the game. main() stands for the game itself and returns at once.
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SDLActivity extends Activity {
    private static final String TAG = "SDL";

    protected String[] getLibraries() {
        return new String[] { "SDL2", "main" };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String library : getLibraries()) Log.i(TAG, "load library " + library);
        SurfaceView surface = new SurfaceView(this);
        surface.setBackgroundColor(Color.rgb(40, 90, 160));
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(surface, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);
    }

    protected void main() {
        Log.i(TAG, "main ran");
    }

    public void setOrientationBis(int width, int height, boolean resizable, String hint) {
        setRequestedOrientation(width > height ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void onNativeKeyDown(int keycode) {
        Log.i(TAG, "key down " + keycode);
    }

    public static void onNativeKeyUp(int keycode) {
        Log.i(TAG, "key up " + keycode);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) onNativeKeyDown(event.getKeyCode());
        else if (event.getAction() == KeyEvent.ACTION_UP) onNativeKeyUp(event.getKeyCode());
        return true;
    }
}
