/*
 * Custom title bar that inflates a shared layout holding a left image, a centred title area and a
 * right button area. The left image finishes the hosting Activity by default, and XML attributes
 * can set the title text, its colour (default white) and the left image (default return_img).
 * Callers reach the inner views through the getters or replace the centre content through
 * setCenterView. setBarColor tints both the bar and the Activity status bar. Inside the layout
 * editor no views are inflated, so the getters return null there.
 */
package com.norveren.teabusiness.custom;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.tools.Utils;

public class SimpleTitleBar extends LinearLayout{

    private ImageView title_left_img;
    private TextView title_right_text;
    private RelativeLayout title_center_view;
    private RelativeLayout titleBarRightLayout;
    private View myView;
    TitleTextView titleTextView;


    public SimpleTitleBar(Context context) {
        super(context);
        init(context,null);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(final Context context, AttributeSet attrs){
        // Skips inflation in the layout editor preview, leaving every child field null.
        if (!isInEditMode()){
            myView = LayoutInflater.from(context).inflate(R.layout.common_title_layout,null);
            // The layout is inflated without a parent, so its own layout params are dropped;
            // explicit MATCH_PARENT params make it fill this bar.
            myView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
            title_left_img = (ImageView) myView.findViewById(R.id.title_left_img);
            title_right_text = (TextView) myView.findViewById(R.id.title_right_text);
            title_center_view = (RelativeLayout) myView.findViewById(R.id.title_center_view);
            titleBarRightLayout = (RelativeLayout) myView.findViewById(R.id.title_right_layout);
            this.addView(myView);
            defaultLeftImage(context);
            // Attributes are read only after the default title view exists, because
            // setDefaultCenterTitleColor affects only an existing title view.
            if (attrs != null){
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.common_title_bar);
                String center_title = typedArray.getString(R.styleable.common_title_bar_title_text);
                int center_title_color = typedArray.getColor(R.styleable.common_title_bar_title_text_color, context.getResources().getColor(R.color.white));
                int left_imageview = typedArray.getResourceId(R.styleable.common_title_bar_title_left_image,R.mipmap.return_img);
                defaultCenterTitle(context,center_title);
                setDefaultCenterTitleColor(center_title_color);
                title_left_img.setImageResource(left_imageview);
                // The TypedArray must be recycled once read so it can be reused.
                typedArray.recycle();
            }
        }
    }

    public ImageView getLeftView(){
        return title_left_img;
    }

    public TextView getRightButton(){
        return title_right_text;
    }

    public RelativeLayout getRightLayout(){
        return titleBarRightLayout;
    }

    /**
     * Centres the given view at wrap-content size; earlier views in the centre area are not
     * removed, so other views stack.
     */
    public void setCenterView(View view){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);
        title_center_view.addView(view);
    }

    private void defaultLeftImage(final Context context){

        getLeftView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context is finished; any other context makes the left image do
                // nothing.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.finish();
                }
            }
        });
    }


    public SimpleTitleBar defaultCenterTitle(Context context, String title) {

        // Removes the previous title view so repeated calls replace the title rather than stacking
        // several of them.
        if (titleTextView != null) {
            title_center_view.removeView(titleTextView);
        }
        titleTextView = new TitleTextView(context);
        // Gives the title a fixed id so it can be looked up with findViewById.
        titleTextView.setId(R.id.title);
        titleTextView.setText(title);
        titleTextView.setTextSize(16);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setSingleLine();
        setCenterView(titleTextView);
        return this;
    }

    public void setBarColor(Context context,@ColorInt int color){
        myView.setBackgroundColor(color);
        setStatusBarColor(context,color);

    }

    /**
     * Has no effect before defaultCenterTitle has created a title, such as when the bar is built
     * in code without attributes.
     */
    public void setDefaultCenterTitleColor(@ColorInt int color) {
        if (titleTextView != null) {
            titleTextView.setTextColor(color);
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarColor(Context context,@ColorInt int color) {
        // The status bar is tinted only when Utils.judgeSDKversion allows it; the cast below
        // assumes the context is an Activity.
        if (Utils.judgeSDKversion()) {
            Window window = ((Activity) context).getWindow();
            window.setStatusBarColor(color);
        }
    }
}
