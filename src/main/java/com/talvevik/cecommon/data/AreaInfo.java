package com.talvevik.cecommon.data;

public class AreaInfo {
    public String Value;
    public String Abbr;

    public AreaInfo() {
    }

    public AreaInfo(String value, String abbr) {
        Value = value;
        Abbr = abbr;
    }
}
