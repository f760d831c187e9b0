package com.talvevik.cecommon.data;

/** One purchasable product of a VIP level. */
public class PriceList {
    public String ProductId;
    public String Price;
    public String Month;
    public String Discount;
}
