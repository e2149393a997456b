package com.norveren.teabusiness.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norveren.teabusiness.tools.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: registers itself in AtyContainer while it lives, and keeps the TAG its
 * subclass sets for logging.
 */
public class BaseActivity extends FragmentActivity {

    private String TAG = "BaseActivity";

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyContainer.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG + " onDestroy");
        AtyContainer.removeActivity(this);
        super.onDestroy();
    }

    /**
     * The app's open activities, so that all of them can be closed at once.
     */
    public static class AtyContainer {
        private static final List<Activity> activityStack = new ArrayList<>();

        public static void addActivity(Activity activity) {
            activityStack.add(activity);
        }

        public static void removeActivity(Activity activity) {
            activityStack.remove(activity);
        }

        public static void finishAllActivity() {
            for (Activity activity : new ArrayList<>(activityStack)) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            activityStack.clear();
        }
    }
}
