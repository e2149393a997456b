package com.norveren.teabusiness.tools.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Money input: digits with an optional point and at most two decimals. An edit that would break
 * this is refused.
 */
public class EditInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
    }
}
