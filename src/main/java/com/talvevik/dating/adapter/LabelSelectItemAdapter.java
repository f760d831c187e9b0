package com.talvevik.dating.adapter;

import android.content.Context;

/**
 * The member-detail label grid: the common label adapter in its plain style.
 */
public class LabelSelectItemAdapter extends com.talvevik.cecommon.adapter.LabelSelectItemAdapter {
    public LabelSelectItemAdapter(Context context) {
        super(context);
    }
}
