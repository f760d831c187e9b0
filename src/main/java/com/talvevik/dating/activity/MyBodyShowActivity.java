/*
 * Supplies the shared body-show screen with this app's adapter, title-bar look and the screen that
 * is opened for editing.
 */
package com.talvevik.dating.activity;

import android.content.Context;
import android.content.Intent;

import com.talvevik.cecommon.activity.CEMyBodyShowActivity;
import com.talvevik.cecommon.adapter.CEMyBodyShowAdapter;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.dating.R;
import com.talvevik.dating.adapter.MyBodyShowAdapter;

public class MyBodyShowActivity extends CEMyBodyShowActivity {

    @Override
    protected CEMyBodyShowAdapter getBodyShowAdapter(Context context) {
        return new MyBodyShowAdapter(context);
    }

    @Override
    protected void setTitleBar(TitleBarView titleBar) {
        titleBar.setBarBackgroundColorRes(R.color.d_title_bar_background);
        titleBar.setLeftIcon(R.drawable.d_back);
        titleBar.setRightIcon(R.drawable.upload_camera_icon);
    }

    @Override
    protected void goEditBodyShow() {
        Intent intent = new Intent(MyBodyShowActivity.this, EditBodyShowActivity.class);
        // Opened for a result with request code 1, which no method here handles.
        MyBodyShowActivity.this.startActivityForResult(intent, 1);
    }
}
