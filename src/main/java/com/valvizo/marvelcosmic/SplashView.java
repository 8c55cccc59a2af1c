/*
 * Draws a timed splash: cover art that fades in, slowly zooms out and fades away, a darkening
 * gradient, a pixelated title, a credit line and a round button. start decodes images, stamps the
 * start time and schedules dismiss; onDraw re-requests frames until dismiss sets its flag and runs
 * the finish callback. The button rectangle is recomputed each frame and reused by onTouchEvent
 * for hit testing.
 */
package com.valvizo.marvelcosmic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zendarex.marvelfix.DisplayFix;

final class SplashView extends View {
    private static final String TAG = "SpexSplash";
    private static final String TELEGRAM_URL = "https://tips.example/sampledev";
    private static final int PIXEL_SCALE = 2;
    /**
     * Alpha rises over the first 700 ms and falls over the last 800 ms before the 7000 ms lifetime
     * ends.
     */
    private static final long IN_MS = 700L;
    private static final long LIFE_MS = 7000L;
    private static final long OUT_MS = 800L;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scrimPaint = new Paint();
    private final RectF telegramRect = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Bitmap cover;
    private Bitmap teleBtn;
    private Bitmap teleBtnPressed;
    private long startedAt;
    private Runnable onFinished;
    private boolean dismissed;
    private boolean telegramPressed;
    private boolean reportedMissingArt;
    /**
     * Last text mask plus the text, cell size and shadow it was built for, used to skip
     * rebuilding.
     */
    private Bitmap pixelCache;
    private String pixelCacheText;
    private float pixelCacheSize;
    private int pixelCacheShadow;
    private final Paint tintPaint = new Paint();

    public SplashView(Context context) { this(context, null); }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        textPaint.setAntiAlias(true);
        shadowPaint.setAntiAlias(true);
        setClickable(true);
        setFocusable(true);
    }

    void start(Runnable onFinished) {
        this.onFinished = onFinished;
        cover = decode("splash_cover");
        teleBtn = decode("tele");
        teleBtnPressed = decode("telepressed");
        // If onDraw ran before this, startedAt would be zero and the huge elapsed time would give
        // alpha zero.
        startedAt = System.currentTimeMillis();
        postInvalidateOnAnimation();
        // This timer is the only caller of dismiss; onDetachedFromWindow cancels it if the view
        // leaves early.
        handler.postDelayed(new Runnable() { @Override public void run() { dismiss(); } }, LIFE_MS);
    }

    private Bitmap decode(String name) {
        try {
            int id = getResources().getIdentifier(name, "drawable", getContext().getPackageName());
            if (id == 0) { Log.w(TAG, "missing drawable " + name); return null; }
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
            if (bitmap == null) Log.w(TAG, "decodeResource returned null for " + name);
            return bitmap;
        } catch (Throwable t) {
            Log.w(TAG, "decode " + name + " failed: " + t);
            return null;
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;
        // Alpha is the smaller of the two fade curves: t=350 gives smooth(0.5)=0.5, and t=6600
        // gives smooth(400/800)=0.5.
        float t = System.currentTimeMillis() - startedAt;
        float alpha = Math.min(smooth(t / IN_MS), smooth((LIFE_MS - t) / OUT_MS));
        if (cover != null) {
            // Zoom eases from 1.06 down to 1.0 over the lifetime; at t=3500 it is
            // 1.06-0.06*0.5=1.03.
            float zoom = 1.06f - 0.06f * smooth(t / LIFE_MS);
            drawCover(canvas, w, h, zoom, alpha);
        } else {
            if (!reportedMissingArt) {
                reportedMissingArt = true;
                Log.w(TAG, "no cover art, drawing flat background");
            }
            canvas.drawColor(Color.rgb(12, 9, 26));
        }
        // Rebuilt each frame because the stop colors carry the current alpha: darker at top and
        // bottom, lighter in the middle.
        scrimPaint.setShader(new LinearGradient(0, 0, 0, h, new int[]{ Color.argb((int) (215f * alpha), 6, 4, 16), Color.argb((int) (90f * alpha), 6, 4, 16), Color.argb((int) (110f * alpha), 6, 4, 16), Color.argb((int) (225f * alpha), 6, 4, 16) }, new float[]{0f, 0.30f, 0.70f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, scrimPaint);
        drawColumn(canvas, w, h, t, alpha);
        // Stopping here after dismiss ends the animation loop; the last frame stays until the
        // finish callback hides the view.
        if (!dismissed) postInvalidateOnAnimation();
    }

    private void drawCover(Canvas canvas, int w, int h, float zoom, float alpha) {
        // The larger ratio makes the image cover the whole view; a 1000x1000 cover in 1920x1080
        // gives fit 1.92, scale 2.035 at zoom 1.06, and offsets -57.6 and -477.6.
        float fit = Math.max((float) w / cover.getWidth(), (float) h / cover.getHeight());
        float scale = fit * zoom;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - cover.getWidth() * scale) * 0.5f, (h - cover.getHeight() * scale) * 0.5f);
        bitmapPaint.setAlpha((int) (255f * alpha));
        canvas.drawBitmap(cover, matrix, bitmapPaint);
        bitmapPaint.setAlpha(255);
    }

    private void drawColumn(Canvas canvas, int w, int h, float t, float alpha) {
        float titleSize = h * 0.085f;
        // Title fades in between 120 and 640 ms while rise, (1-titleA) times 5% of height, shrinks
        // to zero; t=380 gives titleA 0.5.
        float titleA = smooth((t - 120f) / 520f);
        float ty = h * 0.30f;
        drawText(canvas, "MARVEL COSMIC INVASION", w * 0.5f, ty + titleSize, titleSize, Color.argb((int) (255f * alpha * titleA), 255, 236, 96), (int) (255f * alpha * titleA), (1f - titleA) * h * 0.05f, true, true);

        // For h=1080 the title y is 415.8, creditY 471.15 and the button center 692.55 with a
        // 194.4 icon when height is the smaller side.
        float creditY = ty + titleSize * 1.25f + h * 0.03f;
        drawCredit(canvas, w, h, t, alpha, creditY);

        float iconSize = Math.min(w, h) * 0.18f;
        float gap = h * 0.07f;
        float buttonY = creditY + h * 0.045f + gap + iconSize * 0.5f;
        drawTelegram(canvas, w, iconSize, buttonY, t, alpha);
    }

    private void drawText(Canvas canvas, String text, float x, float y, float size, int color, int shadow, float rise, boolean bold, boolean center) {
        drawPixelText(canvas, text, x, y + rise, size, color, shadow, bold, center);
    }

    // Draws text from a low-resolution mask scaled up by PIXEL_SCALE for a pixelated look.
    private void drawPixelText(Canvas canvas, String text, float x, float y, float size, int color, int shadow, boolean bold, boolean center) {
        // The mask is rendered at half size and drawn at PIXEL_SCALE times, so each source pixel
        // becomes a 2x2 block.
        float cellSize = size * 0.5f;
        // Rebuilt when no mask exists, when text, cell size or shadow differ from the cached key,
        // or when bold is set.
        if (pixelCache == null || !text.equals(pixelCacheText) || pixelCacheSize != cellSize || pixelCacheShadow != shadow || bold) buildPixelCache(text, cellSize, shadow, bold);
        // A failed build leaves the cache null, so nothing is drawn.
        if (pixelCache == null) return;
        float width = pixelCache.getWidth() * PIXEL_SCALE;
        float height = pixelCache.getHeight() * PIXEL_SCALE;
        float left = center ? x - width * 0.5f : x;
        float top = y - height * 0.5f;
        if (shadow > 0) {
            // Offset is 5% of size but never below one pixel; size 91.8 gives about 4.6.
            float offset = Math.max(1f, size * 0.05f);
            tintPaint.setAlpha(shadow);
            // SRC_IN keeps the mask's coverage and replaces its color, turning the white mask
            // solid black for the shadow.
            tintPaint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(pixelCache, null, new RectF(left + offset, top + offset, left + width + offset, top + height + offset), tintPaint);
        }
        // Paint alpha comes from the color's top byte, so a faded color also fades the tinted
        // bitmap.
        tintPaint.setAlpha((color >>> 24) & 255);
        tintPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(pixelCache, null, new RectF(left, top, left + width, top + height), tintPaint);
    }

    private void buildPixelCache(String text, float size, int shadow, boolean bold) {
        try {
            textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, bold ? Typeface.BOLD : Typeface.NORMAL));
            textPaint.setTextSize(size);
            textPaint.setAntiAlias(false);
            textPaint.setSubpixelText(false);
            // Four pixels of padding, two per side, keep glyph edges inside the bitmap.
            float width = textPaint.measureText(text) + 4;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            int height = (int) Math.ceil(fm.descent - fm.ascent) + 4;
            Bitmap mask = Bitmap.createBitmap((int) Math.ceil(width), Math.max(1, height), Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(mask);
            Paint maskPaint = new Paint();
            maskPaint.setAntiAlias(false);
            maskPaint.setSubpixelText(false);
            maskPaint.setColor(Color.WHITE);
            maskPaint.setTextSize(size);
            maskPaint.setTypeface(textPaint.getTypeface());
            // Baseline at -ascent plus the top padding places the tallest glyphs inside the mask.
            maskCanvas.drawText(text, 2f, -fm.ascent + 2f, maskPaint);
            pixelCache = mask;
            pixelCacheText = text;
            pixelCacheSize = size;
            pixelCacheShadow = shadow;
        } catch (Throwable t) {
            pixelCache = null;
            Log.w(TAG, "pixel text failed: " + t);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Hit-tests against the button rectangle from the last drawn frame.
        boolean inside = telegramRect.contains(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: telegramPressed = inside; if (inside) invalidate(); return true;
            // Opens the URL only when the press both started and ended inside the button.
            case MotionEvent.ACTION_UP: if (telegramPressed && inside) openTelegram(); telegramPressed = false; invalidate(); return true;
            case MotionEvent.ACTION_CANCEL: telegramPressed = false; invalidate(); return true;
            // Returning true for every action keeps touches from reaching views underneath the
            // splash.
            default: return true;
        }
    }

    private void openTelegram() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TELEGRAM_URL));
            getContext().startActivity(intent);
        } catch (Throwable t) {
            Log.w(TAG, "open Ko-fi failed: " + t);
        }
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        if (onFinished != null) onFinished.run();
    }

    @Override protected void onDetachedFromWindow() {
        // Drops the pending dismiss, so a splash detached early never runs its finish callback.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private static float smooth(float value) {
        if (value < 0f) return 0f;
        if (value > 1f) return 1f;
        // Smoothstep 3v²-2v³ on the clamped input; 0.25 maps to 0.15625.
        return value * value * (3f - 2f * value);
    }

    static float clamp(float value, float min, float max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    private void drawCredit(Canvas canvas, float w, float h, float t, float alpha, float y) {
        DisplayFix.credit(canvas, w, h, y, alpha);
    }

    private void drawTelegram(Canvas canvas, float w, float size, float y, float t, float alpha) {
        // Centers a square of side size horizontally with y as its vertical center, and stores it
        // for onTouchEvent.
        float x = (w - size) * 0.5f;
        float top = y - size * 0.5f;
        telegramRect.set(x, top, x + size, top + size);
        DisplayFix.coffee(canvas, telegramRect, telegramPressed, alpha);
    }
}
