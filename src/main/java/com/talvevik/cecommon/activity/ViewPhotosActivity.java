/*
 * newViewPhotosIntent puts the body-show PhotoUrls and then the private photo URLs into one string
 * list, with a start position, as extras. onCreate reads them back and builds a ViewPager whose
 * adapter creates one ImageView per page, loaded through the Universal Image Loader. The pager is
 * the whole content view; no layout file is used.
 */
package com.talvevik.cecommon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.cecommon.data.BodyShowSummary;

import java.util.ArrayList;

/**
 * Pages through a member's body shows, then the private photos (when given), one full photo a page.
 */
public class ViewPhotosActivity extends BaseActivity {
    private static final String c_ExtraPhotos = "photos";
    private static final String c_ExtraPosition = "position";

    /** position counts the body shows first, then the private photos; the third argument is unused. */
    public static Intent newViewPhotosIntent(Context context, ArrayList<BodyShowSummary> bodyShows, Object unused,
                                             ArrayList<String> privatePhotos, int position) {
        ArrayList<String> photos = new ArrayList<>();
        // bodyShows must not be null; privatePhotos may be, and then only body shows are paged.
        for (BodyShowSummary bodyShow : bodyShows) {
            photos.add(bodyShow.PhotoUrl);
        }
        if (privatePhotos != null) {
            photos.addAll(privatePhotos);
        }
        return new Intent(context, ViewPhotosActivity.class).putStringArrayListExtra(c_ExtraPhotos, photos)
                .putExtra(c_ExtraPosition, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> photos = getIntent().getStringArrayListExtra(c_ExtraPhotos);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The photos extra must be present, and its list fixes the page count for the
                // activity's lifetime.
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its own ImageView, because instantiateItem returns that
                // view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new ImageView; pages the pager no longer keeps near the current
                // one are removed in destroyItem.
                ImageView imageView = new ImageView(ViewPhotosActivity.this);
                ImageLoader.getInstance().displayImage(photos.get(position), imageView, CEOptionsConfig.c_DisplayImageOption);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the index exists. ViewPager clamps an out-of-range value, so
        // position 5 with 3 photos shows the last photo.
        pager.setCurrentItem(getIntent().getIntExtra(c_ExtraPosition, 0));
        setContentView(pager);
    }
}
