/*
 * Gives the shared private-photos screen this app's title-bar background color and back icon.
 */
package com.talvevik.dating.activity;

import com.talvevik.cecommon.activity.CEMyPrivatePhotosActivity;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.dating.R;

public class MyPrivatePhotosActivity extends CEMyPrivatePhotosActivity {

    @Override
    protected void setTitleBar(TitleBarView titleBar) {
        titleBar.setBarBackgroundColor(getResources().getColor(R.color.d_title_bar_background));
        titleBar.setLeftIcon(R.drawable.d_back);
    }

}
