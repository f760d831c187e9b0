/*
 * Fills in the hooks of the shared settings screen: which login activity to use, how to open the
 * password-change and terms screens, and the title bar colour and back icon.
 */
package com.talvevik.dating.activity;

import android.content.Intent;

import com.talvevik.cecommon.activity.CESettingActivity;
import com.talvevik.cecommon.activity.TermActivity;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.dating.R;

public class SettingActivity extends CESettingActivity {
    @Override
    protected Class<?> getLoginActivityClass() {
        // The base settings screen uses this class when it needs to send the user to login.
        return LoginActivity.class;
    }

    @Override
    protected void goModifyPasswordActivity() {
        Intent intent = new Intent(this, ModifyPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    protected void goTermActivity() {
        Intent intent = new Intent(this, TermActivity.class);
        startActivity(intent);
    }

    @Override
    protected void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setBarBackgroundColorRes(R.color.d_title_bar_background);
        titleBarView.setLeftIcon(R.drawable.d_back);
    }
}
