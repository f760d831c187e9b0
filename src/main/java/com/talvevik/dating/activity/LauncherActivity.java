/*
 * Fills in CELauncherActivity's navigation hooks. goRegister, goLogin and goHome each start their
 * target with NEW_TASK and CLEAR_TOP and then finish the launcher, so Back does not return to it.
 * initAppVersion marks the application as Version_D.
 */
package com.talvevik.dating.activity;

import android.content.Intent;

import com.talvevik.cecommon.DatingAppApplication;
import com.talvevik.cecommon.activity.CELauncherActivity;
import com.talvevik.cecommon.data.CoreEnums;

public class LauncherActivity extends CELauncherActivity {

    @Override
    protected void goRegister() {
        Intent registerIntent = new Intent(LauncherActivity.this, RegisterActivity.class);
        registerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(registerIntent);
        LauncherActivity.this.finish();
    }

    @Override
    protected void goLogin() {
        Intent loginIntent = new Intent(LauncherActivity.this, LoginActivity.class);
        // Login is the only target that receives FromExit, set to true.
        loginIntent.putExtra("FromExit", true);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        LauncherActivity.this.finish();
    }

    @Override
    public void initAppVersion() {
        DatingAppApplication.getInstance().setAppVersion(CoreEnums.AppVersion.Version_D);
    }

    @Override
    protected void goHome(boolean showBatchAlertSayHi) {
        Intent main = new Intent(LauncherActivity.this, MainActivity.class);
        // Passes the base class's choice about the batch say-hi alert on to MainActivity.
        main.putExtra("ShowBatchAlertSayHi", showBatchAlertSayHi);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(main);
        finish();
    }
}
