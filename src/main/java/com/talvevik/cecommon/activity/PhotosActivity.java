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

import java.util.ArrayList;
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

    /**
     * Asks page 1 and then the following pages until a short one comes back, showing the urls of
     * all answered photos in the grid; a failure leaves it as it is.
     */
    abstract class PhotosHandler<T> implements IServerRequestHandler<List<T>> {
        private final List<String> urls = new ArrayList<String>();
        private int page = 1;
        private int pageSize;

        @Override
        public void success(List<T> data) {
            urls.addAll(urls(data));
            final List<String> shown = new ArrayList<String>(urls);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setImageUrls(shown);
                }
            });
            if (page == 1) {
                pageSize = data.size();
            }
            if (!data.isEmpty() && data.size() == pageSize) {
                load(++page);
            }
        }

        /** Asks that page, answering to this handler. */
        abstract void load(int page);

        @Override
        public void fail(Request request, @Nullable Response response, Exception e) {
        }

        abstract List<String> urls(List<T> photos);
    }
}
