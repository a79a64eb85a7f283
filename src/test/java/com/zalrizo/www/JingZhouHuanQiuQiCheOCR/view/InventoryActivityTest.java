/*
 * Drives the inventory screen in Robolectric with the com.scanner.result broadcast. An axle (ZH)
 * code goes into the axle field first. Each later PanelID scan is then saved to LitePal with that
 * axle as its location and the saved user name. The tests cover saving, newest-first listing and
 * long-click delete; the checks that save nothing (no axle, empty, wrong length, repeat); and
 * paging twenty rows at a time. deleteRow is shared with the defective goods test.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.answerDialog;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.click;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.scan;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.scrollToBottom;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.settings;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.text;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.toast;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.type;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Inventorybean;

import java.util.concurrent.TimeUnit;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InventoryActivityTest {

    private static final String ACTION = "com.scanner.result";
    private static final String EXTRA = "data";

    /**
     * Advances the main looper's clock by 600 ms and runs whatever falls due, for screen work that
     * was posted with a delay.
     */
    private static void later() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /**
     * Long-clicks the row and confirms the dialog with its positive button; no row view is passed,
     * only the position, which also serves as the id, as in RowAdapter's getItemId.
     */
    static void deleteRow(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        answerDialog(true);
    }

    @Test
    public void axleThenPanelIdIsSavedListedAndDeleted() throws Exception {
        // The user name is stored in the "setting" file before the screen opens, so the saved
        // records can carry it.
        settings().edit().putString("UserName", "zhangsan").commit();
        InventoryActivity activity = Robolectric.buildActivity(InventoryActivity.class).setup().visible().get();
        later();
        scan(ACTION, EXTRA, "ZH01");
        later();
        // The first scan fills the axle field and does not save a record.
        assertEquals("ZH01", text(activity, R.id.etZHBarcode));
        // With an axle set, each following scan is saved as a PanelID.
        scan(ACTION, EXTRA, "PANEL001");
        Thread.sleep(2);
        scan(ACTION, EXTRA, "PANEL002");

        List<Inventorybean> rows = LitePal.findAll(Inventorybean.class);
        assertEquals(2, rows.size());
        // The saved row carries the axle ZH01 as its location and zhangsan as its user.
        assertEquals("ZH01", rows.get(0).getLocation());
        assertEquals("zhangsan", rows.get(0).getUserName());
        assertEquals("条码总数:2", text(activity, R.id.textView));
        ListView list = activity.findViewById(R.id.lvListView);
        // The list shows the newest record first, so PANEL002 is row 0.
        assertEquals("PANEL002", ((Inventorybean) list.getAdapter().getItem(0)).getBarcode());

        // Deleting row 0 removes PANEL002 and leaves PANEL001, and the label drops to 1.
        deleteRow(list, 0);
        assertEquals(1, LitePal.count(Inventorybean.class));
        assertEquals("PANEL001", LitePal.findAll(Inventorybean.class).get(0).getBarcode());
        assertEquals("条码总数:1", text(activity, R.id.textView));
    }

    @Test
    public void checkedMistakesSaveNothing() {
        // The required PanelID length is 8, so PANEL001 (8 characters) passes and PANEL01 (7) is
        // refused.
        settings().edit().putString("PanelIDLength", "8").commit();
        InventoryActivity activity = Robolectric.buildActivity(InventoryActivity.class).setup().visible().get();
        later();
        // With focus on the PanelID field, the scan is taken as a PanelID and refused because the
        // axle field is still empty.
        activity.findViewById(R.id.etBarcode).requestFocus();
        scan(ACTION, EXTRA, "PANEL001");
        assertEquals("请扫描轴号条码", toast());

        type(activity, R.id.etZHBarcode, "ZH01");
        // An empty scan is refused with its own toast before the length is checked.
        scan(ACTION, EXTRA, "");
        assertEquals("请扫描PanelID条码", toast());
        scan(ACTION, EXTRA, "PANEL01");
        assertEquals("非法PanelID，请重新扫描", toast());
        // The right length, with an axle set, saves exactly one record.
        scan(ACTION, EXTRA, "PANEL001");
        assertEquals(1, LitePal.count(Inventorybean.class));
        // Typing the same PanelID and pressing add is refused as a repeat, here without Regular
        // being turned on.
        type(activity, R.id.etBarcode, "PANEL001");
        click(activity, R.id.btnAddInventory);
        assertEquals("当前PanelID已扫描过", toast());
        assertEquals(1, LitePal.count(Inventorybean.class));
    }

    @Test
    public void theListPagesAtTheBottom() {
        InventoryActivity activity = Robolectric.buildActivity(InventoryActivity.class).setup().visible().get();
        type(activity, R.id.etZHBarcode, "ZH01");
        // With focus on the PanelID field, every scan goes to it, so all 25 are saved.
        activity.findViewById(R.id.etBarcode).requestFocus();
        for (int i = 0; i < 25; i++) {
            scan(ACTION, EXTRA, "P" + i);
        }
        ListView list = activity.findViewById(R.id.lvListView);
        // Only the first page of 20 rows is listed until the bottom is reached.
        assertEquals(20, list.getAdapter().getCount());
        scrollToBottom(list);
        assertEquals(25, list.getAdapter().getCount());
        // After a delete the list starts again from its first page of 20.
        deleteRow(list, 24);
        assertEquals("a delete shows the first page again", 20, list.getAdapter().getCount());
    }
}
