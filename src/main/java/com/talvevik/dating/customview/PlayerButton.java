/*
 * Draws a round play/pause control whose ring arc shows elapsed playback time, which a tick
 * reposting itself on the view's handler advances. play() flips the state, tells the listener and
 * starts or stops the tick; setMax sets the length and resets everything. A run that reaches max
 * goes back to paused without calling the listener.
 */
package com.talvevik.dating.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round play/pause button with a progress ring. play() toggles; while playing the ring fills
 * up to setMax ms, then the button goes back to its start (paused, empty ring).
 */
public class PlayerButton extends View {
    private static final int c_TickMs = 50;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final Path triangle = new Path();
    private PlayStateChangeListener listener;
    private boolean playing;
    private int max;
    private long progress;
    /**
     * Uptime of the previous tick, or of the play() call that started the run.
     */
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Adds the measured gap, not c_TickMs: with max 3000 and ticks arriving every 60 ms,
            // the ring still fills after about 3000 ms.
            progress += now - lastTick;
            lastTick = now;
            // Stops without reposting and clears progress, so the next play() starts afresh and
            // fires onPrepare.
            if (progress >= max) {
                playing = false;
                progress = 0;
            } else {
                postDelayed(this, c_TickMs);
            }
            invalidate();
        }
    };

    public PlayerButton(Context context) {
        super(context);
    }

    public PlayerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayStateChangerListener(PlayStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The length of the recording in ms; it also resets the button to paused at the start.
     */
    public void setMax(int ms) {
        max = ms;
        progress = 0;
        playing = false;
        // Drops a pending tick so an earlier run cannot keep advancing against the new length.
        removeCallbacks(tick);
        invalidate();
    }

    /**
     * Plays when paused, pauses when playing.
     */
    public void play() {
        playing = !playing;
        if (playing) {
            if (listener != null) {
                // onPrepare fires only from progress 0, that is after setMax or a finished run;
                // resuming from a pause skips it.
                if (progress == 0) listener.onPrepare();
                listener.onPlay();
            }
            // Resetting lastTick keeps the paused time out of the first tick's gap.
            lastTick = SystemClock.uptimeMillis();
            postDelayed(tick, c_TickMs);
        } else {
            removeCallbacks(tick);
            if (listener != null) listener.onPause();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 56 dp square, which resolveSize fits to the parent's limits; at density 2 that
        // is 112 px.
        int d = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(d, widthMeasureSpec), resolveSize(d, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // A 112 px side gives stroke 112/16 = 7 and radius 56 - 7 = 49, so the ring stays inside
        // the view.
        float stroke = size / 16, cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - stroke;
        ring.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawOval(ring, paint);
        paint.setColor(0xFFFF6A88);
        // The sweep starts at the top and is progress/max of a full turn; with max 0 no arc is
        // drawn.
        canvas.drawArc(ring, -90, max > 0 ? 360f * progress / max : 0, false, paint);
        paint.setStyle(Paint.Style.FILL);
        float s = r / 2.5f;
        if (playing) {
            canvas.drawRect(cx - s, cy - s, cx - s / 3, cy + s, paint);
            canvas.drawRect(cx + s / 3, cy - s, cx + s, cy + s, paint);
        } else {
            triangle.reset();
            triangle.moveTo(cx - s * 0.7f, cy - s);
            triangle.lineTo(cx + s, cy);
            triangle.lineTo(cx - s * 0.7f, cy + s);
            triangle.close();
            canvas.drawPath(triangle, paint);
        }
    }

    public interface PlayStateChangeListener {
        void onPrepare();

        void onPlay();

        void onPause();
    }
}
