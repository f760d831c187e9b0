/*
 * Shows one member's profile: the member id comes from the launching Intent, a
 * profile-with-body-shows request fetches the data, and its success handler posts
 * setWithCurrentMemberData to the UI thread to fill the header, audio, photo grids, labels,
 * profile fields and contact rows. memberList and detailProfile are written by that handler and
 * read by the fill step, so nothing is shown until the request succeeds, and a failed request
 * closes the screen. The fill step also starts a second request whose members fill a horizontal
 * list. Say-hi and recording-invite clicks call the server and record the id in CEStorage, which
 * later clicks check. Scrolling sets the title bar's background alpha.
 */
package com.talvevik.dating.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.cecommon.customview.AudioPlayerView;
import com.talvevik.cecommon.customview.ExpandableGridView;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.PrivatePhoto;
import com.talvevik.cecommon.data.ProfileWithBodyShows;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.cecommon.utils.DialogFactory;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.cecommon.utils.ProfileUtil;
import com.talvevik.cecommon.utils.StringUtil;
import com.talvevik.cecommon.utils.ViewUtil;
import com.talvevik.dating.R;
import com.talvevik.dating.adapter.LabelSelectItemAdapter;
import com.talvevik.dating.adapter.MayInterestAdapter;
import com.talvevik.dating.adapter.UserDetailPhotosAdapter;
import com.talvevik.dating.customview.DTopTipMessageBar;
import com.talvevik.dating.util.BuyVipActivityUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnScrollChangedListener so that onCreate can register the activity itself on the
 * scroll view's tree observer.
 */
public class UserDetailActivity extends BaseActivity
        implements ViewTreeObserver.OnScrollChangedListener
{
    private static final String TAG = UserDetailActivity.class.getSimpleName();

    /**
     * Key for a long member id; a missing extra or a value of 0 makes initParams finish the
     * activity.
     */
    public static final String c_ExtraMemberId = "ExtraMemberId";
    /**
     * Key for a boolean; true hides the say-hi button.
     */
    public static final String c_ExtraFromChatActivity = "FromChatActivity";

    private TitleBarView titleBar;

    private ScrollView scrollView;
    private FrameLayout bigHeadArea;
    private ImageView headLargeView;

    private AudioPlayerView audioPlayerView;
    private TextView audioTextView;

    private TextView ageView;
    private TextView basicInfoView;
    private ImageView genderIconView;
    private TextView introductionView;

    private ExpandableGridView bodyShowListView;
    private UserDetailPhotosAdapter bodyShowAdapter;

    private HListView privatePhotosList;
    private View privatePhotoLine;
    private UserDetailPhotosAdapter privatePhotosAdapter;

    private View labelLine;
    private ExpandableGridView labelList;
    private LabelSelectItemAdapter labelAdapter;

    private TextView workView;
    private TextView educationView;
    private TextView weightView;
    private TextView incomeView;
    private TextView constellationView;

    private HListView mayInterest;
    private MayInterestAdapter mayInterestAdapter;
    private View mayInterestArea;

    private ImageView vipIconView;

    private View sayHiButton;

    private TextView contactView1;
    private TextView contactView2;
    private TextView contactView3;
    private TextView contactView4;

    /**
     * Set once in initParams from the Intent; the report dialog, say-hi and recording-invite
     * requests all use it.
     */
    private long id;

    /**
     * Both stay null until the profile request succeeds; only the entry at currentMemberIndex is
     * displayed, and success resets that index to 0.
     */
    private List<Member> memberList;
    private int currentMemberIndex = 0;
    private ProfileWithBodyShows detailProfile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.d_activity_user_detail);

        titleBar = $(R.id.d_activity_user_detail_title_bar);

        scrollView = $(R.id.d_activity_user_detail_scroll_view);
        // onScrollChanged reads scrollView, so the field is assigned before the listener is added.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);

        bigHeadArea = $(R.id.d_activity_user_detail_big_head_area);
        headLargeView = $(R.id.d_activity_user_detail_big_head);

        audioPlayerView = $(R.id.d_activity_user_detail_recording_view);
        audioTextView = $(R.id.d_activity_user_detail_recording_text);

        ageView = $(R.id.d_include_activity_user_detail_age);
        basicInfoView = $(R.id.d_include_activity_user_detail_basic_info);
        genderIconView = $(R.id.d_include_activity_user_detail_gender_icon);
        introductionView = $(R.id.d_include_activity_user_detail_introduction);

        bodyShowListView = $(R.id.d_activity_user_detail_body_show_list);
        privatePhotosList = $(R.id.d_include_activity_user_detail_private_photos_list);
        labelLine = $(R.id.d_include_activity_user_detail_label_line);
        privatePhotoLine = $(R.id.d_include_activity_user_detail_private_line);
        labelList = $(R.id.d_include_activity_user_detail_label_list);

        workView = $(R.id.d_include_activity_user_detail_profile_work);
        educationView = $(R.id.d_include_activity_user_detail_profile_education);
        weightView = $(R.id.d_include_activity_user_detail_profile_weight);
        incomeView = $(R.id.d_include_activity_user_detail_profile_income);
        constellationView = $(R.id.d_include_activity_user_detail_profile_constellation);

        mayInterest = $(R.id.d_include_activity_user_detail_may_like_person_list);
        mayInterestArea = $(R.id.d_include_activity_user_detail_may_interest);
        sayHiButton = $(R.id.d_activity_user_detail_say_hi_button);

        vipIconView = $(R.id.d_include_activity_user_detail_vip_icon);

        contactView1 = $(R.id.d_include_activity_user_detail_profile_contact_1);
        contactView2 = $(R.id.d_include_activity_user_detail_profile_contact_2);
        contactView3 = $(R.id.d_include_activity_user_detail_profile_contact_3);
        contactView4 = $(R.id.d_include_activity_user_detail_profile_contact_4);

        // initParams touches sayHiButton and starts the request whose result fills every view, so
        // it must run after all lookups above.
        initParams();
        initViewClickListener();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The tip bar is shown only while this screen is resumed and hidden again in onPause.
        DTopTipMessageBar.getInstance().show();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        DTopTipMessageBar.getInstance().hide();
    }

    private void initViewClickListener()
    {
        // The title bar's right area opens the report and blacklist dialog for the current id.
        titleBar.getRightAreaView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogFactory.showReportAndBlacklistDialog(UserDetailActivity.this, id);
            }
        });
    }

    private void initParams()
    {
        Intent i = getIntent();
        long userId = i.getLongExtra(c_ExtraMemberId, 0);
        // Without a member id the screen closes and sends no request.
        if (userId == 0)
        {
            finish();
            return;
        }
        id = userId;

        // A user greeted earlier, per CEStorage, gets the already-said-hi look and a non-clickable
        // button before any server reply.
        if (CEStorage.inst().hasSayHiToUser(id))
        {
            sayHiButton.setBackground(getResources().getDrawable(R.drawable.already_say_hi));
            sayHiButton.setClickable(false);
        }

        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        if (i.getBooleanExtra(c_ExtraFromChatActivity, false))
        {
            sayHiButton.setVisibility(View.INVISIBLE);
        }

        // Success stores the response and fills the views; failure closes the screen, so a partial
        // profile is never shown.
        ServerUtil_UserV2.ViewProfileWithBodyShows(userId, new IServerRequestHandler<ProfileWithBodyShows>()
        {
            @Override
            public void success(ProfileWithBodyShows data)
            {
                // Arrays.asList returns a fixed-size list backed by its argument; the display only
                // reads from it.
                memberList = Arrays.asList(data.Member);

                Log.d(TAG, "ViewProfileWithBodyShows success memberList " + memberList);

                currentMemberIndex = 0;
                detailProfile = data;
                setWithCurrentMemberDataInUIThread();
            }

            @Override
            public void fail(Request request, @Nullable Response errorResponse, Exception exception)
            {
                finish();
            }
        }, this);

    }

    /**
     * Runs the fill on the UI thread because it is called from the request callback and touches
     * views.
     */
    private void setWithCurrentMemberDataInUIThread()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setWithCurrentMemberData();
            }
        });
    }

    /**
     * Needs memberList and detailProfile set by a successful request. Each call builds new
     * adapters and restarts the MayInterest request, so calling it again replaces rather than adds
     * content.
     */
    private void setWithCurrentMemberData()
    {
        final Member m = memberList.get(currentMemberIndex);

        titleBar.setCenterTitleText(m.Name);

        // The URL is passed even when empty; the branch below only picks the icon and text. With
        // no recording, tapping the text sends an invite instead of playing.
        audioPlayerView.setAudioUrl(m.Recording);
        if (StringUtil.isNullOrEmpty(m.Recording))
        {
            audioPlayerView.setImageRes(R.drawable.d_audio_icon);
            audioTextView.setText(R.string.invite_recording);
            audioTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    inviteRecordingClick();
                }
            });
        } else
        {
            audioPlayerView.setImageRes(R.drawable.d_audio_play);
            audioTextView.setText(R.string.click_play);
        }

        // The placeholder is derived from the small IconUrl while the large image loads.
        ImageLoader.getInstance().displayImage(m.BigIconUrl, headLargeView, CEOptionsConfig.getPlaceHolderForSmallIcon(m.IconUrl));

        ageView.setText(String.format(getString(R.string.age_format), m.Age));
        // Any gender value other than Female gets the boy icon.
        if (m.Gender == CoreEnums.Gender.Female.val())
        {
            genderIconView.setImageResource(R.drawable.girl_icon);
        } else
        {
            genderIconView.setImageResource(R.drawable.boy_icon);
        }

        StringBuilder basicInfo = new StringBuilder();
        // Joins area, height description and weight description with two spaces each, e.g. area,
        // then height, then weight on one line.
        basicInfo.append(m.Area).append("  ").append(ProfileUtil.getHeightDescription(m)).append("  ").append(ProfileUtil.getWeightDescription(m));
        basicInfoView.setText(basicInfo.toString());
        introductionView.setText(m.Description);

        // Levels at or above MessageVip show an icon whose drawable is looked up by name, e.g.
        // level 2 gives "d_vip_icon_square_2"; lower levels hide it but keep its space.
        if (m.VipLevel >= CoreEnums.VipLevel.MessageVip.val())
        {
            vipIconView.setVisibility(View.VISIBLE);
            vipIconView.setImageResource(ViewUtil.$drawable(UserDetailActivity.this, "d_vip_icon_square_" + m.VipLevel));
        } else
        {
            vipIconView.setVisibility(View.INVISIBLE);
        }

        Log.d(TAG, "detailProfile.BodyShows:" + detailProfile.BodyShows.size());

        // This adapter gets the grid and a null horizontal list; the private-photo adapter below
        // gets the reverse pairing.
        bodyShowAdapter = new UserDetailPhotosAdapter(this, bodyShowListView, null, m.Gender);
        bodyShowAdapter.addBodyShows(detailProfile.BodyShows);
        bodyShowListView.setAdapter(bodyShowAdapter);

        // With no private photos the whole private-photo line is hidden and no adapter is built.
        if (detailProfile.PrivatePhotos.isEmpty())
        {
            privatePhotoLine.setVisibility(View.GONE);
        } else
        {
            privatePhotosAdapter = new UserDetailPhotosAdapter(this, null, privatePhotosList, m.Gender);
            privatePhotosAdapter.addPrivatePhotos(PrivatePhoto.getUrlsList(detailProfile.PrivatePhotos));
            privatePhotosList.setAdapter(privatePhotosAdapter);
        }

        Log.d(TAG, "Labels: " + m.Labels.length);

        // With no labels the label line is hidden instead of showing an empty grid.
        if (m.Labels.length == 0)
        {
            labelLine.setVisibility(View.GONE);
        } else
        {
            labelAdapter = new LabelSelectItemAdapter(this);
            labelAdapter.addLabels(Arrays.asList(m.Labels));
            labelList.setAdapter(labelAdapter);

        }

        workView.setText(m.Work);
        educationView.setText(m.Education);
        // Uses the same weight description as the basic info line.
        weightView.setText(ProfileUtil.getWeightDescription(m));
        incomeView.setText(m.Income);
        constellationView.setText(m.Constellation);

        setContactViews(m);

        // Failure is ignored, so the suggestion area keeps whatever the layout shows by default.
        ServerUtil_UserV2.MayInterest(new IServerRequestHandler<List<Member>>()
        {
            @Override
            public void success(final List<Member> data)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // An empty reply hides the area; otherwise members without an icon URL are
                        // dropped before a random tail is chosen.
                        if (data.isEmpty())
                        {
                            mayInterestArea.setVisibility(View.GONE);
                        } else
                        {
                            List<Member> temp = new ArrayList<Member>();
                            for (Member member : data)
                            {
                                if (!StringUtil.isNullOrEmpty(member.IconUrl))
                                    temp.add(member);
                            }
                            mayInterestAdapter = new MayInterestAdapter(UserDetailActivity.this);
                            mayInterestAdapter.setMayInterestMemberList(getRandomMember(temp));
                            mayInterest.setAdapter(mayInterestAdapter);
                        }
                    }
                });
            }

            @Override
            public void fail(Request request, @Nullable Response errorResponse, Exception exception)
            {

            }
        }, null);

        // The stored say-hi state is checked again at click time, because a successful recording
        // invite also adds the id to that store.
        sayHiButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (CEStorage.inst().hasSayHiToUser(id))
                {
                    showToast(R.string.already_say_hi);
                    sayHiButton.setClickable(false);
                } else
                {
                    sayHiButtonClick();
                }
            }
        });
    }

    /**
     * Without contact permission all four rows show the VIP prompt and open the purchase screen on
     * click; otherwise each row shows its own contact field.
     */
    private void setContactViews(Member m)
    {
        if (MyProfileUtil.canSeeContact())
        {
            setContactView(contactView1, m.ContactA);
            setContactView(contactView2, m.ContactB);
            setContactView(contactView3, m.ContactC);
            setContactView(contactView4, m.ContactOther);
        } else
        {
            contactView1.setText(R.string.contact_vip);
            contactView2.setText(R.string.contact_vip);
            contactView3.setText(R.string.contact_vip);
            contactView4.setText(R.string.contact_vip);

            contactView1.setOnClickListener(vipClickListener);
            contactView2.setOnClickListener(vipClickListener);
            contactView3.setOnClickListener(vipClickListener);
            contactView4.setOnClickListener(vipClickListener);
        }

    }

    /**
     * Fields that StringUtil.isNotEdit reports as not filled show the not-edited text rather than
     * the raw value.
     */
    private void setContactView(TextView contactView, String contactContent)
    {
        if(StringUtil.isNotEdit(contactContent))
        {
            contactView.setText(R.string.not_edit);
        }
        else
        {
            contactView.setText(contactContent);
        }
    }


    /**
     * A successful invite also marks the id as greeted, so a later say-hi click only shows the
     * already-said-hi toast.
     */
    private void inviteRecordingClick()
    {
        ServerUtil_UserV2.InviteRecording(id, new IServerRequestHandler<ServerUtil.EmptyResult>()
        {
            @Override
            public void success(ServerUtil.EmptyResult data)
            {
                CEStorage.inst().addSayHiUser(id);
                showToast(R.string.invite_recording_success);
            }

            @Override
            public void fail(Request request, @Nullable Response errorResponse, Exception exception)
            {

            }
        }, null);
    }

    /**
     * The id is stored before the UI update is posted; on failure nothing changes and the button
     * stays clickable.
     */
    private void sayHiButtonClick()
    {
        ServerUtil_UserV2.SayHi(id, new IServerRequestHandler<ServerUtil.EmptyResult>()
        {
            @Override
            public void success(ServerUtil.EmptyResult data)
            {
                CEStorage.inst().addSayHiUser(id);

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        sayHiButton.setClickable(false);
                        showToast(R.string.say_hi_success);
                        sayHiButton.setBackground(getResources().getDrawable(R.drawable.already_say_hi));
                    }
                });
            }

            @Override
            public void fail(Request request, @Nullable Response errorResponse, Exception exception)
            {

            }
        }, this);
    }

    /**
     * Returns a tail of the list starting at a random index. random is in [0, size), and
     * startIndex becomes max(random, 11) - 10, so it is at least 1 and the first member is always
     * skipped. Example: 30 members, random 5 gives startIndex 1 and members 1 to 29; random 25
     * gives 15 and members 15 to 29. With 0 or 1 members Math.min caps the start at size, giving
     * an empty list.
     */
    private List<Member> getRandomMember(List<Member> data)
    {
        int dataSize = data.size();
        int random = (int) (Math.random() * dataSize);
        int maxNumber = 11;
        int startIndex = random > maxNumber ? random : maxNumber;
        startIndex = startIndex - 10;

        Log.d(TAG, String.format("random:%d, startIndex: %d, data.size:%d",
                random, startIndex, dataSize));

        return data.subList(Math.min(startIndex, dataSize), dataSize);
    }

    /**
     * Opens the VIP purchase screen; it is attached only to contact rows hidden from users without
     * contact permission.
     */
    private View.OnClickListener vipClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            BuyVipActivityUtil.goBuyDiamondVip(UserDetailActivity.this);
        }
    };

    @Override
    public void onScrollChanged()
    {
        // Alpha grows linearly with scroll: 300 pixels gives 0.5 and 600 gives 1.0; larger offsets
        // give values above 1 that are passed on as they are.
        int y = scrollView.getScrollY();
        float alpha = y / 600.0f;
        titleBar.setBarBackgroundAlpha(alpha);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the large-head image view reference once the activity is destroyed.
        headLargeView = null;
    }

}
