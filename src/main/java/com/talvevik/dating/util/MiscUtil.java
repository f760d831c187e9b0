package com.talvevik.dating.util;

import com.talvevik.dating.R;

/** VIP art and names, indexed by level (0 = None has none). */
public class MiscUtil {
    public static int[] vipLargeIcons = {0, R.drawable.d_vip_icon_large_1, R.drawable.d_vip_icon_large_2, R.drawable.d_vip_icon_large_3};
    public static int[] vipNames = {0, R.string.vip_level_name_1, R.string.vip_level_name_2, R.string.vip_level_name_3};
    private static int[] vipSquareIcons = {0, R.drawable.d_vip_icon_square_1, R.drawable.d_vip_icon_square_2, R.drawable.d_vip_icon_square_3};

    /** The icon of a price row: the level's square icon, whatever the row (position from 1). */
    public static int getVipMonthIcon(int vipLevel, int position) {
        return vipSquareIcons[vipLevel];
    }
}
