package com.talvevik.cecommon.data;

public class MyVipInfo {
    public int VipLevel;
    /** When the membership ends, ms since 1970; 0 without one. */
    public long ExpireTime;
}
