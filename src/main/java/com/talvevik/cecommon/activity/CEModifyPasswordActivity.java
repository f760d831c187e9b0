/*
 * Reads the old, new and confirm fields, checks locally that the new password is non-empty and
 * equals its confirmation, and then sends the old and new passwords to the server. Only on success
 * is the stored password replaced, a toast shown and the screen closed. onCreate prefills the old
 * field from storage and wires the confirm button to modifyPassword. It calls the subclass's
 * setView last.
 */
package com.talvevik.cecommon.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;

/**
 * Change password: old (the stored one filled in), new and its confirmation. A mismatch is refused
 * here, a wrong old password by the server (its message is toasted).
 */
public abstract class CEModifyPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_modify_password);
        initTitleBar(R.id.ce_activity_modify_password_title_bar, getString(R.string.ce_modify_password_title));
        $(R.id.ce_activity_modify_password_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
        ((EditText) $(R.id.ce_activity_modify_password_old)).setText(CEStorage.inst().getPassword());
        // Runs after the layout, title bar, click listener and prefill are in place, so a subclass
        // can restyle or change any of them.
        setView();
    }

    private void modifyPassword() {
        String oldPassword = ((EditText) $(R.id.ce_activity_modify_password_old)).getText().toString();
        final String newPassword = ((EditText) $(R.id.ce_activity_modify_password_new)).getText().toString();
        String confirm = ((EditText) $(R.id.ce_activity_modify_password_confirm_new)).getText().toString();
        // An empty new password also gets the mismatch toast: new "" and confirm "" are equal but
        // still stop here. The old password is not checked locally.
        if (newPassword.isEmpty() || !newPassword.equals(confirm)) {
            showToast(R.string.ce_modify_password_mismatch);
            return;
        }
        ServerUtil_UserV2.ModifyPassword(oldPassword, newPassword, new IServerRequestHandler<ServerUtil.EmptyResult>() {
            @Override
            public void success(ServerUtil.EmptyResult data) {
                // Storage is updated on the callback's thread before the UI hop. newPassword is
                // final so that the anonymous handler can capture it.
                CEStorage.inst().setPassword(newPassword);
                // The toast and finish must run on the main thread, so they are posted there from
                // the server callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.ce_modify_password_success);
                        finish();
                    }
                });
            }

            // On failure nothing here changes: the stored password keeps its old value and the
            // screen stays open.
            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {
            }
        }, this);
    }

    /**
     * Hook called last in onCreate, after the prefill.
     */
    protected abstract void setView();
}
