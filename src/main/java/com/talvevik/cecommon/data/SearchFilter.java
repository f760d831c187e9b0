package com.talvevik.cecommon.data;

public class SearchFilter {
    /** An area value; empty means any area. */
    public String Province;
}
