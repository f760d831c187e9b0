/*
 * Adapts CELoginActivity to this app. Tag 2 opens registration, tag 3 opens the main screen, and
 * any other tag does nothing. setTitleBar applies this app's bar color, back icon and login button
 * background.
 */
package com.talvevik.dating.activity;

import com.talvevik.cecommon.activity.CELoginActivity;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.dating.R;

public class LoginActivity extends CELoginActivity {


    @Override
    protected void startActivityByTag(int activityTag) {
        switch (activityTag) {
            case 2:
                startActivity(RegisterActivity.class);
                break;
            case 3:
                startActivity(MainActivity.class);
                break;

        }

    }

    @Override
    protected void setTitleBar(TitleBarView titleBar) {
        titleBar.setBarBackgroundColorRes(R.color.d_title_bar_background);
        titleBar.setLeftIcon(R.drawable.d_back);
        $(R.id.ce_activity_login_login_button).setBackground(getResources().getDrawable(R.drawable.shape_round_color_blue_radius_fifty));
    }
}
