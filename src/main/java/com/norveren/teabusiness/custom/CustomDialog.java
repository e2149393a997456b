/*
 * Full-screen confirm dialog with an info text and sure/cancel buttons. Either button reports its
 * choice, the caller's tag and a position to an optional listener, then always dismisses.
 * hideCancle switches to a forced mode that removes the cancel button and stops the back key from
 * closing the dialog. The listener and tag must be set before the user taps, because they are read
 * only at click time.
 */
package com.norveren.teabusiness.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norveren.teabusiness.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private chooseDialogListener chooseListener;
    /**
     * Passed back to the listener unchanged; it stays -1 unless setPosition is called.
     */
    private int position = -1;

    TextView cancel;
    private int thisPosition;
    private TextView ifo;
    private String forceUpdateText;
    private Object tag;
    private String text;


    public static final String TAG = " IfoDialog";


    private boolean isForce=false;

    public static enum Type{
        SURE,CANCEL
    }

    public int getThisPosition() {
        return thisPosition;
    }

    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getForceUpdateText() {
        return forceUpdateText;
    }

    public void setForceUpdateText(String forceUpdateText) {
        this.forceUpdateText = forceUpdateText;
    }

    public CustomDialog(Context context) {
        super(context);
        initView(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * Sets the layout, a full-window size and centred gravity, then wires both buttons to onClick;
     * setContentView must run before the findViewById calls or they find nothing.
     */
    private void initView(Context context) {
        setContentView(R.layout.dialog_ifo);

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        this.getWindow().setBackgroundDrawableResource(R.color.cannot_see);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        this.getWindow().setGravity(Gravity.CENTER);

        ifo = (TextView) findViewById(R.id.ifo_dialog);
        TextView sure = (TextView) findViewById(R.id.sure);
        cancel = (TextView) findViewById(R.id.cancel);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void inputText(String text) {
        ifo.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Unknown ids fall through the switch without notifying, but the dialog is still dismissed
        // below.
        switch (v.getId()) {
            case R.id.sure:
                if (chooseListener != null) {
                    chooseListener.getChoose(Type.SURE, tag, position);
                }
                break;
            case R.id.cancel:
                if (chooseListener != null) {
                    chooseListener.getChoose(Type.CANCEL, tag, position);
                }
                break;
        }
        dismiss();
    }

    public void hideCancle() {
        cancel.setVisibility(View.GONE);
        this.setCancelable(true);
        // Marks forced mode, which onKeyDown checks to ignore the back key.
        isForce =true;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning false here skips the base Dialog back-key handling, so back cannot close a
        // forced dialog even though it is cancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK && isForce) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setChooseListener(chooseDialogListener sure) {
        this.chooseListener = sure;
    }

    public static interface chooseDialogListener {
        void getChoose(Type type, Object tag, int position);
    }
}
