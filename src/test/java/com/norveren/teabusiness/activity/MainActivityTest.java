package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.norveren.teabusiness.FlowTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.tools.http.MyUrlUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * Tests the home screen for an account with a store and for one without. With a store it shows the
 * store header and income figures, and each of the six grid tiles starts its own screen with the
 * expected extras. The withdrawal and annual-fee buttons also open their screens. The settings
 * screen, opened for a result, closes the home screen only when it returns code 100. Without a
 * store, the tiles and the withdrawal button lead to CreateBusinessActivity.
 */
public class MainActivityTest extends FlowTestBase {

    /**
     * Clicks the grid tile at position and returns the intent it started, without starting that
     * activity.
     */
    private static Intent tap(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.mainList);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsTheStoreAndItsAmountsAndEachTileOpensItsScreen() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class);
        String shown = allText(main);
        // allText joins the visible texts with "|", so the header must appear in this exact order.
        assertTrue(shown, shown.contains("西湖龙井茶庄|设置|您的试用期还有15天|支付年费"));
        assertTrue(shown, shown.matches(".*今日收入\\|[\\d.]+\\|本周\\|[\\d.]+\\|本月\\|[\\d.]+\\|总收入\\|[\\d.]+\\|提现.*"));
        // The six screens are in tile order, so index i is the screen the tile at position i must
        // open.
        Class<?>[] screens = {BusinessCenterActivity.class, OrderManagerActivity.class, GoodsManagerActivity.class,
                FreightModuleActivity.class, WebViewActivity.class, PanicManagerActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Intent next = tap(main, i);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The freight tile opens the template list in type 1, its show-and-delete mode.
            if (i == 3) assertEquals(1, next.getIntExtra("type", 0));
            // The tile at position 4 opens the web page from MyUrlUtil.BUSINESS_NOTEBOOK.
            if (i == 4) assertEquals(MyUrlUtil.BUSINESS_NOTEBOOK, next.getStringExtra("url"));
        }
        main.findViewById(R.id.withdrawals_tv).performClick();
        follow(main, WithdrawalsActivity.class);
        main.findViewById(R.id.btnPay).performClick();
        assertEquals(MyUrlUtil.SHOW_ANNUAL_FEE, shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        main.findViewById(R.id.imgSetting).performClick();
        // Settings is started for a result, and that result code decides whether the home screen
        // stays.
        ShadowActivity.IntentForResult setting = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), setting.intent.getComponent().getClassName());
        // A result code of 0 leaves the home screen open, while 100 finishes it.
        shadowOf(main).receiveResult(setting.intent, 0, null);
        assertFalse(main.isFinishing());
        shadowOf(main).receiveResult(setting.intent, 100, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAStoreTheTilesAndWithdrawalAskToCreateOne() throws Exception {
        // Signs in with an account that has no store.
        signIn("13900139000", "tea654321");
        MainActivity main = start(MainActivity.class);
        // The tile at position 1, which normally opens order management, asks to create a store
        // first.
        assertEquals(CreateBusinessActivity.class.getName(), tap(main, 1).getComponent().getClassName());
        main.findViewById(R.id.withdrawals_tv).performClick();
        assertEquals(CreateBusinessActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
