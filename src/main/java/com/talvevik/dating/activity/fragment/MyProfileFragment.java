/*
 * Shows the profile returned by MyProfileUtil.myProfile: head icon, name and id, horizontal strips
 * of body-show and private photos, and the VIP level list. onActivityCreated looks up the views
 * and sizes the two photo rows from the screen width. initViewData then fills each part, and the
 * photo strips and VIP list load from the server and are applied on the UI thread. Taps open
 * editing or upload screens with startActivityForResult, and onActivityResult uses the request
 * code to reload only the matching section. The cached Member in m is reread before the head icon
 * or basic info is redrawn.
 */
package com.talvevik.dating.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.BaseFragment;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.cecommon.activity.CEUploadHeadActivity;
import com.talvevik.cecommon.adapter.HorizontalImageAlbumListAdapter;
import com.talvevik.cecommon.customview.ExpandableListView;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.data.BodyShow;
import com.talvevik.cecommon.data.BodyShowSummary;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.MyVipInfo;
import com.talvevik.cecommon.data.PrivatePhoto;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_BodyShow;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.cecommon.utils.ViewUtil;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.EditProfileActivity;
import com.talvevik.dating.activity.MyBodyShowActivity;
import com.talvevik.dating.activity.MyPrivatePhotosActivity;
import com.talvevik.dating.activity.BuyVipActivity;
import com.talvevik.dating.activity.SettingActivity;
import com.talvevik.dating.adapter.MyProfileVipLevelAdapter;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class MyProfileFragment extends BaseFragment {
    private static final String TAG = MyProfileFragment.class.getSimpleName();
    /**
     * Request codes dispatched in onActivityResult; each one picks which section to reload.
     */
    public static final int c_RequestCodeForHead = 1;
    public static final int c_RequestCodeForEditProfile = 2;
    public static final int c_RequestCodeForBodyShow = 3;
    public static final int c_RequestCodeForPrivatePhoto = 4;
    private TitleBarView titleBarView;
    private LinearLayout privatePhotosLine;
    private LinearLayout bodyShowLine;
    private View bodyShowButton;
    private View privatePhotosButton;
    private RoundedImageView headIconView;
    /**
     * Cached profile that refreshHeadIcon and refreshBasicInfo read, so it must be set before
     * either runs.
     */
    private Member m;
    private TextView idView;
    private TextView nicknameView;
    private HorizontalImageAlbumListAdapter bodyShowAdapter;
    private HListView bodyShowListView;
    private TextView goEditProfileButton;
    private HListView privatePhotoListView;
    private HorizontalImageAlbumListAdapter privatePhotosAdapter;
    private ExpandableListView vipLevelList;
    /**
     * Created on each successful VIP reply; it stays null until the first reply arrives.
     */
    private MyProfileVipLevelAdapter vipLevelAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_fragment_myprofile, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded first because initViewData, called at the end of this method, reads m.
        m = MyProfileUtil.myProfile();
        titleBarView = $(R.id.d_fragment_my_profile_title_bar);

        // Screen width in pixels drives the height of both photo rows.
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int width = outSize.x;

        // Row height is a quarter of the width left after 19dp, plus 17dp. For example, at width
        // 1080 with dpToPx(19)=57 and dpToPx(17)=51: (1080-57)/4 = 255 by integer division, plus
        // 51 gives 306.
        int photoLineHeight = (width- ViewUtil.dpToPx(19))/4 + ViewUtil.dpToPx(17);
        privatePhotosLine = $(R.id.f_fragment_my_profile_private_photo_line);
        bodyShowLine = $(R.id.f_fragment_my_profile_body_show_line);
        // One LayoutParams object is shared by both rows, so they always get the same width and
        // height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, photoLineHeight);
        privatePhotosLine.setLayoutParams(layoutParams);
        bodyShowLine.setLayoutParams(layoutParams);

        bodyShowButton = $(R.id.d_fragment_my_profile_upload_body_show);
        privatePhotosButton = $(R.id.d_fragment_my_profile_upload_private_photo);
        goEditProfileButton = $(R.id.d_fragment_my_profile_go_edit_profile);
        headIconView = $(R.id.d_fragment_my_profile_member_head_icon);
        nicknameView = $(R.id.d_fragment_my_profile_member_nickname);
        idView = $(R.id.d_fragment_my_profile_member_id);
        bodyShowListView = $(R.id.d_fragment_my_profile_bodyshows_list);
        // Each strip gets its own adapter instance, so body-show and private-photo URLs are kept
        // apart.
        bodyShowAdapter = new HorizontalImageAlbumListAdapter(getActivity());
        bodyShowListView.setAdapter(bodyShowAdapter);

        privatePhotoListView = $(R.id.d_fragment_my_profile_private_photo_list);
        privatePhotosAdapter = new HorizontalImageAlbumListAdapter(getActivity());
        privatePhotoListView.setAdapter(privatePhotosAdapter);

        vipLevelList = $(R.id.d_fragment_my_profile_vip_leave_list);

        // Data is filled before listeners are bound; every view both steps use must already be
        // looked up above.
        initViewData();
        bindViewClickListener();
    }

    private void bindViewClickListener() {
        // Settings is opened with c_RequestCodeForHead, so returning from it rereads the profile
        // and reloads the head icon.
        titleBarView.getRightAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivityForResult(intent, c_RequestCodeForHead);
            }
        });
        headIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CEUploadHeadActivity.class);
                startActivityForResult(intent, c_RequestCodeForHead);
            }
        });
        // The whole row and each list item below open the same body-show screen.
        bodyShowLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBodyShowActivity();
            }
        });
        privatePhotosLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPrivatePhotoActivity();
            }
        });
        goEditProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                startActivityForResult(intent, c_RequestCodeForEditProfile);
            }
        });
        // Any item in the private-photo strip opens the same screen; the tapped position is not
        // passed on.
        privatePhotoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goPrivatePhotoActivity();
            }
        });
        bodyShowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goBodyShowActivity();
            }
        });
    }

    private void goBodyShowActivity() {
        Intent intent = new Intent(getActivity(), MyBodyShowActivity.class);
        startActivityForResult(intent, c_RequestCodeForBodyShow);
    }

    private void goPrivatePhotoActivity() {
        Intent intent = new Intent(getActivity(), MyPrivatePhotosActivity.class);
        startActivityForResult(intent, c_RequestCodeForPrivatePhoto);
    }

    /**
     * Head icon and basic info come from m at once; the last three calls start server requests
     * whose results land later, in any order.
     */
    private void initViewData() {
        refreshHeadIcon();
        refreshBasicInfo();
        refreshBodyShow();
        refreshPrivatePhoto();
        refreshVipView();
    }

    private void refreshBasicInfo() {
        nicknameView.setText(m.Name);
        // The id is formatted through the my_profile_id_format string resource.
        idView.setText(String.format(getString(R.string.my_profile_id_format), m.Id));
    }

    private void refreshHeadIcon() {
        ImageLoader.getInstance().displayImage(m.IconUrl, headIconView, CEOptionsConfig.c_GeneralDisplayImageOptionSameGender);
    }

    private void refreshBodyShow() {
        // Requests page 1 of the body shows for the id from CEStorage; only that first page is
        // shown.
        ServerUtil_BodyShow.BodyShowList(CEStorage.inst().getUserId(), 1, new IServerRequestHandler<List<BodyShow>>() {
            @Override
            public void success(final List<BodyShow> data) {
                if (getActivity() == null) return;   // left before the answer
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "body show size: " + data.size());
                        // INVISIBLE rather than GONE keeps the strip's space in the row when there
                        // are no photos.
                        if(data.size() == 0) {
                            bodyShowListView.setVisibility(View.INVISIBLE);
                        } else {
                            bodyShowListView.setVisibility(View.VISIBLE);
                        }
                        // The adapter gets only each item's PhotoUrlIcon; an empty reply clears
                        // the strip's URLs.
                        bodyShowAdapter.setImageUrls(getBodyShowUrls(data));
                        bodyShowAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception exception) {

            }
        }, null);
    }

    /**
     * Accepts any subtype of BodyShowSummary, so the server's List<BodyShow> passes in directly;
     * URLs keep the input order.
     */
    private List<String> getBodyShowUrls(List<? extends BodyShowSummary> summaryList) {
        ArrayList<String> urls = new ArrayList<>();
        for(BodyShowSummary s: summaryList) {
            urls.add(s.PhotoUrlIcon);
        }
        return urls;
    }

    private void refreshPrivatePhoto() {

        // Uses MyProfileUtil.myId() rather than the CEStorage id used for body shows, and also
        // asks for page 1 only.
        ServerUtil_UserV2.PrivatePhotosList(MyProfileUtil.myId(), 1,
                new IServerRequestHandler<List<PrivatePhoto>>() {
                    @Override
                    public void success(final List<PrivatePhoto> data) {
                        // Logged before the activity check, so it still logs after the screen has
                        // been left.
                        Log.d(TAG, "privatePhoto.size: " + data.size());
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(data.size() == 0) {
                                    privatePhotoListView.setVisibility(View.INVISIBLE);
                                } else {
                                    privatePhotoListView.setVisibility(View.VISIBLE);
                                }
                                privatePhotosAdapter.setImageUrls(PrivatePhoto.getUrlsList(data));
                                privatePhotosAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void fail(Request request, @Nullable Response response, Exception exception) {

                    }
                }, null
        );
    }

    private void refreshVipView() {
        ServerUtil_UserV2.MyVipInfo(new IServerRequestHandler<MyVipInfo>() {
            @Override
            public void success(final MyVipInfo data) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new adapter is built on every successful reply and replaces the old
                        // one, so returning from a purchase rebuilds the VIP rows from fresh data.
                        vipLevelAdapter = new MyProfileVipLevelAdapter(getActivity(), data);
                        vipLevelAdapter.setMyVipInfo(data);
                        vipLevelList.setAdapter(vipLevelAdapter);
                    }
                });
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception exception) {

            }
        }, null, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored: each request code reloads its section whether or not the
        // other screen reported a change.
        switch (requestCode) {
            case c_RequestCodeForHead:
                m = MyProfileUtil.myProfile();
                refreshHeadIcon();
                break;
            case c_RequestCodeForEditProfile:
                m = MyProfileUtil.myProfile();
                refreshBasicInfo();
                break;
            case c_RequestCodeForBodyShow:
                refreshBodyShow();
                break;
            case c_RequestCodeForPrivatePhoto:
                refreshPrivatePhoto();
                break;
            // Returning from a purchase reloads the VIP list; as a case label this constant must
            // differ from the four codes above.
            case BuyVipActivity.c_RequestCodeForBuyVip:
                refreshVipView();
                break;
        }
    }
}
