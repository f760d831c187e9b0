/*
 * Shows an adapter's items as a stack of up to getVisibleCardCount() views: the list `cards` holds
 * them top first, while child order puts the top card last so it is drawn over the others.
 * showingIndex is the adapter position of the top card. rebuild fills the stack from it, and
 * vanishTop advances it, refills the bottom and tells the listener. Touch handling lets children
 * see the down event, takes over horizontal moves past the touch slop, drags the top card, and
 * decides on release between a tap, a spring-back and a vanish.
 */
package com.talvevik.cecommon.thirdparty.swipeCards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of cards: the top card is dragged with the finger; dragged past a quarter of the width,
 * or flung sideways, it leaves to that side (onCardVanish) and the next card shows (onShow). A tap
 * on the top card reports onItemClick.
 */
public class SwipeCardsView extends FrameLayout {
    private BaseCardAdapter adapter;
    private CardsSlideListener listener;
    private boolean retainLastCard;
    private boolean swipeEnabled = true;
    /**
     * Adapter position of the top card; it can reach getCount() once the last card has left.
     */
    private int showingIndex;
    private final List<View> cards = new ArrayList<View>(); // cards.get(0) is the top card
    private final int touchSlop;
    private final float density;
    /**
     * Where the gesture started, in this view's coordinates; every drag offset is measured from
     * here.
     */
    private float downX, downY;
    /**
     * Set once movement passes the slop; it separates a tap from a drag on release.
     */
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SwipeCardsView(Context context) {
        this(context, null);
    }

    public SwipeCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = getResources().getDisplayMetrics().density;
    }

    /**
     * When true, the last card cannot be swiped away: it springs back, so the stack never empties.
     */
    public void retainLastCard(boolean retain) {
        retainLastCard = retain;
    }

    public void enableSwipe(boolean enable) {
        swipeEnabled = enable;
    }

    public void setCardsSlideListener(CardsSlideListener listener) {
        this.listener = listener;
    }

    public void setAdapter(BaseCardAdapter adapter) {
        this.adapter = adapter;
        showingIndex = 0;
        rebuild();
        if (listener != null && adapter.getCount() > 0) listener.onShow(0);
    }

    /**
     * Rebinds the stack from the adapter with the card at index on top.
     */
    public void notifyDatasetChanged(int index) {
        showingIndex = index;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        cards.clear();
        // n is the smaller of the visible count and the cards left. With 3 visible, 5 items and
        // showingIndex 3, it is 2. When showingIndex is past the end, the count is negative and
        // the loop adds nothing.
        int n = adapter == null ? 0 : Math.min(adapter.getVisibleCardCount(), adapter.getCount() - showingIndex);
        for (int i = 0; i < n; i++) {
            addCardAtBottom(showingIndex + i);
        }
    }

    private void addCardAtBottom(int position) {
        // Inflating with this as parent but not attached gives the card FrameLayout layout params.
        View card = LayoutInflater.from(getContext()).inflate(adapter.getCardLayoutId(), this, false);
        adapter.onBindData(position, card);
        // Index 0 puts each new card beneath the existing children, while appending to `cards`
        // keeps list index equal to depth.
        addView(card, 0);
        cards.add(card);
        stack();
    }

    /**
     * Lower cards sit a little lower and smaller than the one above them.
     */
    private void stack() {
        for (int depth = 0; depth < cards.size(); depth++) {
            View card = cards.get(depth);
            card.setTranslationX(0);
            // Depth 2 sits 16dp lower and is scaled to 0.9 in both axes; stack() also clears any
            // drag offset and rotation.
            card.setTranslationY(depth * 8 * density);
            card.setRotation(0);
            card.setScaleX(1 - depth * 0.05f);
            card.setScaleY(1 - depth * 0.05f);
        }
    }

    private boolean canVanish() {
        // With 5 items and retainLastCard, showingIndex 4 (the last card) cannot vanish.
        return !(retainLastCard && showingIndex >= adapter.getCount() - 1);
    }

    private void vanishTop(final SlideType type) {
        final View top = cards.remove(0);
        // vanished keeps the old position for onCardVanish, and showingIndex already points at the
        // next card.
        int vanished = showingIndex++;
        // The leaving card is drawn on the overlay while it flies out; the stack is already updated.
        getOverlay().add(top);
        top.animate().translationX((type == SlideType.LEFT ? -1 : 1) * getWidth() * 1.5f).setDuration(250)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        getOverlay().remove(top);
                    }
                }).start();
        // The position just under the remaining cards. Before the vanish the stack holds 0, 1 and
        // 2 with showingIndex 0; afterwards it holds 1 and 2, so position 3 is inflated.
        int nextBottom = showingIndex + cards.size();
        if (cards.size() < adapter.getVisibleCardCount() && nextBottom < adapter.getCount()) {
            addCardAtBottom(nextBottom);
        } else {
            // When no card is added, the remaining ones still have to move up one depth.
            stack();
        }
        if (listener != null) {
            listener.onCardVanish(vanished, type);
            // After the last card leaves, showingIndex equals getCount() and no onShow follows.
            if (showingIndex < adapter.getCount()) listener.onShow(showingIndex);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(event);
            // The down event is recorded but not taken, so a child can still receive the tap.
            return false;
        }
        if (velocityTracker != null) velocityTracker.addMovement(event);
        // Only a horizontal move past the slop steals the gesture from children, and only while
        // swiping is on and a card exists.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && swipeEnabled && !cards.isEmpty()
                && Math.abs(event.getX() - downX) > touchSlop;
    }

    private void startTouch(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        dragging = false;
        // A tracker left from an earlier gesture is released before a new one is obtained.
        if (velocityTracker != null) velocityTracker.recycle();
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cards.isEmpty()) return false;
        View top = cards.get(0);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startTouch(event);
            return true;
        }
        // Without a tracker there is no gesture in progress from a down event, so the event is not
        // handled.
        if (velocityTracker == null) return false;
        velocityTracker.addMovement(event);
        float dx = event.getX() - downX, dy = event.getY() - downY;
        if (action == MotionEvent.ACTION_MOVE) {
            // Once dragging starts it continues for the rest of the gesture, even if the finger
            // comes back inside the slop.
            if (swipeEnabled && (dragging || Math.hypot(dx, dy) > touchSlop)) {
                dragging = true;
                // Keeps scrolling parents from taking the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                top.setTranslationX(dx);
                top.setTranslationY(dy);
                // Rotation grows with the horizontal offset: a drag of half the width tilts the
                // card 7.5 degrees.
                top.setRotation(getWidth() > 0 ? 15 * dx / getWidth() : 0);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Velocities are in pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            float vx = velocityTracker.getXVelocity(), vy = velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
            if (!dragging) {
                // A release without dragging is a tap; a CANCEL without dragging reports nothing.
                if (action == MotionEvent.ACTION_UP && listener != null) listener.onItemClick(top, showingIndex);
                return true;
            }
            // At density 2 a fling needs more than 2000 px/s horizontally, faster horizontally
            // than vertically, and in the direction of the drag.
            boolean fling = Math.abs(vx) > 1000 * density && Math.abs(vx) > Math.abs(vy) && Math.signum(vx) == Math.signum(dx);
            // CANCEL always springs back. On an 800px-wide view, a slow drag must pass 200px to
            // vanish.
            if (action == MotionEvent.ACTION_UP && (fling || Math.abs(dx) > getWidth() / 4f) && canVanish()) {
                // The side follows the drag offset, not the velocity; a fling against the drag
                // fails the signum check above.
                vanishTop(dx > 0 ? SlideType.RIGHT : SlideType.LEFT);
            } else {
                top.animate().translationX(0).translationY(0).rotation(0).setDuration(200).start();
            }
        }
        return true;
    }

    public interface CardsSlideListener {
        void onShow(int index);

        void onCardVanish(int index, SlideType type);

        void onItemClick(View cardImageView, int index);
    }

    public enum SlideType {
        LEFT, RIGHT
    }
}
