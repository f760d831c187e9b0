/*
 * Fills the shared photo grid with the current user's body shows. initPhotos sets the layout and
 * title, the add button is hidden, and the subclass supplies the adapter. A PhotosHandler then
 * pages through the server's list, turning each BodyShow into a URL for the grid. Any RESULT_OK
 * that comes back to this activity starts a fresh load from page 1.
 */
package com.talvevik.cecommon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvevik.cecommon.adapter.CEMyBodyShowAdapter;
import com.talvevik.cecommon.data.BodyShow;
import com.talvevik.cecommon.server.ServerUtil_BodyShow;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.dating.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All my body-show photos in a grid. The title bar's right area opens the edit screen, and a
 * RESULT_OK from it reloads the grid.
 */
public abstract class CEMyBodyShowActivity extends PhotosActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPhotos answers the title bar, so its right area is wired to the edit screen in the
        // same chain.
        initPhotos(R.string.act3_my_body_show).getRightAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goEditBodyShow();
            }
        });
        // Body shows are added through the edit screen, so the layout's add button is hidden here.
        $(R.id.ce_activity_my_photos_add).setVisibility(View.GONE);
        // The adapter must be set before loading, because the handler's success pushes URLs into
        // it.
        setPhotosAdapter(getBodyShowAdapter(this));
        loadBodyShows();
    }

    private void loadBodyShows() {
        // Each call creates a new handler with empty urls and page 1, so a reload replaces the
        // grid's URLs instead of appending to them.
        new PhotosHandler<BodyShow>() {
            @Override
            void load(int page) {
                // Passing this as the handler sends each page's answer back to success, which asks
                // for the next page.
                ServerUtil_BodyShow.BodyShowList(MyProfileUtil.myId(), page, this, CEMyBodyShowActivity.this);
            }

            @Override
            List<String> urls(List<BodyShow> photos) {
                List<String> urls = new ArrayList<String>();
                for (BodyShow b : photos) {
                    // The grid uses each body show's PhotoUrlIcon.
                    urls.add(b.PhotoUrlIcon);
                }
                return urls;
            }
        }.load(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts here; the edit screen's result is recognised only by RESULT_OK.
        if (resultCode == RESULT_OK) {
            loadBodyShows();
        }
    }

    protected abstract CEMyBodyShowAdapter getBodyShowAdapter(Context context);

    /** Starts the edit screen for a result (request code 1). */
    protected abstract void goEditBodyShow();
}
