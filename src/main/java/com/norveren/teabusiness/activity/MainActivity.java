/*
 * Hosts MainFragment in main_container and gives it public helpers. setImmerseLayout lets a header
 * view sit under a transparent status bar and pads it by the bar height. checkStore opens
 * CreateBusinessActivity when the logged-in user has no store. A result with code 100 for the
 * SETTING request finishes this screen.
 */
package com.norveren.teabusiness.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.fragment.MainFragment;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.user.UserUtils;

/**
 * 首页：承载 MainFragment。
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    /**
     * Request code that onActivityResult checks; this activity finishes only when a result comes
     * back with this code and result code 100.
     */
    public static final int SETTING = 4369;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTAG(TAG);
        // Adds the fragment only on a fresh start. After a recreate, the fragment manager restores
        // the existing MainFragment, so adding another would stack a second copy in
        // main_container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MainFragment()).commit();
        }
    }

    /**
     * 沉浸式：头部延伸到透明的状态栏下，并留出状态栏的高度。
     */
    public void setImmerseLayout(View view) {
        if (Utils.judgeSDKversion()) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Finds the platform's status bar height resource by name. An id of 0 means it was not
            // found, so the height used is 0 and no padding is added.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            // Adds the bar height on top of the padding the view already has. Calling this twice
            // on the same view pads it twice.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public boolean checkStore() {
        // Returns false after opening CreateBusinessActivity when the user has no store. Callers
        // should treat false as "stop here", because the store screen is already on its way.
        if (UserUtils.getInstance().getUserBean().getStore() == null) {
            startActivity(new Intent(this, CreateBusinessActivity.class));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTING && resultCode == 100) {// 已退出登录
            finish();
        }
    }
}
