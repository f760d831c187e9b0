/*
 * The photo URLs of one body show, PhotoUrl and PhotoUrlIcon.
 */
package com.talvevik.cecommon.data;

public class BodyShowSummary {
    public String PhotoUrl;
    public String PhotoUrlIcon;
}
