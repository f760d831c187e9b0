/*
 * Shows every label of R.array.ce_labels in a multiple-choice grid and checks those passed in
 * "ExtraLabels". On confirm it returns the checked labels, in array order, under "label" with
 * RESULT_OK.
 */
package com.talvevik.cecommon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.talvevik.cecommon.BaseActivity;
import com.talvevik.dating.R;

import java.util.ArrayList;

/**
 * Picks my labels from R.array.ce_labels ("ExtraLabels" preselected). Confirm returns them under
 * "label"; the caller saves them on the server at once.
 */
public class CELabelActivity extends BaseActivity {
    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_label);
        grid = $(R.id.ce_activity_label_grid);
        String[] labels = getResources().getStringArray(R.array.ce_labels);
        grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        ArrayList<String> selected = getIntent().getStringArrayListExtra("ExtraLabels");
        for (int i = 0; i < labels.length; i++) {
            // Matching is by exact string, so a preselected label that is not in the array is
            // never checked and drops out of the result.
            grid.setItemChecked(i, selected != null && selected.contains(labels[i]));
        }
        $(R.id.ce_activity_label_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        ArrayList<String> labels = new ArrayList<String>();
        // Grid positions follow the array, so index i names labels[i]; positions that were never
        // checked read false.
        SparseBooleanArray checked = grid.getCheckedItemPositions();
        for (int i = 0; i < grid.getCount(); i++) {
            if (checked.get(i)) {
                labels.add((String) grid.getItemAtPosition(i));
            }
        }
        // When nothing is checked an empty list is still returned with RESULT_OK; only leaving by
        // back ends with no result.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("label", labels));
        finish();
    }
}
