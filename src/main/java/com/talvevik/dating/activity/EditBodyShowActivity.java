/*
 * Applies this app's colors to the title bar of the shared body-show editing screen: the bar
 * background, and one text color for both the left and right text.
 */
package com.talvevik.dating.activity;

import com.talvevik.cecommon.activity.CEEditBodyShowActivity;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.dating.R;

public class EditBodyShowActivity extends CEEditBodyShowActivity {

    @Override
    protected void setTitleBar(TitleBarView titleBar) {
        titleBar.setBarBackgroundColorRes(R.color.d_title_bar_background);
        titleBar.setRightTextColorRes(R.color.d_bottom_select_text_color);
        titleBar.setLeftTextColorRes(R.color.d_bottom_select_text_color);
    }
}
