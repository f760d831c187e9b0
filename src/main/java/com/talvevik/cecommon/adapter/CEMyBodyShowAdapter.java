/*
 * Adapts the album adapter to a grid of photos. It refreshes the grid whenever URLs are set, gives
 * each cell a fixed height from a dimension resource, and loads images with the general display
 * options.
 */
package com.talvevik.cecommon.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.dating.R;

import java.util.List;

/**
 * Square photo cells for a grid of my photos (body shows or private photos), by image URL.
 */
public class CEMyBodyShowAdapter extends HorizontalImageAlbumListAdapter {
    public CEMyBodyShowAdapter(Context context) {
        super(context);
    }

    @Override
    public void setImageUrls(List<String> imageUrls) {
        // The base class only copies the list; the notify makes the grid redraw with it.
        super.setImageUrls(imageUrls);
        notifyDataSetChanged();
    }

    @Override
    protected ViewGroup.LayoutParams cellParams() {
        // The width fills the grid column and the height is the act3_photo_size dimension in
        // pixels. AbsListView parameters are the type a grid's children use.
        return new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.act3_photo_size));
    }

    @Override
    protected DisplayImageOptions options() {
        return CEOptionsConfig.c_GeneralDisplayImageOption;
    }
}
