/*
 * Puts an activity into landscape, fullscreen immersive mode and keeps the system bars hidden with
 * listeners registered once per activity, retrying hides after short delays. fit letterboxes the
 * first SurfaceView under the content view to 16:9 and reruns on every global layout. credit and
 * coffee share one static paint to draw a fitted text line and a vector icon.
 */
package com.zendarex.marvelfix;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.WeakHashMap;

public final class DisplayFix {
    /**
     * Weak keys remember which activities already have listeners without keeping them alive, so
     * repeated install calls add listeners only once.
     */
    private static final WeakHashMap<Activity, Boolean> attached = new WeakHashMap<Activity, Boolean>();
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static void install(final Activity activity) {
        // Requests landscape only when not already requested, avoiding redundant calls on every
        // focus change or resume.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        final Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            // On API 28 and later the window is kept out of the display cutout area.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            window.setAttributes(params);
        }
        final View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // API 30 and later also hide the bars through the insets controller, letting a swipe show
        // them only transiently.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
        if (!attached.containsKey(activity)) {
            attached.put(activity, Boolean.TRUE);
            // Each layout pass refits the surface and, if the focused window has lost the
            // fullscreen flag, hides the bars again.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                fit(activity);
                if (activity.hasWindowFocus() && (decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    hideBars(activity);
                }
            });
            decorView.setOnSystemUiVisibilityChangeListener(flags -> {
                if (activity.hasWindowFocus() && (flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Re-hides 150 ms after the bars reappear while focused.
                    decorView.postDelayed(() -> hideBars(activity), 150L);
                }
            });
        }
        // Posted so fit runs after the current layout, when the parent has a size; the delayed
        // hides retry because hideBars skips unfocused windows.
        decorView.post(() -> fit(activity));
        decorView.postDelayed(() -> hideBars(activity), 250L);
        decorView.postDelayed(() -> hideBars(activity), 800L);
    }

    private static void hideBars(final Activity activity) {
        // Skipped for finishing or unfocused activities; the delayed retries and listeners call it
        // again later.
        if (activity.isFinishing() || !activity.hasWindowFocus()) return;
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = activity.getWindow().getInsetsController();
            if (controller != null) controller.hide(WindowInsets.Type.systemBars());
        }
    }

    private static SurfaceView surface(View view) {
        // Depth-first search in child order; returns the first SurfaceView found, or null if none.
        if (view instanceof SurfaceView) return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView result = surface(group.getChildAt(i));
                if (result != null) return result;
            }
        }
        return null;
    }

    // Letterboxes the game surface to 16:9 inside its parent.
    private static void fit(final Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        SurfaceView surface = surface(content);
        if (surface == null || !(surface.getParent() instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) surface.getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        if (parentWidth <= 0 || parentHeight <= 0) return;
        int width = parentWidth;
        // Fills the width at 16:9 unless too tall, then fills the height: 2400x1080 gives 1350 >
        // 1080, so 1920x1080, while 1920x1200 keeps 1920x1080.
        int height = Math.round(parentWidth * 9.0f / 16.0f);
        if (height > parentHeight) {
            height = parentHeight;
            width = Math.round(parentHeight * 16.0f / 9.0f);
        }
        ViewGroup.LayoutParams old = surface.getLayoutParams();
        // Returning on a size match stops a loop: setLayoutParams triggers layout, which fires the
        // global layout listener that calls fit again.
        if (old.width == width && old.height == height) return;
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            surface.setLayoutParams(params);
        } else if (parent instanceof FrameLayout) {
            surface.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        } else {
            return;
        }
        parent.setBackgroundColor(Color.BLACK);
        Log.i("SampleDevDisplay", "Fit game surface " + width + "x" + height + " within " + parentWidth + "x" + parentHeight);
    }

    public static void credit(Canvas canvas, float w, float h, float y, float alpha) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        paint.setTextAlign(Paint.Align.CENTER);
        // Starts at 3.8% of height and shrinks to fit 88% of width; measuring 1100 against a limit
        // of 880 scales the size by 0.8.
        paint.setTextSize(h * 0.038f);
        String text = "Port fixed by SampleDev";
        float maxWidth = w * 0.88f;
        float measured = paint.measureText(text);
        if (measured > maxWidth) paint.setTextSize(paint.getTextSize() * (maxWidth / measured));
        paint.setColor(Color.WHITE);
        paint.setAlpha(Math.max(0, Math.min(255, (int) (alpha * 255f))));
        paint.setShadowLayer(4f, 0f, 2f, Color.BLACK);
        // The baseline is never placed above 49% of the height.
        canvas.drawText(text, w * 0.5f, Math.max(y, h * 0.49f), paint);
        // Clears the shadow so later users of the shared paint, such as coffee, draw without it.
        paint.clearShadowLayer();
    }

    public static void coffee(Canvas canvas, RectF rect, boolean pressed, float alpha) {
        int count = canvas.save();
        canvas.translate(rect.left, rect.top);
        // Shapes are drawn in a 100x100 design space mapped onto rect; restoreToCount undoes the
        // transform.
        canvas.scale(rect.width() / 100f, rect.height() / 100f);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? Color.rgb(174, 86, 32) : Color.rgb(255, 174, 72));
        paint.setAlpha((int) (255f * Math.max(0f, Math.min(1f, alpha))));
        canvas.drawCircle(50f, 50f, 47f, paint);
        paint.setColor(Color.WHITE);
        // Alpha is reapplied after each setColor because setColor also sets the paint's alpha from
        // the color.
        paint.setAlpha((int) (255f * Math.max(0f, Math.min(1f, alpha))));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        // Stroked rounded rectangle on the right, then a filled body, a thin bar below it and a
        // dark oval near the body's top.
        canvas.drawRoundRect(64f, 36f, 82f, 60f, 9f, 9f, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(23f, 32f, 68f, 69f, 7f, 7f, paint);
        canvas.drawRoundRect(17f, 75f, 77f, 81f, 3f, 3f, paint);
        paint.setColor(Color.rgb(118, 63, 32));
        paint.setAlpha((int) (255f * Math.max(0f, Math.min(1f, alpha))));
        canvas.drawOval(28f, 36f, 63f, 44f, paint);
        canvas.restoreToCount(count);
    }
}
