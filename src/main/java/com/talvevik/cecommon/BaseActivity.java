package com.talvevik.cecommon;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_VipV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;
import com.talvevik.stubs.AppStore;

/**
 * Base of every screen: view lookups by id or name, toasts from any thread, and the purchase of a
 * product through the app store (also the top tip bar's retry after a failed payment).
 */
public class BaseActivity extends FragmentActivity {
    protected String TAG = getClass().getSimpleName();

    protected <T extends View> T $(int id) {
        return findViewById(id);
    }

    protected <T extends View> T $(String idName) {
        return $(getResources().getIdentifier(idName, "id", getPackageName()));
    }

    protected TextView $TextView(int id) {
        return findViewById(id);
    }

    protected int $drawable(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    /** The title bar with that id, showing title, whose left area closes the screen. */
    protected TitleBarView initTitleBar(int id, String title) {
        TitleBarView titleBar = $(id);
        titleBar.setCenterTitleText(title);
        titleBar.getLeftAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }

    public void showToast(int stringRes) {
        showToast(getString(stringRes));
    }

    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void startActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * Unpaid: broadcasts the failure with the product id (the top tip bar offers to buy again).
     * Paid: reports the purchase to the server and stores the raised profile it answers.
     */
    public void buyProduct(String productId) {
        if (!AppStore.purchase(this, productId)) {
            Intent intent = new Intent("com.tingyisou.buyvipfailbroadcast");
            intent.putExtra("com.tingyisou.getproductidkey", productId);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            return;
        }
        ServerUtil_VipV2.Purchase(productId, new IServerRequestHandler<Member>() {
            @Override
            public void success(Member data) {
                CEStorage.inst().setProfile(data);
                showToast(R.string.ce_purchase_success);
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {
            }
        }, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DatingAppApplication.getInstance().setCurrentDisplayActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DatingAppApplication.getInstance().getCurrentDisplayActivity() == this) {
            DatingAppApplication.getInstance().setCurrentDisplayActivity(null);
        }
    }
}
