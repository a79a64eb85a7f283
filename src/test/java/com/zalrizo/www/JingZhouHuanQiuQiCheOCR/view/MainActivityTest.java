/*
 * Robolectric tests for the main menu screen. Each test opens MainActivity with a "Permission"
 * extra and drives it through the TestSupport helpers. The tests check the screens it starts, the
 * .xls files its export buttons write to the external storage root, and the password-guarded
 * clearing of data. Rows are put in place either by saving LitePal beans directly or by driving
 * ScanActivity and BadInventoryActivity, so the exports read what those screens stored. The
 * exported helper opens the written workbook with jxl and returns its cells as a row-by-column
 * grid of strings.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.answerDialog;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.answerEditWindow;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.awaitToast;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.click;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.nextStartedActivity;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.scan;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.toast;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.BadInventorybean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Importbean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Scanbean;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds, creates, starts and resumes MainActivity with the "Permission" extra set to "YG";
     * every test in this class opens the screen this way.
     */
    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("Permission", "YG")).setup().get();
    }

    /**
     * Each menu tile starts its own screen, and a second tap that comes within a second of the
     * last one is ignored. The good-inventory tile starts ScanActivity and the bad-inventory tile
     * starts QueryActivity.
     */
    @Test
    public void menuOpensTheScreensAndDropsQuickClicks() {
        MainActivity activity = open();
        click(activity, R.id.llMainActivityGoodInventory);
        assertEquals(ScanActivity.class.getName(),
                nextStartedActivity(activity).getComponent().getClassName());

        // This tap goes straight to performClick right after the first tap, so MainActivity sees
        // two taps within a second and must start nothing.
        activity.findViewById(R.id.llMainActivitySetting).performClick();
        assertNull("a click within a second is dropped", nextStartedActivity(activity));

        // A tap through the click helper is taken again and starts QueryActivity.
        click(activity, R.id.llMainActivityBadInventory);
        assertEquals(QueryActivity.class.getName(),
                nextStartedActivity(activity).getComponent().getClassName());
    }

    /**
     * Saving a name on the settings screen and backing out must return RESULT_OK. MainActivity
     * must then reload exportName from that result before the next export, so the file name starts
     * with the saved name instead of the default "12345".
     */
    @Test
    public void backFromSettingsReloadsTheExportNameThatTheExportUses() throws Exception {
        MainActivity activity = open();
        assertEquals("12345", activity.exportName);
        click(activity, R.id.llMainActivitySetting);
        // The settings tile is started for a result. This pending intent is reused below both to
        // build SettingActivity and as the request when the result is handed back.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), forResult.intent.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, forResult.intent).setup().get();
        type(setting, R.id.etSettingActivityName, "仓库A");
        click(setting, R.id.btnSettingActivityNameSave);
        // Back is sent as a full key press, down then up, the way the platform delivers it; the
        // result code is checked only after the up event.
        setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

        // Passes SettingActivity's result code and intent to MainActivity's result handling, which
        // is where exportName is expected to be read again.
        shadowOf(activity).receiveResult(forResult.intent, shadowOf(setting).getResultCode(),
                shadowOf(setting).getResultIntent());
        assertEquals("仓库A", activity.exportName);

        Scanbean scanbean = new Scanbean();
        scanbean.setBarcode("G1");
        scanbean.save();
        // Clears earlier toasts so awaitToast waits for the export's own message and not an older
        // one.
        ShadowToast.reset();
        click(activity, R.id.llMainActivityGoodExport);
        assertTrue(awaitToast().startsWith("导出成功"));
        // Row 0 of the sheet is the header, so [1][0] is the first scan's barcode in the file
        // whose name starts with "仓库A".
        assertEquals("the export file takes the saved name", "G1", exported("仓库A")[1][0]);
    }

    /** The cells of the one .xls file in the storage root whose name starts with the prefix. */
    private static String[][] exported(String prefix) throws Exception {
        // Only .xls files in the external storage root whose names start with the prefix are
        // listed; finding none, or more than one, fails the next assertion.
        File[] files = Environment.getExternalStorageDirectory()
                .listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".xls"));
        assertEquals(1, files.length);
        Workbook workbook = Workbook.getWorkbook(files[0]);
        Sheet sheet = workbook.getSheet(0);
        assertEquals("Sheet1", sheet.getName());
        // The grid is sized from the sheet's row and column counts, header row included. getCell
        // takes the column first and then the row, which is the reverse of the array's index
        // order.
        String[][] cells = new String[sheet.getRows()][sheet.getColumns()];
        for (int row = 0; row < cells.length; row++) {
            for (int column = 0; column < cells[row].length; column++) {
                cells[row][column] = sheet.getCell(column, row).getContents();
            }
        }
        // The workbook is closed only after every cell's text has been copied into the array.
        workbook.close();
        return cells;
    }

    /**
     * An empty table gives the "没有数据可导出" (no data to export) toast. After three scans, the file
     * holds a header row followed by the scans from oldest to newest, with each scan time written
     * as the stored text.
     */
    @Test
    public void goodExportWritesTheScansOldestFirst() throws Exception {
        MainActivity activity = open();
        click(activity, R.id.llMainActivityGoodExport);
        assertEquals("没有数据可导出", awaitToast());

        // ScanActivity is kept open so the scanner intents sent below reach it and are saved.
        ScanActivity scanActivity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        for (String barcode : new String[]{"G1", "G2", "G3"}) {
            scan(ScanActivityTest.SCANNERS[1][0], ScanActivityTest.SCANNERS[1][1], barcode);
            // The 2 ms pause keeps the scans' times apart, so the oldest-first order has no ties.
            Thread.sleep(2);
        }
        ShadowToast.reset();
        click(activity, R.id.llMainActivityGoodExport);
        assertTrue(awaitToast().startsWith("导出成功"));
        String[][] sheet = exported("导出");
        assertEquals("标签内容", sheet[0][0]);
        assertEquals("扫描时间", sheet[0][1]);
        // Four rows are expected: the header plus G1, G2 and G3. That puts G1 at row 1 and G3 at
        // row 3.
        assertEquals(4, sheet.length);
        assertEquals("G1", sheet[1][0]);
        assertEquals("G3", sheet[3][0]);
        // The scan-time cell must equal the first stored Scanbean's scandate string exactly, not a
        // reformatted value.
        assertEquals(LitePal.findAll(Scanbean.class).get(0).getScandate(), sheet[1][1]);
    }

    /**
     * Same flow for defective goods. An empty table is refused with the same toast; then two
     * barcodes added on BadInventoryActivity are exported to a file whose name starts with "不良品".
     */
    @Test
    public void badExportWritesTheDefectiveGoods() throws Exception {
        MainActivity activity = open();
        click(activity, R.id.llMainActivityBadExport);
        assertEquals("没有数据可导出", awaitToast());

        BadInventoryActivity bad = Robolectric.buildActivity(BadInventoryActivity.class).setup().get();
        type(bad, R.id.etBarcode, "D1");
        click(bad, R.id.btnAddInventory);
        type(bad, R.id.etBarcode, "D2");
        click(bad, R.id.btnAddInventory);
        ShadowToast.reset();
        click(activity, R.id.llMainActivityBadExport);
        assertTrue(awaitToast().startsWith("导出成功"));
        String[][] sheet = exported("不良品");
        // The defective-goods sheet has three columns: operator (操作员), barcode (条码) and scan time
        // (扫描时间). So the barcode sits in column 1, and the three rows are the header, D1 and D2.
        assertEquals("操作员", sheet[0][0]);
        assertEquals("条码", sheet[0][1]);
        assertEquals("扫描时间", sheet[0][2]);
        assertEquals(3, sheet.length);
        assertEquals("D1", sheet[1][1]);
    }

    /** Deletes all data through the confirm dialog and the password window. */
    private void clearWithPassword(MainActivity activity, String password) {
        // The confirm dialog is answered before the password window is filled in, the order in
        // which the screen asks for them.
        click(activity, R.id.llMainActivityDelete);
        answerDialog(true);
        answerEditWindow(activity, password);
    }

    /**
     * A wrong password ("654321") gives the "密码错误" toast and leaves every row in place. "123456"
     * gives "删除成功" and empties the scan and import tables, while the one BadInventorybean row
     * stays, so this action leaves defective-goods data alone.
     */
    @Test
    public void clearAllDataNeedsThePassword() {
        for (String sn : new String[]{"X1", "X2"}) {
            Scanbean scanbean = new Scanbean();
            scanbean.setBarcode(sn);
            scanbean.save();
            Importbean importbean = new Importbean();
            importbean.setSN(sn);
            importbean.save();
        }
        BadInventorybean bad = new BadInventorybean();
        bad.setBarcode("D1");
        bad.save();
        MainActivity activity = open();

        clearWithPassword(activity, "654321");
        assertEquals("密码错误", toast());
        assertEquals(2, LitePal.count(Scanbean.class));
        assertEquals(2, LitePal.count(Importbean.class));

        clearWithPassword(activity, "123456");
        assertEquals("删除成功", toast());
        assertEquals(0, LitePal.count(Scanbean.class));
        assertEquals(0, LitePal.count(Importbean.class));
        assertEquals(1, LitePal.count(BadInventorybean.class));
    }
}
