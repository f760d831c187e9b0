/*
 * Keeps its own list of label strings and renders each one as a single-line, centred TextView on a
 * rounded, stroked background built in code. The selected style is fixed for the adapter's life,
 * so colours are set only when a chip's view is first created and recycled chips keep them.
 * addLabels appends or replaces labels and refreshes the grid.
 */
package com.talvevik.cecommon.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels shown as rounded chips in a grid; selected chips are filled, the others outlined.
 */
public class LabelSelectItemAdapter extends BaseAdapter {
    private final Context context;
    private final boolean selected;
    /**
     * Owned list: the constructor and addLabels copy the given entries into it rather than keeping
     * the caller's list.
     */
    private final List<String> labels = new ArrayList<String>();

    public LabelSelectItemAdapter(Context context) {
        // Unselected style, starting with no labels.
        this(context, false, null);
    }

    /**
     * @param selected whether the chips show in the selected style
     * @param labels   the first labels, or null
     */
    public LabelSelectItemAdapter(Context context, boolean selected, List<String> labels) {
        this.context = context;
        this.selected = selected;
        if (labels != null) this.labels.addAll(labels);
    }

    public void addLabels(List<String> labels) {
        addLabels(labels, false);
    }

    /**
     * @param reset true replaces the labels shown, false appends
     */
    public void addLabels(List<String> labels, boolean reset) {
        if (reset) this.labels.clear();
        // With reset true the old labels are cleared first, so the list then equals the new one.
        this.labels.addAll(labels);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            // Sizes are in dp and converted by density: at density 2, the 6dp padding is 12px and
            // the 14dp corner radius is 28px.
            float dp = context.getResources().getDisplayMetrics().density;
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            view.setPadding((int) (6 * dp), (int) (5 * dp), (int) (6 * dp), (int) (5 * dp));
            GradientDrawable chip = new GradientDrawable();
            chip.setCornerRadius(14 * dp);
            // The stroke is 1dp cut to whole pixels, so density 1.5 gives 1px. Stroke and selected
            // fill share one colour, and the text colour is the reverse of the fill.
            chip.setStroke((int) dp, 0xFFFF6A88);
            chip.setColor(selected ? 0xFFFF6A88 : 0xFFFFFFFF);
            view.setBackground(chip);
            view.setTextColor(selected ? 0xFFFFFFFF : 0xFFFF6A88);
        }
        // Only the text changes when a view is reused.
        view.setText(getItem(position));
        return view;
    }
}
