/*
 * Robolectric tests of the freight template editor against the backend replacement. Each test
 * opens the template list through FreightModuleActivityTest.list(1), starts the add or edit screen
 * from it, fills fields and region rows, picks provinces in SelectProvinceActivity, and submits.
 * row locates a region row's view, pick drives the province screen, and template and rows read the
 * stored template back from the backend's data. The tall screen qualifier lets many list rows be
 * laid out at once, which row, pick and provinceRow rely on.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norveren.teabusiness.AppTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.server.BackendServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Adding and editing a template, its region rows picked in SelectProvinceActivity. */
@Config(qualifiers = "w480dp-h2000dp")
public class AddFreightModuleActivityTest extends AppTestBase {

    /**
     * Builds the screen from the intent that from started last, as the system would.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(cls, shadowOf(from).getNextStartedActivity());
    }

    private static View row(Activity a, int i) {
        RecyclerView rv = a.findViewById(R.id.add_freight_rv);
        // Region row i is at adapter position i + 1, and the wait lets a row added by a click get
        // laid out on the main looper.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(i + 1) != null);
        return rv.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens row i's province picker, taps the named provinces and presses finish. */
    private static SelectProvinceActivity pick(Activity a, int i, String... names) {
        row(a, i).findViewById(R.id.select_distance_rl).performClick();
        SelectProvinceActivity p = next(a, SelectProvinceActivity.class);
        ListView lv = p.findViewById(R.id.select_province_lv);
        // More than 30 laid-out rows means the province list has loaded, which the tall screen
        // makes possible.
        waitUntil(() -> lv.getChildCount() > 30);
        for (String name : names) {
            int pos = provinceRow(lv, name);
            // Each click toggles a province, so with no names pick only confirms the row's current
            // selection.
            lv.performItemClick(lv.getChildAt(pos), pos, pos);
        }
        // Pressing finish hands the choice back to the row, as the row texts checked after each
        // pick show.
        p.findViewById(R.id.title_right_text).performClick();
        return p;
    }

    private static int provinceRow(ListView lv, String name) {
        // Scans the laid-out children until the name matches; a name that is absent runs past the
        // last child and fails the test.
        for (int pos = 0; ; pos++) {
            if (text(lv.getChildAt(pos), R.id.province_tv).equals(name)) {
                return pos;
            }
        }
    }

    private static JsonObject template(String name) {
        for (JsonElement e : data().getAsJsonArray("freightTemplates")) {
            // Matches on the stored name; returns null when no template has it.
            if (e.getAsJsonObject().get("tepleteName").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String rows(JsonObject t) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : t.getAsJsonArray("inclPostageProvisos")) {
            JsonObject o = e.getAsJsonObject();
            // Serialises each row as region/regionName/pieceno/postage; e.g. a row with freight
            // 12.5 and number 0 reads "130000/河北省/12.50/0;".
            b.append(o.get("region").getAsString()).append('/').append(o.get("regionName").getAsString()).append('/')
                    .append(o.get("pieceno").getAsString()).append('/').append(o.get("postage").getAsString()).append(';');
        }
        return b.toString();
    }

    @Test
    public void addsATemplateWithRegionRows() throws Exception {
        FreightModuleActivity list = FreightModuleActivityTest.list(1);
        list.findViewById(R.id.add_freight_btn).performClick();
        AddFreightModuleActivity a = next(list, AddFreightModuleActivity.class);
        type(a.getWindow().getDecorView(), R.id.add_freight_name_et, "华北模板");
        type(a.getWindow().getDecorView(), R.id.add_default_freight_et, "8.5");
        type(a.getWindow().getDecorView(), R.id.add_default_num_et, "3");
        a.findViewById(R.id.add_address_button).performClick();
        pick(a, 0, "北京市", "天津市");
        assertEquals("北京市,天津市", text(row(a, 0), R.id.select_distance_tv));
        type(row(a, 0), R.id.freight_tv, "6");
        type(row(a, 0), R.id.number_tv, "2");
        a.findViewById(R.id.add_address_button).performClick();
        pick(a, 1, "河北省");
        type(row(a, 1), R.id.freight_tv, "12.5");
        a.findViewById(R.id.title_right_text).performClick();
        // Row two has no number yet, so the submit is refused with this toast and the screen stays
        // open.
        assertEquals("有内容为空,不能提交", ShadowToast.getTextOfLatestToast());
        // "0" counts as filled; only an empty field blocks the submit.
        type(row(a, 1), R.id.number_tv, "0");
        a.findViewById(R.id.title_right_text).performClick();
        waitUntil(a::isFinishing);
        JsonObject t = template("华北模板");
        // The default freight "8.5" is stored with two decimals, and the default number stays 3.
        assertEquals("8.50", t.get("carryModePiece").getAsString());
        assertEquals(3, t.get("carryModePostage").getAsInt());
        assertEquals("110000,120000/北京市,天津市/6.00/2;130000/河北省/12.50/0;", rows(t));
    }

    @Test
    public void editsATemplatePrefilledFromTheList() throws Exception {
        FreightModuleActivity list = FreightModuleActivityTest.list(1);
        ListView lv = list.findViewById(R.id.freight_module_lv);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        AddFreightModuleActivity a = next(list, AddFreightModuleActivity.class);
        View d = a.getWindow().getDecorView();
        // The template at list position 1 prefills the name, default freight and default number.
        assertEquals("偏远地区加价|12|3", text(d, R.id.add_freight_name_et) + "|" + text(d, R.id.add_default_freight_et)
                + "|" + text(d, R.id.add_default_num_et));
        assertEquals("西藏自治区,新疆维吾尔自治区|30|0", text(row(a, 0), R.id.select_distance_tv) + "|"
                + text(row(a, 0), R.id.freight_tv) + "|" + text(row(a, 0), R.id.number_tv));
        // With no names this reopens row 0's picker and confirms, so an untouched row survives the
        // round trip unchanged.
        pick(a, 0);
        // Row 1 already holds 内蒙古自治区 and 青海省, so tapping 青海省 removes it and only 内蒙古自治区 is saved,
        // keeping its prefilled number 5.
        pick(a, 1, "青海省");
        type(d, R.id.add_freight_name_et, "偏远地区");
        type(row(a, 1), R.id.freight_tv, "25");
        a.findViewById(R.id.title_right_text).performClick();
        waitUntil(a::isFinishing);
        // Looked up by id because the name changed; the edit updates template 4002 in place.
        JsonObject t = BackendServer.find("freightTemplates", "fareTemplateId", "4002");
        assertEquals("偏远地区", t.get("tepleteName").getAsString());
        assertEquals("540000,650000/西藏自治区,新疆维吾尔自治区/30.00/0;150000/内蒙古自治区/25.00/5;", rows(t));
    }

    @Test
    public void aProvinceOfAnotherRowCannotBeTaken() throws Exception {
        FreightModuleActivity list = FreightModuleActivityTest.list(1);
        ListView lv = list.findViewById(R.id.freight_module_lv);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        AddFreightModuleActivity a = next(list, AddFreightModuleActivity.class);
        // 西藏自治区 belongs to row 0, so tapping it changes nothing, while 北京市 is added after row 1's
        // existing provinces.
        SelectProvinceActivity p = pick(a, 1, "西藏自治区", "北京市");
        ListView plv = p.findViewById(R.id.select_province_lv);
        CheckBox tibet = plv.getChildAt(provinceRow(plv, "西藏自治区")).findViewById(R.id.province_checkbox);
        // A province of another row shows an invisible, unchecked box, while a province of this
        // row keeps a visible one.
        assertEquals(View.INVISIBLE, tibet.getVisibility());
        assertFalse(tibet.isChecked());
        assertTrue(plv.getChildAt(provinceRow(plv, "青海省")).findViewById(R.id.province_checkbox).isShown());
        assertEquals("内蒙古自治区,青海省,北京市", text(row(a, 1), R.id.select_distance_tv));
    }

    @Test
    public void eachRowsEditsStayInThatRow() throws Exception {
        FreightModuleActivity list = FreightModuleActivityTest.list(1);
        list.findViewById(R.id.add_freight_btn).performClick();
        AddFreightModuleActivity a = next(list, AddFreightModuleActivity.class);
        // Eight rows check that a value typed into one row stays with it as more rows are added.
        for (int i = 0; i < 8; i++) {
            a.findViewById(R.id.add_address_button).performClick();
            // Evaluates left to right, so i + 1 is added first, giving "1" to "8".
            type(row(a, i), R.id.freight_tv, i + 1 + "");
        }
        for (int i = 0; i < 8; i++) {
            assertEquals(i + 1 + "", text(row(a, i), R.id.freight_tv));
        }
    }
}
