package com.talvevik.cecommon.activity;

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
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.PrivatePhoto;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ObjectUploadUtil;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.dating.R;

import java.util.List;

/**
 * My private photos (page 1) in a grid. The add button picks an image, uploads it and reloads.
 */
public abstract class CEMyPrivatePhotosActivity extends BaseActivity {
    private static final int c_RequestCodePick = 1;
    private CEMyBodyShowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_my_photos);
        TitleBarView titleBar = $(R.id.ce_activity_my_photos_title_bar);
        titleBar.setCenterTitleText(getString(R.string.act3_my_private_photos));
        setTitleBar(titleBar);
        titleBar.getLeftAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        $(R.id.ce_activity_my_photos_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CEUploadHeadActivity.pickImage(CEMyPrivatePhotosActivity.this, c_RequestCodePick);
            }
        });
        adapter = new CEMyBodyShowAdapter(this);
        ((GridView) $(R.id.ce_activity_my_photos_grid)).setAdapter(adapter);
        loadPhotos();
    }

    private void loadPhotos() {
        ServerUtil_UserV2.PrivatePhotosList(MyProfileUtil.myId(), 1, new IServerRequestHandler<List<PrivatePhoto>>() {
            @Override
            public void success(final List<PrivatePhoto> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setImageUrls(PrivatePhoto.getUrlsList(data));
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
        String path = resultCode == RESULT_OK ? CEUploadHeadActivity.pickedPath(this, data) : null;
        if (requestCode != c_RequestCodePick || path == null) {
            return;
        }
        ObjectUploadUtil.UploadMySimpleObject(path, CoreEnums.CloudObjectType.PrivatePhoto, new IServerRequestHandler<Member>() {
            @Override
            public void success(Member data) {
                CEStorage.inst().setProfile(data);
                loadPhotos();
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {
            }
        }, this);
    }

    protected abstract void setTitleBar(TitleBarView titleBar);
}
