/*
 * One VIP level's products, with a discount description for the level.
 */
package com.talvevik.cecommon.data;

import java.util.List;

public class VipPrice {
    public int VipLevel;
    public String DiscountDesc;
    public List<PriceList> PriceList;
}
