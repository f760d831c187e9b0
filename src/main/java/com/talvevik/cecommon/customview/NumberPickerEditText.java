/*
 * A ServerParamEditText for a fixed list of choices. setPicker passes the first text to setOldText
 * and makes the field non-focusable, so taps reach its listener. Each tap builds the key labels
 * and opens a single-choice AlertDialog, and the tapped key is written back into the field.
 */
package com.talvevik.cecommon.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.talvevik.cecommon.utils.KeyValuePair;

import java.util.List;

/**
 * A choice field: a tap opens a single-choice dialog of the choices' keys; the chosen key becomes
 * the text.
 */
public class NumberPickerEditText extends ServerParamEditText {

    public NumberPickerEditText(Context context) {
        super(context);
    }

    public NumberPickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerEditText setPicker(final String title, String current, final List<KeyValuePair<String, String>> choices) {
        setOldText(current);
        setFocusable(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys are rebuilt on every tap from the choices list given to setPicker, so
                // changes to that list show in the next dialog.
                final String[] keys = new String[choices.size()];
                for (int i = 0; i < keys.length; i++) {
                    keys[i] = choices.get(i).key;
                }
                // The pre-checked row is whatever KeyValuePair.indexOfKey returns for the field's
                // current text.
                new AlertDialog.Builder(getContext()).setTitle(title)
                        .setSingleChoiceItems(keys, KeyValuePair.indexOfKey(choices, getText().toString()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping a row commits it at once; there is no confirm button.
                                setText(keys[which]);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        return this;
    }

    /**
     * metrics is the unit (ProfileUtil.getHeightMetrics()); the choices' keys already carry it.
     */
    public NumberPickerEditText setPicker(String title, String current, List<KeyValuePair<String, String>> choices, String metrics) {
        // Delegates to the three-argument form with the same title, current text and choices.
        return setPicker(title, current, choices);
    }
}
