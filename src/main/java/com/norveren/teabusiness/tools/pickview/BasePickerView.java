/*
 * Builds a bottom sheet from R.layout.pickerview_base and lays it over the Activity's content
 * view. Subclasses fill its row of wheels with addWheel and addLabel in their constructors and
 * implement onSubmit. show attaches the sheet and plays the enter animation; dismiss plays the
 * exit animation and detaches the sheet once that animation has run. Clicks on the overlay, the
 * cancel button and the submit button all go through onClick, which calls onSubmit only for submit
 * and then dismisses. The showing flag is shared by show, dismiss and the delayed removal.
 */
package com.norveren.teabusiness.tools.pickview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.tools.pickview.utils.PickerViewAnimateUtil;
import com.norveren.teabusiness.tools.pickview.view.WheelView;

/**
 * 选择器的底部弹出框：盖在 Activity 的内容上，带“取消”“确定”和一排滚轮。点遮罩处或按钮时收起。
 */
public abstract class BasePickerView implements View.OnClickListener {
    protected final Context context;
    private final ViewGroup decorView;
    private final ViewGroup rootView;
    private final View contentContainer;
    private final LinearLayout wheels;
    private boolean showing;

    public BasePickerView(Context context) {
        this.context = context;
        // The context must be an Activity or this cast throws. The sheet is inflated against
        // decorView for its layout params but is not attached until show.
        decorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pickerview_base, decorView, false);
        contentContainer = rootView.findViewById(R.id.content_container);
        wheels = (LinearLayout) rootView.findViewById(R.id.wheels);
        // The root itself is the dim overlay, so a tap on it dismisses like cancel.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    /**
     * 确定时回调
     */
    protected abstract void onSubmit();

    protected WheelView addWheel() {
        WheelView wheelView = new WheelView(context);
        // Width 0 with weight 1 splits the row evenly among wheels, while labels from addLabel
        // keep their natural width.
        wheels.addView(wheelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheelView;
    }

    protected void addLabel(String text) {
        TextView label = new TextView(context);
        label.setText(text);
        wheels.addView(label);
    }

    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        // A dismiss followed quickly by show can leave the sheet still attached, because its
        // removal is delayed; addView would throw for a child that already has a parent, so it is
        // removed first.
        decorView.removeView(rootView);
        decorView.addView(rootView);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        Animation out = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        contentContainer.startAnimation(out);
        // Removal waits for the exit animation's duration so the animation stays visible; the
        // showing check skips it if show ran again in the meantime.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!showing) {
                    decorView.removeView(rootView);
                }
            }
        }, out.getDuration());
    }

    @Override
    public void onClick(View v) {
        // Cancel and overlay taps skip onSubmit and only dismiss.
        if (v.getId() == R.id.btnSubmit) {
            onSubmit();
        }
        dismiss();
    }
}
