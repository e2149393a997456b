/*
 * Shows a three-slide intro pager on first launch and otherwise forwards straight to
 * WelcomeActivity. A first-launch flag in SharedPreferencesTools decides which path runs. Tapping
 * the last slide clears that flag and moves on, so later launches skip the slides.
 * WelcomeVpAdapter inflates each slide from the layouts array, which is filled before the adapter
 * is set.
 */
package com.norveren.teabusiness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.tools.SharedPreferencesTools;

public class GuideActivity extends BaseActivity {
    private ViewPager guideViewpager;

    private SharedPreferencesTools prefManager;

    private static final String TAG = "GuideActivity";

    private int[] layouts;

    private WelcomeVpAdapter vpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new SharedPreferencesTools(this);
        // Checking for first time launch - before calling setContentView()
        if (!prefManager.isFirstTimeLaunch()) {
            launchHomeScreen();
            finish();
        }

        // Making notification bar transparent
        if (Build.VERSION.SDK_INT >= 21) {
            // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets the slides draw behind the status
            // bar; changeStatusBarColor then makes that bar transparent.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_guide);
        setTAG(TAG);
        initView();
        // layouts of all guide slides
        layouts = new int[]{
                R.layout.guide_slide1,
                R.layout.guide_slide2,
                R.layout.guide_slide3
        };

        // Change status bar color
        changeStatusBarColor();

        vpAdapter = new WelcomeVpAdapter();
        guideViewpager.setAdapter(vpAdapter);
    }


    private void initView() {
        guideViewpager = (ViewPager) findViewById(R.id.guide_viewpager);
    }

    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
            // Both calls are skipped below API 21, where they do not exist.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Pages are plain views. instantiateItem returns the inflated view itself as the page key,
     * which is why isViewFromObject compares by identity and destroyItem casts the key back to a
     * View.
     */
    public class WelcomeVpAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            // click on last slide
            if (position == layouts.length - 1) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchHomeScreen();
                    }
                });
            }
            // The pager expects instantiateItem to attach the page to the container itself.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Clearing the first-launch flag before leaving makes the next onCreate take the forwarding
     * branch.
     */
    private void launchHomeScreen() {
        prefManager.setFirstTimeLaunch(false);
        startActivity(new Intent(GuideActivity.this, WelcomeActivity.class));
        finish();
    }

}
