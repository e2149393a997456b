/*
 * Stand-in for the Umeng share SDK's Weibo callback activity. Weibo is never reached here, so no
 * reply ever comes to it.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
