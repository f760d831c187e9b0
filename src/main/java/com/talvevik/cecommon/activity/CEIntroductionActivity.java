/*
 * Shows my stored introduction in a ServerParamEditText named "description" and, on save, passes
 * that field to SetProfile. The server's answer becomes the stored profile and also the result
 * handed back to the caller. The boolean that SetProfile returns decides whether the screen waits
 * for that answer or closes at once.
 */
package com.talvevik.cecommon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.customview.ServerParamEditText;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.dating.R;

import java.util.Collections;

/**
 * Edits my introduction (Member.Description) and saves it on the server itself. A saved text comes
 * back with c_ResultCodeIntroduction under "introduction"; an unchanged text closes with no result.
 */
public class CEIntroductionActivity extends BaseActivity {
    public static final int c_ResultCodeIntroduction = 23;
    private ServerParamEditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_introduction);
        input = $(R.id.ce_activity_introduction_input);
        input.setOldText(MyProfileUtil.myProfile().Description).setServerParamName("description");
        $(R.id.ce_activity_introduction_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        boolean changed = ServerUtil_UserV2.SetProfile(Collections.singletonList(input), new IServerRequestHandler<Member>() {
            @Override
            public void success(Member data) {
                CEStorage.inst().setProfile(data);
                // The result carries the description as the server returned it, which may differ
                // from the typed text.
                setResult(c_ResultCodeIntroduction, new Intent().putExtra("introduction", data.Description));
                CEUploadHeadActivity.finishOnUiThread(CEIntroductionActivity.this);
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {
            }
        }, this);
        // False is taken to mean that nothing was sent; the screen then closes with no result, so
        // the caller gets RESULT_CANCELED.
        if (!changed) {
            finish();
        }
    }
}
