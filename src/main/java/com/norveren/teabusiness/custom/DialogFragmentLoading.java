/*
 * Non-cancelable loading dialog that shows a frame animation and an optional prompt text. Callers
 * configure it through the chained setters before it is shown, because onCreateView reads the
 * fields only once when the view is built. A custom AnimationDrawable replaces the layout's
 * default drawable when given. When destroyed it calls Utils.removeLoadingProgressDialog before
 * finishing teardown.
 */
package com.norveren.teabusiness.custom;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.tools.Utils;

public class DialogFragmentLoading extends DialogFragment {

	private ImageView animatorView;
	private boolean playAnimation = true;
	private ProgressBar progress;
	private TextView textView;
	private String text;

	private AnimationDrawable animation;
	private View rootView;
	private Integer color;

	public DialogFragmentLoading() {
		// Starting non-cancelable means a tap on the root view does nothing unless
		// setCancelable(true) is called later.
		super.setCancelable(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialogfragment_loading, null);
		// remove the dialog's title
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// make the background of the dialog transparent
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCancelable())dismiss();
			}
		});
		animatorView = (ImageView) rootView.findViewById(R.id.animatorView);
		progress = (ProgressBar) rootView.findViewById(R.id.progress);
		textView = (TextView) rootView.findViewById(R.id.tips);
		// A null prompt leaves the tips text as the layout defines it; a blank or whitespace-only
		// prompt hides it, and any other prompt is shown.
		if(text != null){
			if(text.trim().isEmpty()){
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(text);
			}
		}
		// playAnimation starts true, so the progress bar is hidden and the image animation is
		// used.
		if(playAnimation){
			progress.setVisibility(View.GONE);
			animatorView.setVisibility(View.VISIBLE);
			if(animation != null){
				animatorView.setImageDrawable(animation);
			}
			
			// Reads the drawable back from the view so that either the custom animation or the
			// layout's own drawable is started.
			AnimationDrawable animationDrawable =(AnimationDrawable)animatorView.getDrawable();
			animationDrawable.start();
		}
		return rootView;
	}

	public void setBackground(@ColorInt int color){
		this.color = color;
	}

	/**
	 * Returns this so calls can be chained, for example setAnimator(a).setPrompt("...").
	 */
	public DialogFragmentLoading setAnimator(AnimationDrawable animation){
		this.playAnimation = true;
		this.animation = animation;
		return this;
	}

	public DialogFragmentLoading setPrompt(String prompt){
		this.text = prompt;
		return this;
	}

	@Override
	public void onDestroy() {
		Utils.removeLoadingProgressDialog();
		super.onDestroy();
	}

}
