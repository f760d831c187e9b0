package com.talvevik.cecommon.utils;

import com.talvevik.cecommon.data.PriceList;
import com.talvevik.stubs.AppStore;

public class BillingUtil {
    /** The app store's price of a product, in the user's currency. */
    public static class LocalPriceInfo {
        public String price;
    }

    /** The app store's local price, or null when it gives none. */
    public static LocalPriceInfo trimWithLocalPrice(PriceList priceList) {
        String price = AppStore.localPrice(priceList.ProductId);
        if (price == null) {
            return null;
        }
        LocalPriceInfo info = new LocalPriceInfo();
        info.price = price;
        return info;
    }
}
