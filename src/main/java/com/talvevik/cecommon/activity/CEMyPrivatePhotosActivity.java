/*
 * Shows the current user's private photos in the shared grid and lets the user add one. The add
 * button opens the system image picker, and the picked file is uploaded as a PrivatePhoto cloud
 * object. After the upload's profile answer is stored, the grid is loaded again from page 1.
 * Listing goes through a PhotosHandler that walks the server's pages.
 */
package com.talvevik.cecommon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvevik.cecommon.adapter.CEMyBodyShowAdapter;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.PrivatePhoto;
import com.talvevik.cecommon.server.ObjectUploadUtil;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.dating.R;

import java.util.List;

/**
 * All my private photos in a grid. The add button picks an image, uploads it and reloads.
 */
public abstract class CEMyPrivatePhotosActivity extends PhotosActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPhotos(R.string.act3_my_private_photos);
        $(R.id.ce_activity_my_photos_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // c_RequestCodePick lets onActivityResult recognise the picker's answer.
                CEUploadHeadActivity.pickImage(CEMyPrivatePhotosActivity.this, c_RequestCodePick);
            }
        });
        // The body-show adapter is reused here because it only needs URLs.
        setPhotosAdapter(new CEMyBodyShowAdapter(this));
        loadPhotos();
    }

    private void loadPhotos() {
        new PhotosHandler<PrivatePhoto>() {
            @Override
            void load(int page) {
                // this is the handler, so each page answered comes back to success, which may ask
                // for the next one.
                ServerUtil_UserV2.PrivatePhotosList(MyProfileUtil.myId(), page, this, CEMyPrivatePhotosActivity.this);
            }

            @Override
            List<String> urls(List<PrivatePhoto> photos) {
                // PrivatePhoto.getUrlsList turns one page into the URLs the grid shows.
                return PrivatePhoto.getUrlsList(photos);
            }
        }.load(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when the pick was cancelled, carried no data or could not be read into a file.
        String path = CEUploadHeadActivity.pickedPath(this, resultCode, data);
        // A different request code and a missing file both end here, with no upload.
        if (requestCode != c_RequestCodePick || path == null) {
            return;
        }
        // ProfileUpload stores the server's profile answer before calling uploaded(). A failed
        // upload calls nothing, so the grid stays as it is.
        ObjectUploadUtil.UploadMySimpleObject(path, CoreEnums.CloudObjectType.PrivatePhoto, new CEUploadHeadActivity.ProfileUpload() {
            @Override
            void uploaded() {
                // Reloading from page 1 gets the new photo from the server rather than inserting
                // it locally.
                loadPhotos();
            }
        }, this);
    }
}
