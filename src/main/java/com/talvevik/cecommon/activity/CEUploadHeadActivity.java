package com.talvevik.cecommon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ProgressBar;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ObjectUploadUtil;
import com.talvevik.cecommon.storage.CEStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image with the system picker and uploads it as my head icon. The stored profile is
 * replaced by the server's answer before the screen returns c_ResultCodeUploaded; a cancelled pick
 * or a failed upload returns with no result.
 */
public class CEUploadHeadActivity extends BaseActivity {
    private static final String TAG = CEUploadHeadActivity.class.getSimpleName();
    public static final int c_ResultCodeUploaded = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        if (savedInstanceState == null) {
            pickImage(this, PhotosActivity.c_RequestCodePick);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = pickedPath(this, resultCode, data);
        if (path == null) {
            finish();
            return;
        }
        ObjectUploadUtil.UploadMySimpleObject(path, CoreEnums.CloudObjectType.HeadIcon, new ProfileUpload() {
            @Override
            void uploaded() {
                setResult(c_ResultCodeUploaded);
                finishOnUiThread(CEUploadHeadActivity.this);
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {
                finishOnUiThread(CEUploadHeadActivity.this);
            }
        }, this);
    }

    /** Opens the system picker for one image; the answer comes to the activity's onActivityResult. */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** The file of a picker answer: a file Uri's path, or a content Uri copied to a cache file; null if none. */
    public static String pickedPath(Context context, int resultCode, Intent data) {
        Uri uri = resultCode != RESULT_OK || data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            File file = File.createTempFile("picked", ".jpg", context.getCacheDir());
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } catch (Exception e) {
            Log.w(TAG, "can't read picked image " + uri, e);
            return null;
        }
    }

    static void finishOnUiThread(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /** Stores the profile an upload of mine answers, then calls uploaded(); a failure is ignored. */
    abstract static class ProfileUpload implements IServerRequestHandler<Member> {
        @Override
        public void success(Member data) {
            CEStorage.inst().setProfile(data);
            uploaded();
        }

        @Override
        public void fail(Request request, @Nullable Response response, Exception e) {
        }

        abstract void uploaded();
    }
}
