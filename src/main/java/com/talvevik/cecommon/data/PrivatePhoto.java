/*
 * Maps a list of photos to their Url strings, keeping order and any null URLs; photos must be
 * non-null.
 */
package com.talvevik.cecommon.data;

import java.util.ArrayList;
import java.util.List;

public class PrivatePhoto {
    public String Url;

    public static List<String> getUrlsList(List<PrivatePhoto> photos) {
        List<String> urls = new ArrayList<String>();
        for (PrivatePhoto p : photos) {
            urls.add(p.Url);
        }
        return urls;
    }
}
