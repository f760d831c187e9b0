/*
 * A member's profile together with their body shows and private photos.
 */
package com.talvevik.cecommon.data;

import java.util.List;

public class ProfileWithBodyShows {
    public Member Member;
    public List<BodyShow> BodyShows;
    public List<PrivatePhoto> PrivatePhotos;
}
