// Stand-in for the app store's billing service (a host service the app cannot reach here): it
// answers unpaid for every purchase and knows no local prices; only a test's own call sets it to paid.
package com.talvevik.stubs;

import android.app.Activity;

public class AppStore {
    private static boolean paid;

    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    /** True when the store reports the product as paid. */
    public static boolean purchase(Activity activity, String productId) {
        return paid;
    }

    /** The store's localized price of a product; this stand-in knows none. */
    public static String localPrice(String productId) {
        return null;
    }
}
