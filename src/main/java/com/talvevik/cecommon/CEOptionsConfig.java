package com.talvevik.cecommon;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.dating.R;

import java.util.List;

/** Universal Image Loader display options. */
public class CEOptionsConfig {
    /** Photos: memory and disk cache. */
    public static final DisplayImageOptions c_DisplayImageOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    /** Heads in recycled rows: cached, the old image cleared before loading. */
    public static final DisplayImageOptions c_GeneralDisplayImageOption = new DisplayImageOptions.Builder()
            .cloneFrom(c_DisplayImageOption).resetViewBeforeLoading(true).build();
    /** Heads on the cards: disk cache only. */
    public static final DisplayImageOptions c_GeneralDisplayImageOptionNoMemory = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).build();
    /** My own head: the placeholder of my gender (taken when this class loads). */
    public static final DisplayImageOptions c_GeneralDisplayImageOptionSameGender = optionForGender(MyProfileUtil.myGender());

    /** Cached head options whose placeholder (empty url, loading, failure) is the gender's icon. */
    public static DisplayImageOptions optionForGender(CoreEnums.Gender gender) {
        int icon = gender == CoreEnums.Gender.Female ? R.drawable.girl_icon : R.drawable.boy_icon;
        return new DisplayImageOptions.Builder().cloneFrom(c_DisplayImageOption)
                .showImageOnLoading(icon).showImageForEmptyUri(icon).showImageOnFail(icon).build();
    }

    /** Options for a big head that show the small head, when it is in the memory cache, while loading. */
    public static DisplayImageOptions getPlaceHolderForSmallIcon(String smallIconUrl) {
        if (smallIconUrl == null) {
            return c_DisplayImageOption;
        }
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(smallIconUrl, ImageLoader.getInstance().getMemoryCache());
        if (cached.isEmpty()) {
            return c_DisplayImageOption;
        }
        return new DisplayImageOptions.Builder().cloneFrom(c_DisplayImageOption)
                .showImageOnLoading(new BitmapDrawable(DatingAppApplication.getInstance().getResources(), cached.get(0))).build();
    }
}
