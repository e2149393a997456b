/*
 * Stand-in for the Hyphenate EaseUI kit: the base of the app's customerservice.Constant. The app
 * reads none of the kit's own constants.
 */
package com.hyphenate.easeui;

public class EaseConstant {
}
