/*
 * A ServerParamEditText for dates. setPicker keeps the dialog title, passes the first value to
 * setOldText and makes the field non-focusable, so a tap reaches the click listener instead of
 * opening the keyboard. showPicker opens the dialog at the date in the current text and writes the
 * picked date back in the same format.
 */
package com.talvevik.cecommon.customview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * A date field (yyyy-MM-dd): a tap opens a date picker that writes the chosen date.
 */
public class DatePickerEditText extends ServerParamEditText {
    private String title;

    public DatePickerEditText(Context context) {
        super(context);
    }

    public DatePickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerEditText setPicker(String title, String value) {
        this.title = title;
        setOldText(value);
        setFocusable(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
        return this;
    }

    private void showPicker() {
        // Defaults used when the text does not parse.
        int y = 1990, m = 1, d = 1;
        String[] parts = getText().toString().split("-");
        try {
            // A missing part or a non-number throws and leaves the remaining parts at their
            // defaults. Parts parsed before the failure stay, so text holding only a year opens on
            // the first day of that year.
            y = Integer.parseInt(parts[0].trim());
            m = Integer.parseInt(parts[1].trim());
            d = Integer.parseInt(parts[2].trim());
        } catch (RuntimeException e) {
            // no date yet: start from the default
        }
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The dialog's month is zero-based, hence m - 1 when opening and month + 1 here:
                // picked month 6 is written as 07. Locale.US keeps the digits ASCII.
                setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, y, m - 1, d);
        dialog.setTitle(title);
        dialog.show();
    }
}
