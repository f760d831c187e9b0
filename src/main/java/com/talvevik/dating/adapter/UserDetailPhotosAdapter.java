/*
 * Fills a photo grid or horizontal list on a user detail screen with public body-show photos
 * followed by private photos. Positions below the body-show count map to bodyshows, and the rest
 * map to privatePhotos at position minus that count. The adapter registers a click handler on
 * whichever of the two views it is given, and both handlers apply the same logic. Below Diamond
 * VIP, a tap on a private slot opens BuyVipActivity; otherwise ViewPhotosActivity starts at the
 * tapped position. Private slots show a lock unless the profile's VIP level, read once when the
 * adapter is built, reaches Diamond.
 */
package com.talvevik.dating.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.cecommon.activity.ViewPhotosActivity;
import com.talvevik.cecommon.customview.ExpandableGridView;
import com.talvevik.cecommon.data.BodyShowSummary;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.storage.CEStorage;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.BuyVipActivity;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class UserDetailPhotosAdapter extends BaseAdapter implements it.sephiroth.android.library.widget.AdapterView.OnItemClickListener{

    private static final String TAG = UserDetailPhotosAdapter.class.getSimpleName();

    private Context  context;
    private Activity activity;

    private ArrayList<BodyShowSummary> bodyshows = new ArrayList<>();
    private ArrayList<String>          privatePhotos = new ArrayList<>();

    private ExpandableGridView gridView;
    private int gender;
    private HListView hListView;

    /**
     * Either view may be null, and only a non-null one gets a click listener. The grid gets the
     * android AdapterView listener field and the HListView gets this adapter, because the two
     * widgets use different listener types.
     */
    public UserDetailPhotosAdapter(Activity activity, ExpandableGridView gridView, HListView hListView, int gender) {
        this.activity = activity;
        this.context = activity;
        this.gridView = gridView;
        if (this.gridView != null){
            this.gridView.setOnItemClickListener(itemClickListener);
        }
        this.gender = gender;

        this.hListView = hListView;
        if (this.hListView != null){
            this.hListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The VIP level is read at tap time, so a level change made after the adapter was built
        // takes effect here.
        boolean canSeePrivatePhoto = (MyProfileUtil.myVipLevel().val() >= CoreEnums.VipLevel.DiamondVip.val());

        // Example: with 3 body shows and 2 private photos, positions 3 and 4 are private. A
        // non-Diamond user tapping 3 goes to the purchase screen with level None and the message
        // VIP hidden.
        if ((position >= bodyshows.size()) && !canSeePrivatePhoto) {
            Intent intent = new Intent(activity, BuyVipActivity.class);
            intent.putExtra("vipLevelTag", CoreEnums.VipLevel.None);
            intent.putExtra("HideMessageVip", true);
            activity.startActivity(intent);
        } else {
            // Without Diamond VIP, only body-show taps reach here, and the private list is passed
            // as null so the viewer gets public photos alone.
            ArrayList<String> photos = canSeePrivatePhoto ? privatePhotos : null;
            Intent intent = ViewPhotosActivity.newViewPhotosIntent(context, bodyshows, null, photos, position);
            context.startActivity(intent);
        }
    }

    /**
     * Same rule as onItemClick, written for the ExpandableGridView's android.widget listener type.
     */
    private android.widget.AdapterView.OnItemClickListener itemClickListener = new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            boolean canSeePrivatePhoto = (MyProfileUtil.myVipLevel().val() >= CoreEnums.VipLevel.DiamondVip.val());

            if ((position >= bodyshows.size()) && !canSeePrivatePhoto) {
                Intent intent = new Intent(activity, BuyVipActivity.class);
                intent.putExtra("vipLevelTag", CoreEnums.VipLevel.None);
                intent.putExtra("HideMessageVip", true);
                activity.startActivity(intent);
            } else {
                ArrayList<String> photos = canSeePrivatePhoto ? privatePhotos : null;
                Intent intent = ViewPhotosActivity.newViewPhotosIntent(context, bodyshows, null, photos, position);
                context.startActivity(intent);
            }
        }
    };

    /**
     * The list changes and is notified through runOnUiThread, so this may be called off the UI
     * thread.
     */
    public void addBodyShows(final List<? extends BodyShowSummary> bodyshows) {
        Log.d(TAG, "bodyshows: " + bodyshows);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserDetailPhotosAdapter.this.bodyshows.addAll(bodyshows);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Like addBodyShows, appends on the UI thread and then refreshes. Private slots sit after all
     * body shows, so adding body shows later shifts the positions of the private slots.
     */
    public void addPrivatePhotos(final List<String> privatePhotos) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserDetailPhotosAdapter.this.privatePhotos.addAll(privatePhotos);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        Log.d(TAG, String.format("bodyshows.size:%d, private.size:%d ", bodyshows.size(), privatePhotos.size()));
        // Sum of both lists; for example, 3 body shows and 2 private photos give 5 slots.
        return bodyshows.size() + privatePhotos.size();
    }

    /**
     * Initialised once from the stored profile when the adapter is created, so getView keeps the
     * lock state from that moment even if the level changes later.
     */
    boolean canSeePrivatePhoto = (CEStorage.inst().getProfile().VipLevel >= CoreEnums.VipLevel.DiamondVip.val());

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows read the two lists directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        // A new view is inflated on every call and convertView is not reused, so body-show and
        // private slots can use different layouts without checking the recycled view's type.
        if (position < bodyshows.size()){
            itemView = View.inflate(context, R.layout.d_inflater_image_view_item, null);
            ImageView bodyShowPhotoView = itemView.findViewById(R.id.d_inflater_my_body_show_photo);

            ImageLoader.getInstance().displayImage(bodyshows.get(position).PhotoUrlIcon,bodyShowPhotoView, CEOptionsConfig.c_DisplayImageOption);
        }else {
            itemView = View.inflate(context, R.layout.d_inflater_private_photo_glass, null);
            final RoundedImageView privatePhoto = itemView.findViewById(R.id.d_inflater_private_photo_glass);
            RoundedImageView privatePhotoLock = itemView.findViewById(R.id.d_inflater_private_photo_lock);
            // The private index is position minus the body-show count. The image is loaded even
            // when locked, then hidden with INVISIBLE so it keeps its space while the lock shows.
            ImageLoader.getInstance().displayImage(privatePhotos.get(position - bodyshows.size()), privatePhoto, CEOptionsConfig.c_DisplayImageOption);
            if (canSeePrivatePhoto) {
                privatePhotoLock.setVisibility(View.GONE);
                privatePhoto.setVisibility(View.VISIBLE);
            } else {
                privatePhotoLock.setVisibility(View.VISIBLE);
                privatePhoto.setVisibility(View.INVISIBLE);
            }
        }
        return itemView;
    }
}
