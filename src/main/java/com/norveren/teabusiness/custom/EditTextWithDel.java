/*
 * Adds a clear button to an EditText. updateDel puts the edit_delete drawable in the right
 * compound slot only while the field is focused and not empty, and keeps the other three slots. It
 * runs at construction, after every text change and on every focus change. A tap that ends on the
 * right padding strip while the button shows clears the text, and the watcher then hides the
 * button.
 */
package com.norveren.teabusiness.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.norveren.teabusiness.R;

/**
 * An EditText whose right drawable is a clear button, shown while it has focus and text. Tapping
 * the button empties the text.
 */
public class EditTextWithDel extends EditText {

    private final Drawable mDel;

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDel = ContextCompat.getDrawable(context, R.drawable.edit_delete);
        // setCompoundDrawables draws each drawable at the bounds it already has, so the bounds are
        // set here to the intrinsic size.
        mDel.setBounds(0, 0, mDel.getIntrinsicWidth(), mDel.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDel();
            }
        });
        updateDel();
    }

    private void updateDel() {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? mDel : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // This can be called while mDel is still unassigned during construction; the check skips
        // updating then.
        if (mDel != null) {
            updateDel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        // The event still goes to super, so normal cursor and focus handling runs as well.
        return super.onTouchEvent(event);
    }
}
