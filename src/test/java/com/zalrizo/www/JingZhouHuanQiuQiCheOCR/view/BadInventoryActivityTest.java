/*
 * Drives the defective goods screen in Robolectric with the scanner broadcast and the add button,
 * and checks the LitePal table, the count label and the list. The first test adds by typing and by
 * scanning and deletes a row through the shared long-click helper. It then turns on the Regular
 * setting and shows a repeat refused. The second test checks that the list shows twenty rows until
 * it is scrolled to the bottom.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.click;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.scan;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.scrollToBottom;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.text;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.toast;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.type;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.BadInventorybean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BadInventoryActivityTest {

    /**
     * The broadcast action this screen answers to; the barcode travels in the scannerdata extra.
     */
    private static final String ACTION_DD = "com.android.server.scannerservice.broadcast1";

    @Test
    public void defectiveGoodsAreSavedListedDeletedAndRepeatsRefused() throws Exception {
        ActivityController<BadInventoryActivity> controller = Robolectric.buildActivity(BadInventoryActivity.class).setup();
        BadInventoryActivity activity = controller.get();
        // With the barcode field empty, the add button only shows a toast and saves nothing.
        click(activity, R.id.btnAddInventory);
        assertEquals("请扫描条码", toast());
        type(activity, R.id.etBarcode, "D1");
        click(activity, R.id.btnAddInventory);
        Thread.sleep(2);
        scan(ACTION_DD, "scannerdata", "D2");
        Thread.sleep(2);
        scan(ACTION_DD, "scannerdata", "D1");
        // A fresh settings file has Regular off, so the second D1 is saved too: three records.
        assertEquals("a repeat is kept while Regular is off", 3, LitePal.count(BadInventorybean.class));
        assertEquals("条码总数:3", text(activity, R.id.textView));
        ListView list = activity.findViewById(R.id.lvListView);
        // Row 0 holds D1 and row 1 holds D2, the first two saves in the order they were made.
        assertEquals("D1", ((BadInventorybean) list.getAdapter().getItem(0)).getBarcode());
        assertEquals("D2", ((BadInventorybean) list.getAdapter().getItem(1)).getBarcode());

        // Long-clicks row 1 and confirms, which removes D2 from the table and leaves both D1
        // records.
        InventoryActivityTest.deleteRow(list, 1);
        assertEquals(0, LitePal.where("barcode=?", "D2").count(BadInventorybean.class));
        assertEquals(2, LitePal.count(BadInventorybean.class));

        // The first screen is paused, as it would be when the settings screen opens over it.
        controller.pause();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clicking btnRegular turns Regular on, after which the repeated D1 on a new screen is
        // refused.
        click(setting, R.id.btnRegular);
        BadInventoryActivity again = Robolectric.buildActivity(BadInventoryActivity.class).setup().get();
        scan(ACTION_DD, "scannerdata", "D1");
        assertEquals("当前条码已扫描过", toast());
        assertEquals(2, LitePal.count(BadInventorybean.class));
        // The label still counts the two records left after the delete.
        assertEquals("条码总数:2", text(again, R.id.textView));
    }

    @Test
    public void theListPagesAtTheBottom() {
        BadInventoryActivity activity = Robolectric.buildActivity(BadInventoryActivity.class).setup().visible().get();
        for (int i = 0; i < 25; i++) {
            scan(ACTION_DD, "scannerdata", "P" + i);
        }
        ListView list = activity.findViewById(R.id.lvListView);
        // After twenty-five scans only the first page of twenty rows is loaded, until the list
        // reaches its end.
        assertEquals(20, list.getAdapter().getCount());
        scrollToBottom(list);
        // Reaching the bottom loads the remaining five rows.
        assertEquals(25, list.getAdapter().getCount());
        // Deleting the last row reloads from the first page, so the count drops to 20, not 24.
        InventoryActivityTest.deleteRow(list, 24);
        assertEquals("a delete shows the first page again", 20, list.getAdapter().getCount());
    }
}
