/*
 * Sets the terms layout and titles its bar, then colours the bar and sets its left icon; the text
 * comes from the layout alone.
 */
package com.talvevik.cecommon.activity;

import android.os.Bundle;

import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.dating.R;

/** The user agreement (terms of service) as text. */
public class TermActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_term);
        TitleBarView titleBar = initTitleBar(R.id.ce_activity_term_title_bar, getString(R.string.ce_term_title));
        // Styled here directly, since this class has no setTitleBar hook for subclasses.
        titleBar.setBarBackgroundColorRes(R.color.d_title_bar_background);
        titleBar.setLeftIcon(R.drawable.d_back);
    }
}
