/*
 * Shows the difference between two values in a TextView as a signed figure in brackets, coloured
 * by whether the change counts as good.
 */
package com.peldaren.leaders.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class GeneralUtils {

    public static void updateChange(long firstValue, long secondValue, TextView textViewChange, Boolean inverseColor, Boolean nullColor) {
        long change = firstValue - secondValue;
        // Made visible first, so a view hidden by an earlier zero change shows again.
        textViewChange.setVisibility(View.VISIBLE);
        textViewChange.setTypeface(null, Typeface.BOLD);
        if (change == 0) {
            textViewChange.setVisibility(View.GONE);
        } else if (nullColor) {
            if (change > 0)
                textViewChange.setText("(+" + String.valueOf(change) + ")");
            else
                textViewChange.setText("(" + String.valueOf(change) + ")");
            textViewChange.setTextColor(Color.WHITE);
        } else {
            if (change > 0)
                textViewChange.setText("(+" + String.valueOf(change) + ")");
            else
                textViewChange.setText("(" + String.valueOf(change) + ")");
            // Example: 120 and 100 give "(+20)" in green, or in red when inverseColor is true. 100
            // and 120 give "(-20)", where the minus sign comes from String.valueOf.
            if (inverseColor) {
                if (change < 0)
                    textViewChange.setTextColor(Color.rgb(42, 226, 17));
                else if (change > 0)
                    textViewChange.setTextColor(Color.RED);
            } else {
                if (change > 0)
                    textViewChange.setTextColor(Color.rgb(42, 226, 17));
                else if (change < 0)
                    textViewChange.setTextColor(Color.RED);
            }
        }
    }
}
