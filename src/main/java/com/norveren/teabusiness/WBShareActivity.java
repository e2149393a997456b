/*
 * Declares an activity in the app package that inherits everything from the social share library's
 * callback activity and adds nothing.
 */
package com.norveren.teabusiness;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
