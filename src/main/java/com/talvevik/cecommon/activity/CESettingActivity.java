/*
 * The three setting rows share one click listener that dispatches by view id. It sends the first
 * two rows to the subclass's change-password and terms screens and everything else to logout.
 * Logout clears the stored session, starts the subclass's login activity with a FromExit extra in
 * a fresh task, and finishes this activity.
 */
package com.talvevik.cecommon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;

/**
 * Settings: change password, terms, log out (the session is cleared and the login screen starts a
 * new task, so nothing behind it remains).
 */
public abstract class CESettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_setting);
        TitleBarView titleBar = initTitleBar(R.id.ce_activity_setting_title_bar, getString(R.string.ce_setting_title));
        // Any id other than the first two falls to logout, so a new row wired to this listener
        // without its own branch would log the user out.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ce_activity_setting_modify_password) {
                    goModifyPasswordActivity();
                } else if (id == R.id.ce_activity_setting_term) {
                    goTermActivity();
                } else {
                    logout();
                }
            }
        };
        $(R.id.ce_activity_setting_modify_password).setOnClickListener(listener);
        $(R.id.ce_activity_setting_term).setOnClickListener(listener);
        $(R.id.ce_activity_setting_logout).setOnClickListener(listener);
        // The subclass styles the title bar after all rows are wired.
        setTitleBar(titleBar);
    }

    private void logout() {
        // The session is cleared before the login screen starts, so that screen opens logged out.
        CEStorage.inst().clearSession();
        Intent intent = new Intent(this, getLoginActivityClass());
        // FromExit marks that the login activity was reached by logging out; its use is up to that
        // class.
        intent.putExtra("FromExit", true);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, which
        // is why both are set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected abstract Class<?> getLoginActivityClass();

    protected abstract void goModifyPasswordActivity();

    protected abstract void goTermActivity();

    protected abstract void setTitleBar(TitleBarView titleBarView);
}
