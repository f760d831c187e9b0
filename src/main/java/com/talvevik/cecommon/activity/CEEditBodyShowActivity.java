package com.talvevik.cecommon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.server.ObjectUploadUtil;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.EditBodyShowAdapter;

/**
 * Collects body-show photos in EditBodyShowAdapter's grid: its upload-photo tile picks an image,
 * each photo's delete button removes it. The title bar's right text publishes: every photo is
 * uploaded in turn, then the screen returns RESULT_OK.
 */
public abstract class CEEditBodyShowActivity extends PhotosActivity {
    private EditBodyShowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_edit_body_show);
        initTitleBar(R.id.ce_activity_edit_body_show_title_bar, R.string.act3_edit_body_show).getRightAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(0);
            }
        });
        adapter = new EditBodyShowAdapter(this);
        GridView grid = $(R.id.ce_activity_edit_body_show_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last two tiles are upload-photo and upload-recording; only upload-photo is
                // handled here.
                if (position == adapter.getCount() - 2) {
                    CEUploadHeadActivity.pickImage(CEEditBodyShowActivity.this, c_RequestCodePick);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = CEUploadHeadActivity.pickedPath(this, resultCode, data);
        if (requestCode == c_RequestCodePick && path != null) {
            adapter.addImagePath(path, false);
            adapter.notifyDataSetChanged();
        }
    }

    /** Uploads the photos from index on, one after another; after the last, returns RESULT_OK. */
    private void publish(final int index) {
        if (index >= adapter.getCount() - 2) {
            setResult(RESULT_OK);
            CEUploadHeadActivity.finishOnUiThread(this);
            return;
        }
        ObjectUploadUtil.UploadMySimpleObject(adapter.getItem(index), CoreEnums.CloudObjectType.BodyShow, new CEUploadHeadActivity.ProfileUpload() {
            @Override
            void uploaded() {
                publish(index + 1);
            }
        }, this);
    }
}
