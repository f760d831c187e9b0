package com.talvevik.cecommon.activity;

import android.support.annotation.Nullable;
import android.widget.GridView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.adapter.CEMyBodyShowAdapter;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.dating.R;

import java.util.List;

/** Base of my photo screens: a title bar, styled by setTitleBar, whose left area finishes. */
public abstract class PhotosActivity extends BaseActivity {
    static final int c_RequestCodePick = 1;
    private CEMyBodyShowAdapter adapter;

    /** Titles and styles the title bar; answers it. */
    TitleBarView initTitleBar(int id, int title) {
        TitleBarView titleBar = initTitleBar(id, getString(title));
        setTitleBar(titleBar);
        return titleBar;
    }

    /** Shows ce_activity_my_photos with that title; answers its title bar. */
    TitleBarView initPhotos(int title) {
        setContentView(R.layout.ce_activity_my_photos);
        return initTitleBar(R.id.ce_activity_my_photos_title_bar, title);
    }

    void setPhotosAdapter(CEMyBodyShowAdapter adapter) {
        this.adapter = adapter;
        ((GridView) $(R.id.ce_activity_my_photos_grid)).setAdapter(adapter);
    }

    protected abstract void setTitleBar(TitleBarView titleBar);

    /** Shows the urls of the answered photos in the grid; a failure leaves it as it is. */
    abstract class PhotosHandler<T> implements IServerRequestHandler<List<T>> {
        @Override
        public void success(List<T> data) {
            final List<String> urls = urls(data);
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

        abstract List<String> urls(List<T> photos);
    }
}
