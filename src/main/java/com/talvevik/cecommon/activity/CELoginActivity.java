/*
 * Sends the typed account and password to the server. A successful answer is stored together with
 * the typed password, and this screen is replaced by the subclass's home. Subclasses map tags to
 * screens and may change the title bar, whose left area already closes the screen.
 */
package com.talvevik.cecommon.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;

/**
 * Log in with account and password. Tag 2 opens registration, tag 3 home. Coming "FromExit" (after
 * a log out) the account that left and its password are filled in.
 */
public abstract class CELoginActivity extends BaseActivity {
    private EditText accountView;
    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_login);
        TitleBarView titleBar = initTitleBar(R.id.ce_activity_login_title_bar, getString(R.string.ce_login_title));
        // Called after initTitleBar, so the subclass receives a bar whose title and close handler
        // are already set and may override them.
        setTitleBar(titleBar);
        accountView = $(R.id.ce_activity_login_account);
        passwordView = $(R.id.ce_activity_login_password);
        if (getIntent().getBooleanExtra("FromExit", false)) {
            accountView.setText(CEStorage.inst().getAccount());
            passwordView.setText(CEStorage.inst().getPassword());
        }
        $(R.id.ce_activity_login_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        $(R.id.ce_activity_login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByTag(2);
            }
        });
    }

    private void login() {
        // Only the account is trimmed; the password is sent exactly as typed, spaces included.
        String account = accountView.getText().toString().trim();
        final String password = passwordView.getText().toString();
        ServerUtil_UserV2.Login(account, password, new IServerRequestHandler<UserV2_Register>() {
            @Override
            public void success(UserV2_Register data) {
                // The typed password is attached to the login answer before saving, which is where
                // the FromExit prefill reads it back.
                data.Password = password;
                CEStorage.inst().saveLogin(data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // View work is posted to the UI thread; finish follows the start of home,
                        // so back from home does not return to the login form.
                        startActivityByTag(3);
                        finish();
                    }
                });
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {
            }
        }, this);
    }

    protected abstract void startActivityByTag(int activityTag);

    protected abstract void setTitleBar(TitleBarView titleBar);
}
