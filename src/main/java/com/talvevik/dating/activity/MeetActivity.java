/*
 * Runs a shake-to-meet screen. After the server returns the online count and refill interval, it
 * uses the stored shake count and last-use time to show either the shake view or a countdown. A
 * shake, caught by ShakeSensor while canShake is true, starts a ripple animation and asks the
 * server for 12 recommended users. A non-empty answer uses one shake, stamps the use time and
 * shows the list with a say-hi button. Saying hi returns to the shake view or, with no shakes
 * left, to the countdown, whose end re-runs the same decision; CEStorage keeps the count and
 * timestamp across visits.
 */
package com.talvevik.dating.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.cecommon.customview.ExpandableGridView;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.data.AppInfos;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.cecommon.utils.StringUtil;
import com.talvevik.dating.R;
import com.talvevik.dating.adapter.MeetRecommendUserItemAdapter;
import cn.iwgang.countdownview.CountdownView;
import com.talvevik.dating.util.ShakeSensor;
import com.skyfishjy.library.RippleBackground;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MeetActivity extends BaseActivity {
    private static final String TAG = MeetActivity.class.getSimpleName();
    /**
     * Evaluated when the screen is created: 6 for VIP, 3 otherwise.
     */
    private final int c_MAX = ((!MyProfileUtil.isVip()) ? 3 : 6);   // 摇一摇最多次数
    /**
     * Request code for ProfileInterceptActivity; onActivityResult matches it to decide whether the
     * head-photo dialog may close.
     */
    public static final int c_RequestCodeForInterceptActivity = 1;
    
    private View shakeAreaView;
    private RippleBackground rippleBackground;      // 动画展示内容
    private RoundedImageView headIconView;                   // 动画中显示的头像
    private ProgressBar loadingProgressBar;         // 动画中的进度条
    private TextView onlineUsersTextView;            // 在线用户书

    private View recommendUsersArea;                // 推荐列表和 去打招呼按钮
    private ExpandableGridView recommendUserListView;
    private MeetRecommendUserItemAdapter recommendUserAdapter;
    private TextView sayHiButton;

    private View countdownArea;                     // 倒计时样式
    private CountdownView countdownView;                  // 倒计时
    private View buyVipButton;                         // 摇一摇次数用完 购买VIP按钮

    /**
     * Checked by the shake listener: cleared in startAnim and set again only when the shake view
     * is rebuilt, so a shake during loading starts no second request.
     */
    private boolean canShake;                       // 是否可以开始摇一摇
    private ShakeSensor shakeSensor;                // 摇一摇事件类
    /**
     * Null until loadOnlineMemberCount succeeds; initShakeContentView, startAnim and
     * initCountdownContentView all read it, and each is reached only after that answer.
     */
    private AppInfos appInfos;                      // 拿到服务器的一些数据
    private long countdownLimitTime = 24 * 60 * 60 * 1000; // 超过24小时，摇一摇次数充满。
    private TitleBarView titleBarView;
    private AlertDialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_activity_meet);

        titleBarView = $(R.id.d_meet_activity_title_bar);
        titleBarView.setCenterTitleText(String.format(getString(R.string.meet_title_format), 0));
        shakeAreaView = $(R.id.d_meet_activity_shake_button);
        rippleBackground = $(R.id.d_meet_activity_anim_content);
        headIconView = $(R.id.d_meet_activity_head_view);
        loadingProgressBar = $(R.id.d_meet_activity_loading_progress_bar);
        onlineUsersTextView = $(R.id.d_meet_activity_online_users);
        recommendUsersArea = $(R.id.d_meet_activity_recommend_say_hi_area);
        recommendUserListView = $(R.id.d_meet_activity_recommend_list);
        recommendUserAdapter = new MeetRecommendUserItemAdapter(this);
        recommendUserListView.setAdapter(recommendUserAdapter);
        sayHiButton = $(R.id.d_meet_activity_recommend_say_hi_button);
        countdownArea = $(R.id.d_meet_activity_countdown_area);
        countdownView = $(R.id.d_meet_activity_countdown_view);
        buyVipButton = $(R.id.d_meet_activity_buy_vip_button);

        //设置circleimageview中间显示 自己的头像
        ImageLoader.getInstance().displayImage(MyProfileUtil.myProfile().IconUrl, headIconView, CEOptionsConfig.c_GeneralDisplayImageOptionSameGender);
        bindViewClick();
        loadOnlineMemberCount();  // 加载在线用户数,显示摇一摇次数
    }


    /**
     * Fetches app info and copies the online count and interval into a fresh AppInfos; the
     * interval also becomes countdownLimitTime before the meet view is built.
     */
    private void loadOnlineMemberCount() {
        ServerUtil_UserV2.AppInfos(new IServerRequestHandler<AppInfos>() {
            @Override
            public void success(AppInfos data) {
                appInfos = new AppInfos();
                appInfos.OnlineUsers = data.OnlineUsers;
                // The server value is in seconds; the long literal makes the product long, e.g.
                // 3600 s becomes 3,600,000 ms.
                appInfos.ShakeTimeInterval = data.ShakeTimeInterval * 1000L; //转为ms
                countdownLimitTime = appInfos.ShakeTimeInterval;
                // View setup is posted to the UI thread because it touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A screen left before the answer sets up nothing, so no sensor is registered.
                        if (isFinishing()) return;
                        initMeetContentView();  // 加载数据后显示activity布局
                    }
                });
            }

            // On failure the layout stays as set in onCreate, with no shake area and no countdown;
            // the error is shown as a toast.
            @Override
            public void fail(Request request, @Nullable Response response, Exception exception) {

            }
        }, this);
    }

    // Meet界面初始化
    private void initMeetContentView() {
        Log.d(TAG, "CEStorage.inst().getMeetShakeOpportunity():" + CEStorage.inst().getMeetShakeOpportunity());
        // No shakes left: either refill or count down, depending on elapsed time and a day change.
        if (CEStorage.inst().getMeetShakeOpportunity() == 0) {
            long currentTime = System.currentTimeMillis();
            int hour=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            Date savedDate = new Date(CEStorage.inst().getFirstOrLastUseTime());
            Date currentDate = new Date(System.currentTimeMillis());
            boolean isSecondDay;
            // Only the day-of-month of the saved stamp and of now are compared, through
            // Date.getDate.
            if(savedDate.getDate() != currentDate.getDate()) {
                isSecondDay = true;
            } else {
                isSecondDay = false;
            }
            Log.d(TAG, "isSecondDay:" + isSecondDay);
            Log.d(TAG, "hour:" + hour);
            // Countdown only while still inside the window and either on the same day-of-month or
            // before 04:00. With a 24 h window and last use at 22:00, 03:00 next day gives 5 h
            // elapsed and hour 3, so countdown; at 05:00 the hour is 5 and the count refills.
            if (currentTime - CEStorage.inst().getFirstOrLastUseTime() <= countdownLimitTime && (!isSecondDay || hour < 4)) {
                Log.d(TAG, "距离上次使用不到限定时间，进入倒计时界面");
                initCountdownContentView(); // 设置倒计时界面
            } else {
                Log.d(TAG, "距离上次使用大于限定时间,充满机会，进入摇一摇界面");
                // c_MAX is written before initShakeContentView reads the count for the title.
                CEStorage.inst().setMeetShakeOpportunity(c_MAX); // 直接充满次数
                initShakeContentView(); // 设置摇一摇界面
            }
        } else if (CEStorage.inst().getMeetShakeOpportunity() == c_MAX) {
            Log.d(TAG, "次数还没有使用完并且次数 == MAX ");
            initShakeContentView(); // 设置摇一摇界面
        } else {
            if ( System.currentTimeMillis() - CEStorage.inst().getFirstOrLastUseTime() > countdownLimitTime) {
                Log.d(TAG, "次数还没有使用完并且距离上次使用大于限定时间，充满次数 ");
                CEStorage.inst().setMeetShakeOpportunity(c_MAX);
            } else {
                Log.d(TAG, "次数还没有使用完并且距离上次使用小于限定时间，不充次数");
            }
            initShakeContentView(); // 设置摇一摇界面
        }
    }

    /**
     * Shows the shake view and arms the sensor; with no head image URL it also opens the
     * non-cancelable profile prompt.
     */
    private void initShakeContentView() {
        if (StringUtil.isNullOrEmpty(MyProfileUtil.myProfile().IconUrl)) {
            showInterceptDialog();
        }
        titleBarView.setCenterTitleText(String.format(getString(R.string.meet_title_format), CEStorage.inst().getMeetShakeOpportunity()));
        headIconView.setVisibility(View.VISIBLE);
        onlineUsersTextView.setText(String.format(getString(R.string.online_users_format), appInfos.OnlineUsers));
        onlineUsersTextView.setVisibility(View.VISIBLE);
        shakeAreaView.setVisibility(View.VISIBLE);
        // Every return to this view re-allows a shake.
        canShake = true;
        // The sensor is created and registered once per screen; later calls reuse it, and onResume
        // and onStop register and unregister it.
        if (shakeSensor == null) {
            shakeSensor = new ShakeSensor(this, 4000);
            shakeSensor.register();
            Log.d(TAG, "shakeSensor:" + shakeSensor);
            shakeSensor.setShakeListener(new ShakeSensor.OnShakeListener(){
                @Override
                public void onShakeComplete(SensorEvent event) {
                    Log.d(TAG, "onShakeComplete: canShake " + canShake);
                    // Shakes arriving while canShake is false are dropped.
                    if (canShake) {
                        shakeAreaView.setVisibility(View.INVISIBLE);
                        startAnim();
                    }
                }
            });
        }
    }

    private void initCountdownContentView() {
        countdownArea.setVisibility(View.VISIBLE);          // 显示count down 布局
        long currentTime = System.currentTimeMillis();
        long savedTime = CEStorage.inst().getFirstOrLastUseTime();
        // Remaining time is the window minus the time since the last shake, e.g. 86,400,000 −
        // 36,000,000 (10 h elapsed) = 50,400,000 ms, shown as 14 h.
        long showTime = countdownLimitTime - (currentTime - savedTime);
        Log.d(TAG, String.format("appInfos.time:%d, CEStorage.time:%d, showTime:%d", appInfos.ShakeTimeInterval, savedTime, showTime ));
        countdownView.start(showTime);
    }

    private void startAnim() {
        Log.d(TAG, "startAnim");
        // Cleared first so further shakes during the animation and request are ignored.
        canShake = false;

        //显示加载动画
        onlineUsersTextView.setText(String.format(getString(R.string.online_users_when_shake_format), appInfos.OnlineUsers));
        loadingProgressBar.setVisibility(View.VISIBLE);
        rippleBackground.startRippleAnimation();

        loadRecommendUsers();
    }

    private void loadRecommendUsers() {
        ServerUtil_UserV2.RecommendUsersForBatchSayHi(12, new IServerRequestHandler<List<Member>>() {
            @Override
            public void success(final List<Member> data) {
                try {
                    // Sleeps 3000 ms on the callback's thread before posting, so the ripple keeps
                    // running about 3 s after the answer.
                    Thread.sleep(3000);  // 延迟, 让加载动画展示一段时间
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "data.size():" + data.size());
                            // An empty list uses no shake, shows no recommendations and goes straight
                            // back to the shake view.
                            if (data.size() == 0) {
                                stopLoadAnim();
                                onSayHiButtonClick();
                                return;
                            } else {
                                recommendUserAdapter.addRecommendUsers(data);
                                recommendUserAdapter.notifyDataSetChanged();
                            }
                            //更新摇一摇次数和 最后一次时间, 同步到UI，停止动画
                            CEStorage.inst().setMeetShakeOpportunity(CEStorage.inst().getMeetShakeOpportunity() - 1);
                            long lastUseTime = System.currentTimeMillis();
                            Log.d(TAG, String.format("lastUseTime: %d", lastUseTime));
                            CEStorage.inst().setFirstOrLastUseTime(lastUseTime);
                            titleBarView.setCenterTitleText(String.format(getString(R.string.meet_title_format), CEStorage.inst().getMeetShakeOpportunity()));
                            // Ending the animation also reveals the list and the say-hi button.
                            stopLoadAnim();
                        }
                    });
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception exception) {
                // Failure ends the animation and shows the recommend area; canShake stays false
                // until the say-hi button leads back to the shake view.
                stopLoadAnim();
            }
        }, null);
    }

    /**
     * Hides the loading pieces and shows the recommend area; for an empty list, onSayHiButtonClick
     * hides that area again right after.
     */
    private void stopLoadAnim() {
        rippleBackground.stopRippleAnimation();  // 暂停动画
        loadingProgressBar.setVisibility(View.INVISIBLE);
        onlineUsersTextView.setVisibility(View.INVISIBLE);
        headIconView.setVisibility(View.INVISIBLE);
        recommendUsersArea.setVisibility(View.VISIBLE);
    }

    private void bindViewClick() {
        titleBarView.getLeftAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeetActivity.this.finish();
                MeetActivity.this.overridePendingTransition(0, R.anim.meet_activity_exit);
            }
        });

        sayHiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a say-hi to each listed user and records each id in storage; the SayHi
                // calls pass no handler, so their results are not checked here.
                for (int i = 0; i < recommendUserAdapter.getCount(); i++) {
                    ServerUtil_UserV2.SayHi(recommendUserAdapter.getItem(i).Id, null, null);
                    CEStorage.inst().addSayHiUser(recommendUserAdapter.getItem(i).Id);
                }
                // The screen returns to shake or countdown before the success toast appears.
                onSayHiButtonClick();
                showToast(R.string.say_hi_success);
            }
        });

        buyVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeetActivity.this, BuyVipActivity.class);
                // Extra passed to BuyVipActivity under the key HideMessageVip.
                intent.putExtra("HideMessageVip", true);
                startActivity(intent);
            }
        });

        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            /**
             * 倒计时结束时执行
             */
            public void onEnd(CountdownView cv) {
                // When the countdown reaches zero, the stored count and time are judged again by
                // the same rule as on entry.
                initMeetContentView();
                countdownArea.setVisibility(View.INVISIBLE);
            }
        });
    }

    // 打招呼按钮点击后执行
    private void onSayHiButtonClick() {
        // Any remaining shake reopens the shake view; zero starts the countdown from the last-use
        // stamp.
        if (CEStorage.inst().getMeetShakeOpportunity() > 0) {
            canShake = true; // 次数没有用完，根据canShake标题判断是否可以开始动画
            initShakeContentView(); // 设置摇一摇页面
        } else {
            canShake = false; // 次数用完不能启动动画
            initCountdownContentView(); // 设置倒计时页面
        }
        // The recommend area is hidden in both branches.
        recommendUsersArea.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until the shake view first appears, so resuming before the server answers registers
        // nothing.
        if (shakeSensor != null ) {
            shakeSensor.register();
        }
    }

    @Override
    protected void onStop() {
        if (shakeSensor != null) {
            // Shake detection stops while the screen is hidden; onResume registers the sensor
            // again.
            shakeSensor.unregister();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownView.stop();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Uses the same exit animation as the title bar's back button.
        overridePendingTransition(0, R.anim.meet_activity_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == c_RequestCodeForInterceptActivity) {
            // The dialog closes only once a head image URL exists; otherwise it stays open and,
            // being non-cancelable, keeps covering the screen.
            if (alertDialog != null && !StringUtil.isNullOrEmpty(MyProfileUtil.myProfile().IconUrl) ) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * Cancel just closes the prompt; OK opens ProfileInterceptActivity for a result and leaves the
     * dialog open for onActivityResult to close.
     */
    private void showInterceptDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MeetActivity.this);
        View alertView = View.inflate(MeetActivity.this, R.layout.ce_dialog_common_alert, null);
        TextView alertTitle = alertView.findViewById(R.id.ce_dialog_common_title);
        alertTitle.setText(R.string.d_alert_title);
        TextView alertContent = alertView.findViewById(R.id.ce_dialog_common_content);
        alertContent.setText(R.string.d_meet_head_intercept_content);
        TextView cancelButton = alertView.findViewById(R.id.ce_dialog_common_cancel);
        cancelButton.setText(R.string.cancel);
        TextView okButton = alertView.findViewById(R.id.ce_dialog_common_ok);
        okButton.setText(R.string.confirm);
        builder.setView(alertView);
        builder.setCancelable(false);
        // Kept in the field so the button listeners and onActivityResult can dismiss it.
        alertDialog = builder.create();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeetActivity.this, ProfileInterceptActivity.class);
                startActivityForResult(intent, c_RequestCodeForInterceptActivity);
            }
        });
        alertDialog.show();
    }

}
