/*
 * Draws a row of text items itemWidth apart and scrolls them under a fixed centre marker, with all
 * scroll state in one float, offset. Drags change offset directly. Flings and snaps run on an
 * OverScroller, and the settle runnable steps it once per animation frame. After a touch release,
 * a fling end or a tap the wheel animates to the nearest item, so offset comes to rest on or
 * within a pixel of a multiple of itemWidth. getSelectedPosition reads the item from offset, and
 * onDraw enlarges and colours that item.
 */
package com.talvevik.cecommon.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal wheel of texts: drag or fling it, or tap an item; it settles on the item nearest
 * the centre, which is drawn larger and coloured.
 */
public class HorizontalWheelView extends View {
    private List<String> items = new ArrayList<String>();
    private float offset;           // scroll position in px; item i is centred at offset i * itemWidth
    /**
     * 48dp in pixels, fixed at construction.
     */
    private final float itemWidth;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector detector;

    public HorizontalWheelView(Context context) {
        this(context, null);
    }

    public HorizontalWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        itemWidth = 48 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new OverScroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling or snap. The parent is asked not to
                // intercept, so a scrolling parent does not take over the horizontal drag.
                scroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the previous x minus the current x, so a finger moving left gives a
                // positive dx, raises offset and moves the items left. The result is clamped to
                // 0..maxOffset.
                offset = Math.max(0, Math.min(maxOffset(), offset + dx));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Velocity is negated for the same reason. The fling stays within the item range,
                // and settle follows it frame by frame.
                scroller.fling((int) offset, 0, (int) -vx, 0, 0, (int) maxOffset(), 0, 0);
                postOnAnimation(settle);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Maps the tap's x to an item through the centre. Example: itemWidth 48, width
                // 480, offset 96 (item 2 centred) and a tap at x 336 give (96 + 336 - 240) / 48 =
                // 4.
                scrollToIndex(Math.round((offset + e.getX() - getWidth() / 2f) / itemWidth));
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        this.items = new ArrayList<String>(items);
        // Resets to the first item without animation.
        selectIndex(0);
    }

    public void selectIndex(int index) {
        scroller.forceFinished(true);
        // Jumps straight there; forceFinished stops a running animation that would otherwise move
        // offset again.
        offset = clampIndex(index) * itemWidth;
        invalidate();
    }

    public int getSelectedPosition() {
        return clampIndex(Math.round(offset / itemWidth));
    }

    private int clampIndex(int index) {
        // With no items the upper bound is -1 and the result is 0, so callers get 0 for an empty
        // list.
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    private float maxOffset() {
        // 0 for an empty or one-item list; otherwise the offset that centres the last item.
        return Math.max(0, items.size() - 1) * itemWidth;
    }

    private void scrollToIndex(int index) {
        int target = Math.round(clampIndex(index) * itemWidth);
        // Animates from the current offset to the item's centre over 250 ms. Both ends are cut to
        // whole pixels, which the 1px tolerance in settle allows for.
        scroller.startScroll((int) offset, 0, target - (int) offset, 0, 250);
        postOnAnimation(settle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A release with no fling running snaps to the nearest item; after a fling the snap comes
        // from settle instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            scrollToIndex(getSelectedPosition());
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Moves the wheel along the running fling or settle, then settles on the nearest item.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset is false once the scroller has already finished, which ends the
            // frame loop.
            if (!scroller.computeScrollOffset()) return;
            offset = scroller.getCurrX();
            invalidate();
            // While the animation runs, this schedules itself for the next frame. At the end, a
            // rest point more than 1px from the nearest item starts a snap. Example: a fling
            // stopping at 130 with itemWidth 48 rounds to item 3, 14px away, so it snaps to 144.
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (Math.abs(offset - getSelectedPosition() * itemWidth) > 1) {
                scrollToIndex(getSelectedPosition());
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 64dp unless the spec fixes or limits it; width comes from the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (64 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        int selected = getSelectedPosition();
        paint.setColor(0xFFFF6A88);
        paint.setStrokeWidth(2 * density);
        // The centre marker is a short vertical line at the bottom, 6dp tall and 2dp wide.
        canvas.drawLine(cx, getHeight() - 6 * density, cx, getHeight(), paint);
        for (int i = 0; i < items.size(); i++) {
            float x = cx + i * itemWidth - offset;
            // Skips items lying more than one itemWidth outside the view.
            if (x < -itemWidth || x > getWidth() + itemWidth) continue;
            // Text sizes are 26 and 17 times density, in pixels, so the user's font scale does not
            // change them.
            paint.setTextSize((i == selected ? 26 : 17) * density);
            paint.setColor(i == selected ? 0xFFFF6A88 : 0xFF999999);
            // ascent is negative, so subtracting half of ascent + descent centres the glyphs
            // vertically at the current size.
            canvas.drawText(items.get(i), x, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
