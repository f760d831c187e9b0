/*
 * One area, with its value and abbreviation as CEStorage.getArea fills them.
 */
package com.talvevik.cecommon.data;

public class AreaInfo {
    public String Value;
    public String Abbr;
}
