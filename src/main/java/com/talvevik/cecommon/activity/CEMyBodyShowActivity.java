package com.talvevik.cecommon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.adapter.CEMyBodyShowAdapter;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.data.BodyShow;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_BodyShow;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.dating.R;

import java.util.ArrayList;
import java.util.List;

/**
 * My body-show photos (page 1) in a grid. The title bar's right area opens the edit screen, and a
 * RESULT_OK from it reloads the grid.
 */
public abstract class CEMyBodyShowActivity extends BaseActivity {
    private CEMyBodyShowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_my_photos);
        TitleBarView titleBar = $(R.id.ce_activity_my_photos_title_bar);
        titleBar.setCenterTitleText(getString(R.string.act3_my_body_show));
        setTitleBar(titleBar);
        titleBar.getLeftAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getRightAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goEditBodyShow();
            }
        });
        $(R.id.ce_activity_my_photos_add).setVisibility(View.GONE);
        adapter = getBodyShowAdapter(this);
        ((GridView) $(R.id.ce_activity_my_photos_grid)).setAdapter(adapter);
        loadBodyShows();
    }

    private void loadBodyShows() {
        ServerUtil_BodyShow.BodyShowList(MyProfileUtil.myId(), 1, new IServerRequestHandler<List<BodyShow>>() {
            @Override
            public void success(List<BodyShow> data) {
                final List<String> urls = new ArrayList<String>();
                for (BodyShow b : data) {
                    urls.add(b.PhotoUrlIcon);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setImageUrls(urls);
                    }
                });
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {
            }
        }, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadBodyShows();
        }
    }

    protected abstract CEMyBodyShowAdapter getBodyShowAdapter(Context context);

    protected abstract void setTitleBar(TitleBarView titleBar);

    /** Starts the edit screen for a result (request code 1). */
    protected abstract void goEditBodyShow();
}
