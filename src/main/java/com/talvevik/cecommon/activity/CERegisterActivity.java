package com.talvevik.cecommon.activity;

import android.support.annotation.Nullable;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;

/**
 * Registration: the server creates the account; it is stored and the subclass goes home. A failure
 * shows the server's message (the client toasts it on this activity).
 */
public abstract class CERegisterActivity extends BaseActivity {

    protected void registerServer(CoreEnums.Gender gender, int age) {
        ServerUtil_UserV2.Register(gender, age, new IServerRequestHandler<UserV2_Register>() {
            @Override
            public void success(final UserV2_Register data) {
                CEStorage.inst().saveLogin(data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goMainActivity(data);
                    }
                });
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {
            }
        }, this);
    }

    protected abstract void goMainActivity(UserV2_Register returnUser);
}
