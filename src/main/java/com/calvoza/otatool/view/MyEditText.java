package com.calvoza.otatool.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;

/**
 * EditText used from the layouts. setFilter limits what can be typed or pasted.
 */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drops every character not in allowedChars and caps the text at maxLength characters. The
     * filters already set (for example android:maxLength from the layout) stay in place.
     */
    public void setFilter(final String allowedChars, int maxLength) {
        InputFilter charFilter = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (allowedChars.indexOf(c) >= 0) {
                    kept.append(c);
                }
            }
            // null keeps the input unchanged.
            return kept.length() == end - start ? null : kept;
        };
        InputFilter[] filters = getFilters();
        InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 2);
        newFilters[filters.length] = charFilter;
        newFilters[filters.length + 1] = new InputFilter.LengthFilter(maxLength);
        setFilters(newFilters);
    }
}
