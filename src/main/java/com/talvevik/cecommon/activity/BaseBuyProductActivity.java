package com.talvevik.cecommon.activity;

import com.talvevik.cecommon.BaseActivity;

/** A screen that sells products: purchase goes through the app store (BaseActivity.buyProduct). */
public class BaseBuyProductActivity extends BaseActivity {

    public void purchase(String productId) {
        buyProduct(productId);
    }
}
