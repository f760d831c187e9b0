/*
 * A body show's photo URLs plus its numeric Id.
 */
package com.talvevik.cecommon.data;

public class BodyShow extends BodyShowSummary {
    public long Id;
}
