package com.talvevik.cecommon.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.cecommon.utils.StringUtil;

/**
 * Start screen: no account on this device -> register; an account without a session -> log in;
 * a session -> my profile refreshed from the server, then home (offering the batch say-hi on the
 * first such start of the day).
 */
public abstract class CELauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAppVersion();
        CEStorage storage = CEStorage.inst();
        if (StringUtil.isNullOrEmpty(storage.getAccount())) {
            goRegister();
        } else if (StringUtil.isNullOrEmpty(storage.getToken())) {
            goLogin();
        } else {
            ServerUtil_UserV2.MyProfile(new IServerRequestHandler<Member>() {
                @Override
                public void success(Member data) {
                    CEStorage.inst().setProfile(data);
                    goHomeOnUiThread();
                }

                @Override
                public void fail(Request request, @Nullable Response response, Exception e) {
                    // The stored profile stays; home works without the refresh.
                    goHomeOnUiThread();
                }
            }, null);
        }
    }

    private void goHomeOnUiThread() {
        String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        final boolean firstStartToday = !today.equals(CEStorage.inst().getLastSignedInStartDay());
        CEStorage.inst().setLastSignedInStartDay(today);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goHome(firstStartToday);
            }
        });
    }

    public abstract void initAppVersion();

    protected abstract void goRegister();

    protected abstract void goLogin();

    protected abstract void goHome(boolean showBatchAlertSayHi);
}
