/*
 * Lays out a VIP price list for a ListView as three kinds of row. getCount adds a header and a
 * footer around the PriceList entries, and getItemViewType maps each position to one of the three
 * kinds. getView then hands the position to the subclass's getHeader, getContent or getFooter.
 * Content rows map to PriceList index position - 1, while the header and the footer both get the
 * whole price from getItem.
 */
package com.talvevik.cecommon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvevik.cecommon.activity.BaseBuyProductActivity;
import com.talvevik.cecommon.data.MyVipInfo;
import com.talvevik.cecommon.data.VipPrice;

/**
 * One VIP level's price list: a header (position 0), one row per PriceList entry, a footer. A null
 * price shows nothing.
 */
public abstract class CEBuyVipListAdapter extends BaseAdapter {
    private static final int c_TypeHeader = 0;
    private static final int c_TypeContent = 1;
    private static final int c_TypeFooter = 2;
    protected String TAG = getClass().getSimpleName();
    protected Context context;
    protected VipPrice price;
    protected BaseBuyProductActivity activity;

    public CEBuyVipListAdapter(BaseBuyProductActivity activity, VipPrice price, MyVipInfo myVipInfo) {
        this.activity = activity;
        this.context = activity;
        this.price = price;
    }

    @Override
    public int getCount() {
        if (price == null) {
            return 0;
        }
        // The two extra rows are the header and the footer. With PriceList null or empty the count
        // is 2 and the footer sits at position 1. Example: three prices give 5 rows, with the
        // header at 0, prices at 1 to 3 and the footer at 4.
        return (price.PriceList == null ? 0 : price.PriceList.size()) + 2;
    }

    @Override
    public Object getItem(int position) {
        int type = getItemViewType(position);
        // Only content rows index PriceList, shifted by one for the header, so position 2 gives
        // PriceList.get(1).
        return type == c_TypeContent ? price.PriceList.get(position - 1) : price;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three type constants. ListView recycles a convertView only among rows of
        // the same type, so each abstract builder gets back only views it made itself.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return c_TypeHeader;
        }
        // Position 0 is tested first, so in a two-row list position 1 is the footer.
        return position == getCount() - 1 ? c_TypeFooter : c_TypeContent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case c_TypeHeader:
                return getHeader(position, convertView);
            case c_TypeFooter:
                return getFooter(position, convertView);
            default:
                return getContent(position, convertView);
        }
    }

    public abstract View getHeader(int position, View convertView);

    public abstract View getContent(int position, View convertView);

    public abstract View getFooter(int position, View convertView);
}
