/*
 * Feeds image URLs to a list or grid as ImageView cells. setImageUrls replaces the list, and
 * getView creates a centre-cropped ImageView once per recycled cell and asks the shared
 * ImageLoader to load the URL into it. Cell size and load options are hooks for subclasses.
 * Callers of this class must trigger the view refresh themselves after setting URLs.
 */
package com.talvevik.cecommon.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.CEOptionsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of image URLs in a row, four to a screen width.
 */
public class HorizontalImageAlbumListAdapter extends BaseAdapter {
    protected final Context context;
    private List<String> imageUrls = new ArrayList<String>();

    public HorizontalImageAlbumListAdapter(Context context) {
        this.context = context;
    }

    public void setImageUrls(List<String> imageUrls) {
        // Copied, so later changes to the caller's list do not change the count under the adapter.
        this.imageUrls = new ArrayList<String>(imageUrls);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public String getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Layout params and scale type are set only on a new view; a recycled view keeps them
            // and just gets a new image.
            view.setLayoutParams(cellParams());
        }
        ImageLoader.getInstance().displayImage(getItem(position), view, options());
        return view;
    }

    protected ViewGroup.LayoutParams cellParams() {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        // The margin is 3dp. Example: a 1080px width at density 3 gives a margin of 9, then (1080
        // - 54) / 4 = 256 by integer division, minus 18 gives a 238px square.
        int size = (context.getResources().getDisplayMetrics().widthPixels - 6 * margin) / 4 - 2 * margin;
        ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(size, size);
        p.setMargins(margin, margin, margin, margin);
        return p;
    }

    protected DisplayImageOptions options() {
        return CEOptionsConfig.c_DisplayImageOption;
    }
}
