/*
 * Reuses the shared password-change screen and only restyles its title bar with this app's
 * background color and back icon.
 */
package com.talvevik.dating.activity;

import com.talvevik.cecommon.activity.CEModifyPasswordActivity;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.dating.R;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends CEModifyPasswordActivity {
    @Override
    protected void setView() {
        TitleBarView titleBar = $(R.id.ce_activity_modify_password_title_bar);
        titleBar.setBarBackgroundColorRes(R.color.d_title_bar_background);
        titleBar.setLeftIcon(R.drawable.d_back);
    }
}
