/*
 * Builds the choice and filter lists used by profile editing and search from string-array
 * resources, as KeyValuePair lists whose key is the shown text and whose value is what is sent. A
 * shared builder splits each item on its first "|", appends a unit to the shown key only, and
 * optionally puts the no-preference entry first. Areas are read separately: their first part is
 * both key and value. It also formats height and weight for display and names their units and
 * server parameters.
 */
package com.talvevik.cecommon.utils;

import com.talvevik.cecommon.DatingAppApplication;
import com.talvevik.cecommon.data.ChatUserInfo;
import com.talvevik.cecommon.data.Member;
import com.talvevik.dating.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile choices and filters from string arrays. An item "Key|Value" shows Key, its value is Value;
 * a plain item is both. Height and weight items are plain numbers shown with their metrics (the
 * unit, "cm" / "kg"); a picker puts the shown key in its editor. Filters start with the
 * no-preference entry (value "").
 */
public class ProfileUtil {
    private static final String c_HeightMetrics = "cm", c_WeightMetrics = "kg";

    /**
     * The unit is appended to the key only. A height item "170" gives key "170cm" and value "170",
     * so the key-to-value lookup must use the same unit.
     */
    private static List<KeyValuePair<String, String>> list(int arrayRes, String unit, boolean noPreference) {
        List<KeyValuePair<String, String>> list = new ArrayList<>();
        if (noPreference) {
            // The empty value stands for no filter; its key comes from a string resource.
            list.add(new KeyValuePair<>(StringUtil.noPreference(), ""));
        }
        for (String item : DatingAppApplication.getInstance().getResources().getStringArray(arrayRes)) {
            // The limit of 2 splits only at the first "|": "A|B|C" gives key "A" and value "B|C".
            // An item without "|" uses the same text for both.
            String[] parts = item.split("\\|", 2);
            list.add(new KeyValuePair<>(parts[0] + unit, parts.length > 1 ? parts[1] : parts[0]));
        }
        return list;
    }

    private static String describe(int value, String unit) {
        // Zero or negative means not set and gives an empty string; 170 with "cm" gives "170cm".
        return value > 0 ? value + unit : "";
    }

    public static String getHeightDescription(Member m) {
        return describe(m.Height, c_HeightMetrics);
    }

    public static String getHeightDescription(ChatUserInfo u) {
        return describe(u.Height, c_HeightMetrics);
    }

    public static String getWeightDescription(Member m) {
        return describe(m.Weight, c_WeightMetrics);
    }

    public static String getWeightDescription(ChatUserInfo u) {
        return describe(u.Weight, c_WeightMetrics);
    }

    /** The unit appended to the height numbers. */
    public static String getHeightMetrics() {
        return c_HeightMetrics;
    }

    public static String getWeightMetrics() {
        return c_WeightMetrics;
    }

    public static String getHeightServerParamName() {
        return "height";
    }

    public static String getWeightServerParamName() {
        return "weight";
    }

    /** Areas: each shows and sends its full name (the Value of "Value|Abbr"). */
    public static List<KeyValuePair<String, String>> getAreaChoiceList() {
        List<KeyValuePair<String, String>> list = new ArrayList<>();
        for (String item : DatingAppApplication.getInstance().getResources().getStringArray(R.array.ce_areas)) {
            // Only the part before the first "|" is kept, so "Name|Abbr" shows and sends "Name".
            String value = item.split("\\|", 2)[0];
            list.add(new KeyValuePair<>(value, value));
        }
        return list;
    }

    public static List<KeyValuePair<String, String>> getHeightChoiceList() {
        return list(R.array.ce_heights, c_HeightMetrics, false);
    }

    public static List<KeyValuePair<String, String>> getWeightChoiceList() {
        return list(R.array.ce_weights, c_WeightMetrics, false);
    }

    public static List<KeyValuePair<String, String>> getIncomeChoiceList() {
        return list(R.array.ce_incomes, "", false);
    }

    public static List<KeyValuePair<String, String>> getEducationChoiceList() {
        return list(R.array.ce_educations, "", false);
    }

    public static List<KeyValuePair<String, String>> getWorkChoiceList() {
        return list(R.array.ce_works, "", false);
    }

    public static List<KeyValuePair<String, String>> getConstellationChoiceList() {
        return list(R.array.ce_constellations, "", false);
    }

    /**
     * Filter variants share arrays and units with the choice lists but add the no-preference entry
     * first.
     */
    public static List<KeyValuePair<String, String>> getAgeFilterList() {
        return list(R.array.ce_age_filters, "", true);
    }

    public static List<KeyValuePair<String, String>> getHeightFilterList() {
        return list(R.array.ce_heights, c_HeightMetrics, true);
    }

    public static List<KeyValuePair<String, String>> getIncomeFilterList() {
        return list(R.array.ce_incomes, "", true);
    }

    public static List<KeyValuePair<String, String>> getEducationFilterList() {
        return list(R.array.ce_educations, "", true);
    }

    public static List<KeyValuePair<String, String>> getWorkFilterList() {
        return list(R.array.ce_works, "", true);
    }

    public static List<KeyValuePair<String, String>> getOnlineStatusFilterList() {
        return list(R.array.ce_online_status_filters, "", true);
    }
}
