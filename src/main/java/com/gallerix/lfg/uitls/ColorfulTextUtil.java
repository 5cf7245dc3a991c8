package com.gallerix.lfg.uitls;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class ColorfulTextUtil {

    /**
     * Sets text on textView with the characters [start, end) in color.
     */
    public static void colorfulTextView(int start, int end, String text, TextView textView, int color) {
        SpannableString span = new SpannableString(text);
        // Needs 0 <= start <= end <= text.length(), or setSpan throws.
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
}
