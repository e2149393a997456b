/*
 * Tests the freight-template list screen, which the "type" extra puts into one of two modes. In
 * type 1 it checks that every template renders with its default and region-specific rows, and that
 * a template can be deleted after a confirm dialog. In type 2 it checks that tapping a row's box
 * hands that template to the callback registered through setFreightModule and closes the screen.
 * Each test goes through list(), which signs in and waits until the backend's three templates are
 * laid out.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norveren.teabusiness.AppTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.FreightModuleListBean;
import com.norveren.teabusiness.server.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The template list: show (type 1), delete, and choose one for a goods item (type 2). */
@Config(qualifiers = "w480dp-h2000dp")
public class FreightModuleActivityTest extends AppTestBase {

    /**
     * Shared setup for all three tests. Later row lookups use getChildAt, so they depend on this
     * wait for all three rows.
     */
    static FreightModuleActivity list(int type) throws Exception {
        signIn();
        FreightModuleActivity a = start(FreightModuleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreightModuleActivity.class).putExtra("type", type));
        ListView lv = a.findViewById(R.id.freight_module_lv);
        waitUntil(() -> lv.getChildCount() == 3);
        return a;
    }

    @Test
    public void listsTheStoresTemplatesWithTheirRegionRows() throws Exception {
        String text = allText(list(1));
        // The expected text is allText's pipe-joined view texts. Each template shows its default
        // fare and free-shipping count, then one line for each region rule.
        assertTrue(text, text.contains("江浙沪包邮|默认运费:  运费|10|元,  满2件包邮。|指定地区运费:  上海市,江苏省,浙江省运费0元, 满1件包邮。"));
        assertTrue(text, text.contains("偏远地区加价|默认运费:  运费|12|元,  满3件包邮。|指定地区运费:  西藏自治区,新疆维吾尔自治区运费30元。"
                + "|指定地区运费:  内蒙古自治区,青海省运费20元, 满5件包邮。|茶具专用|默认运费:  运费|15|元。"));
    }

    @Test
    public void deletesATemplateAfterConfirming() throws Exception {
        FreightModuleActivity a = list(1);
        ListView lv = a.findViewById(R.id.freight_module_lv);
        // Row 1 is the template 偏远地区加价, whose fareTemplateId is 4002, as the backend check below
        // confirms.
        lv.getChildAt(1).findViewById(R.id.delete_module_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("是否删除模板:偏远地区加价", ((TextView) d.findViewById(R.id.ifo_dialog)).getText().toString());
        d.findViewById(R.id.sure).performClick();
        // The adapter shrinks from 3 to 2 only after the backend has answered the delete.
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        assertNull(BackendServer.find("freightTemplates", "fareTemplateId", "4002"));
        String text = allText(a);
        assertTrue(text, text.contains("江浙沪包邮") && text.contains("茶具专用") && !text.contains("偏远地区加价"));
    }

    @Test
    public void choosingATemplateHandsItToTheGoodsFormAndCloses() throws Exception {
        // A one-element array lets the lambda store the chosen bean where the test can read it
        // afterwards.
        FreightModuleListBean.DataBean[] got = new FreightModuleListBean.DataBean[1];
        FreightModuleActivity.setFreightModule(b -> got[0] = b);
        FreightModuleActivity a = list(2);
        ListView lv = a.findViewById(R.id.freight_module_lv);
        // Row 2 is 茶具专用, the template with id 4003.
        lv.getChildAt(2).findViewById(2).performClick(); // the box's id is its row position
        assertEquals("4003", got[0].getFareTemplateId());
        // Choosing a template in type 2 finishes the screen at once, with no confirmation step.
        assertTrue(a.isFinishing());
    }
}
