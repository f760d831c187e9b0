package com.talvevik.cecommon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;

import java.util.ArrayList;

/**
 * Picks my labels from R.array.ce_labels ("ExtraLabels" preselected). Confirm saves them on the
 * server at once and returns them under "label". Like the caller, it never saves an empty set:
 * with nothing ticked it returns the empty list unsaved.
 */
public class CELabelActivity extends BaseActivity {
    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_label);
        grid = $(R.id.ce_activity_label_grid);
        String[] labels = getResources().getStringArray(R.array.ce_labels);
        grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        ArrayList<String> selected = getIntent().getStringArrayListExtra("ExtraLabels");
        for (int i = 0; i < labels.length; i++) {
            grid.setItemChecked(i, selected != null && selected.contains(labels[i]));
        }
        $(R.id.ce_activity_label_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        final ArrayList<String> labels = new ArrayList<String>();
        SparseBooleanArray checked = grid.getCheckedItemPositions();
        for (int i = 0; i < grid.getCount(); i++) {
            if (checked.get(i)) {
                labels.add((String) grid.getItemAtPosition(i));
            }
        }
        final Intent result = new Intent().putStringArrayListExtra("label", labels);
        if (labels.isEmpty()) {
            setResult(RESULT_OK, result);
            finish();
            return;
        }
        ServerUtil_UserV2.SetProfileLabel(labels, new IServerRequestHandler<Member>() {
            @Override
            public void success(Member data) {
                CEStorage.inst().setProfile(data);
                setResult(RESULT_OK, result);
                CEUploadHeadActivity.finishOnUiThread(CELabelActivity.this);
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {
            }
        }, this);
    }
}
