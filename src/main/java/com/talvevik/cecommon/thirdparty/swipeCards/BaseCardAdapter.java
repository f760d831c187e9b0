package com.talvevik.cecommon.thirdparty.swipeCards;

import android.view.View;

/**
 * Supplies the cards of a SwipeCardsView: how many, the card layout, and the data of each card.
 */
public abstract class BaseCardAdapter {
    public abstract int getCount();

    public abstract int getCardLayoutId();

    public abstract void onBindData(int position, View cardView);

    /**
     * How many cards the stack shows at once.
     */
    public int getVisibleCardCount() {
        return 3;
    }
}
