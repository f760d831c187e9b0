package com.talvevik.cecommon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.dating.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Square photo cells for a grid of my photos (body shows or private photos), by image URL.
 */
public class CEMyBodyShowAdapter extends BaseAdapter {
    private Context context;
    private List<String> imageUrls = new ArrayList<String>();

    public CEMyBodyShowAdapter(Context context) {
        this.context = context;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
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
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.act3_photo_size)));
        }
        ImageLoader.getInstance().displayImage(getItem(position), imageView, CEOptionsConfig.c_GeneralDisplayImageOption);
        return imageView;
    }
}
