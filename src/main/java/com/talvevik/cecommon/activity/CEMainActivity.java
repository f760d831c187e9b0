/*
 * Runs the home screen. onCreate builds the tabs, draws them all unselected and selects the first.
 * From each resume until onDestroy, a Handler on the main looper repeats sync every
 * c_SyncInterval. Each sync answer is stored in MessageStorageV2, turned into package-local
 * broadcasts for visitors, chats and a recommendation, and ends in a badge refresh. TabConfig
 * objects add themselves to allTabs when constructed, so initTabConfigs must create them before
 * the loop in onCreate.
 */
package com.talvevik.cecommon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.DatingAppApplication;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.Message;
import com.talvevik.cecommon.data.SyncData;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.cecommon.storage.MessageStorageV2;
import com.talvevik.dating.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home with bottom tabs. Until it is destroyed, while any screen of the app is shown, it asks the
 * server what is new every c_SyncInterval (and once at resume), stores it, tells the top tip bar and
 * open screens (broadcasts) and updates the unread badge.
 */
public abstract class CEMainActivity extends BaseActivity {
    /**
     * 10 * 1000 ms, so one server sync every ten seconds while a screen is in front.
     */
    private static final long c_SyncInterval = 10 * 1000L;
    private static final long c_DoubleBackInterval = 2000L;
    private final List<TabConfig> allTabs = new ArrayList<TabConfig>();
    /**
     * Bound to the main looper, so syncRunnable, and the start of each sync, run on the UI thread.
     */
    private final Handler syncHandler = new Handler(Looper.getMainLooper());
    private final Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            // The chain keeps running when no screen is in front, for example with the app in the
            // background, but it asks the server only while some BaseActivity is resumed.
            if (DatingAppApplication.getInstance().getCurrentDisplayActivity() != null) {
                sync();
            }
            syncHandler.postDelayed(this, c_SyncInterval);
        }
    };
    private long lastBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        initTabConfigs();
        // Passing no transaction changes only icons and title colours here; fragments are shown or
        // hidden by later select and unSelect calls.
        for (TabConfig tab : allTabs) {
            tab.setState(null, false);
        }
        initView();
        setCurrentSelectIndex(0);
        if (getIntent().getBooleanExtra("ShowBatchAlertSayHi", false)) {
            showBatchSayHiAlert();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMessageCount();
        // Removing before posting keeps a single self-reposting chain however often onResume runs,
        // and the immediate post makes each resume sync at once.
        syncHandler.removeCallbacks(syncRunnable);
        syncHandler.post(syncRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the chain; otherwise the Handler would keep reposting and keep syncing for this
        // destroyed activity.
        syncHandler.removeCallbacks(syncRunnable);
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // For example, back at t and again at t+1500 ms exits; back at t+2500 ms only shows the
        // toast again and starts a new window.
        if (now - lastBackTime < c_DoubleBackInterval) {
            onDoubleClickImpl();
            finish();
        } else {
            lastBackTime = now;
            showToast(R.string.ce_main_press_back_again);
        }
    }

    private void sync() {
        ServerUtil_UserV2.Sync(new IServerRequestHandler<SyncData>() {
            @Override
            public void success(final SyncData data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The answer is handled on the UI thread because onSynced sends broadcasts
                        // and updates the badge view.
                        onSynced(data);
                    }
                });
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {
            }
        }, null);
    }

    private void onSynced(SyncData data) {
        boolean visits = false;
        boolean chats = false;
        // Messages are stored before any broadcast, so receivers already find them in storage.
        if (data != null && data.Messages != null && !data.Messages.isEmpty()) {
            MessageStorageV2.inst().addMessages(data.Messages);
            for (Message message : data.Messages) {
                // The flags are ORed over all messages, so one visitor among many chats is enough;
                // each kind is broadcast at most once per sync.
                visits |= message.BehaviorType == CoreEnums.MessageBehaviorType.Visitor.val();
                chats |= message.BehaviorType == CoreEnums.MessageBehaviorType.Chat.val();
            }
        }
        if (visits) {
            sendBroadcast(new Intent("com.tingyisou.hasNewVisitorsIntent").setPackage(getPackageName()));
        }
        if (chats) {
            sendBroadcast(new Intent("com.tingyisou.haschatmessagebroadcast").setPackage(getPackageName()));
        }
        // The recommendation travels as "id;name" in a single string extra keyed by the action's
        // own name.
        if (data != null && data.Recommend != null) {
            sendBroadcast(new Intent("com.tingyisou.hasRecommend").setPackage(getPackageName())
                    .putExtra("com.tingyisou.hasRecommend", data.Recommend.Id + ";" + data.Recommend.Name));
        }
        // Runs after every successful sync, including one with no messages.
        refreshMessageCount();
    }

    private void refreshMessageCount() {
        TextView countView = getMessageCountView();
        // The unread total across all conversations; zero hides the badge instead of showing 0.
        int count = MessageStorageV2.inst().getUnReadMessageCount();
        countView.setText(String.valueOf(count));
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Offers to greet a batch of recommended members at once. */
    private void showBatchSayHiAlert() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.ce_main_batch_say_hi)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        batchSayHi();
                    }
                }).show();
    }

    private void batchSayHi() {
        // Asks for 12 members and greets each one with SayHi, passing a null handler, and records
        // each in CEStorage; the toast follows the loop without waiting for any SayHi answer.
        ServerUtil_UserV2.RecommendUsersForBatchSayHi(12, new IServerRequestHandler<List<Member>>() {
            @Override
            public void success(List<Member> data) {
                for (Member member : data) {
                    ServerUtil_UserV2.SayHi(member.Id, null, null);
                    CEStorage.inst().addSayHiUser(member.Id);
                }
                showToast(R.string.say_hi_success);
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {
            }
        }, CEMainActivity.this);
    }

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract TextView getMessageCountView();

    /** A colour resource id for a tab title. */
    protected abstract int getBottomTextColor(boolean selectedColor);

    protected abstract void initTabConfigs();

    /** Called on the second back press within c_DoubleBackInterval, before the screen closes. */
    protected abstract void onDoubleClickImpl();

    protected abstract void setCurrentSelectIndex(int index);

    /** One bottom tab: its views, its icons and its fragment (null for a tab that opens a screen). */
    public class TabConfig {
        public ImageView tabIconImageView;
        public TextView tabTitleTextView;
        public View layout;
        public Fragment fragment;
        private final int selectedIconRes;
        private final int unselectedIconRes;

        public TabConfig(int selectedIconRes, int unselectedIconRes) {
            this.selectedIconRes = selectedIconRes;
            this.unselectedIconRes = unselectedIconRes;
            // Each constructed tab adds itself to allTabs, so constructing the same tab twice
            // lists it twice.
            allTabs.add(this);
        }

        public void select(FragmentTransaction transaction) {
            setState(transaction, true);
        }

        public void unSelect(FragmentTransaction transaction) {
            setState(transaction, false);
        }

        private void setState(FragmentTransaction transaction, boolean selected) {
            // With no transaction, or for a tab with no fragment, only the icon and the title
            // colour change.
            if (transaction != null && fragment != null) {
                if (selected) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
            tabIconImageView.setImageResource(selected ? selectedIconRes : unselectedIconRes);
            // getBottomTextColor gives a colour resource id, which is resolved here to the colour
            // value.
            tabTitleTextView.setTextColor(getResources().getColor(getBottomTextColor(selected)));
        }
    }
}
