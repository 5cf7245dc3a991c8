/*
 * Caps an EditText's length with a LengthFilter and mirrors its length into a counter view;
 * setFilters replaces any filters the field already had.
 */
package com.gallerix.lfg.uitls;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class EditLengthUtil {

    /**
     * Limits editText to max characters and keeps countView showing "n/max".
     */
    public static void setEditTextCountChangedDistinguish(Context context, EditText editText, final int max, final TextView countView) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        // Shows the count once before any edit, so text already in the field is counted, e.g. 12
        // characters with max 140 shows 12/140.
        countView.setText(editText.length() + "/" + max);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after the filter has cut the new input, so typing past the cap leaves the
                // counter at max/max.
                countView.setText(s.length() + "/" + max);
            }
        });
    }
}
