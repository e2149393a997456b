package com.norveren.teabusiness.custom;

import android.content.Context;
import android.widget.TextView;

/**
 * The centre title of SimpleTitleBar, built in code.
 */
public class TitleTextView extends TextView {

    public TitleTextView(Context context) {
        super(context);
    }
}
