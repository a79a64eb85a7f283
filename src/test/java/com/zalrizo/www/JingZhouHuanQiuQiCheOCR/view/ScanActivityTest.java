/*
 * Robolectric tests for the single-scan screen. Barcodes arrive either as scanner intents, sent
 * through TestSupport.scan with one of the action and extra-key pairs in SCANNERS, or as text
 * typed and confirmed. Each accepted barcode becomes a Scanbean row, listed newest first. Settings
 * are switched on by driving SettingActivity through switchOn, or RegexActivity for a result. The
 * tests then check saving, the regex, import-table and repeat checks, two-scan mode, paging and
 * deleting, and the spoken readout. The other screen tests share SCANNERS and index into it.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.answerDialog;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.click;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.openForResult;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.returnResult;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.scan;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.scrollToBottom;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.settings;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.text;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.toast;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Importbean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Scanbean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;


@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * Seven pairs of an intent action and the extra key that carries the barcode. Index 1 is used
     * by most tests here and index 5 by the two-scan tests.
     */
    static final String[][] SCANNERS = {
            {"jr.android.server.scannerservice.broadcast", "barcodedata"},
            {"com.android.server.scannerservice.broadcast1", "scannerdata"},
            {"com.android.server.scannerservice.broadcast", "scannerdata"},
            {"android.intent.ACTION_DECODE_DATA", "barcode_string"},
            {"com.android.decodewedge.decode_action", "com.android.decode.intentwedge.barcode_string"},
            {"android.intent.ACTION_SCAN_OUTPUT", "barcode"},
            {"com.scanner.result", "data"}};

    private ScanActivity open() {
        return Robolectric.buildActivity(ScanActivity.class).setup().visible().get();
    }

    /**
     * Reads the item at a list position from lvTabs4's adapter, which holds Scanbean rows.
     */
    private Scanbean row(ScanActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lvTabs4);
        return (Scanbean) list.getAdapter().getItem(position);
    }

    /** Switches on the settings screen, as a person would, then leaves it. */
    private void switchOn(int... buttons) {
        // The given buttons are clicked in order after llShowOrHide; the controller is then
        // paused, stopped and destroyed.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        click(controller.get(), R.id.llShowOrHide);
        for (int button : buttons) {
            click(controller.get(), button);
        }
        controller.pause().stop().destroy();
    }

    /**
     * Each of the seven scanners plus one typed barcode adds a row, eight in all. The spaces
     * around " B00i " are trimmed. The typed B007, saved last, comes first, while B000, the
     * oldest, is row 7.
     */
    @Test
    public void everyScannerAndTypedTextSaveARowListedNewestFirst() throws Exception {
        ScanActivity activity = open();
        for (int i = 0; i < SCANNERS.length; i++) {
            scan(SCANNERS[i][0], SCANNERS[i][1], " B00" + i + " ");
            // The 2 ms pause keeps scan times distinct so the newest-first order is fixed.
            Thread.sleep(2);
        }
        type(activity, R.id.etLabelName, "B007");
        click(activity, R.id.btnSearchLabelName);

        assertEquals(8, LitePal.count(Scanbean.class));
        assertEquals("8", text(activity, R.id.tvAlreadyCount));
        assertTrue(text(activity, R.id.etMessage).startsWith("保存成功"));
        assertEquals("B007", row(activity, 0).getBarcode());
        assertEquals("B000", row(activity, 7).getBarcode());
    }

    /**
     * A barcode must pass the regex, then be in the import table, then not be a repeat. "XX0009"
     * fails both the regex and the table but gets the regex message, so the regex runs first.
     * "SN0009" passes the regex and stops at the table, and the second "SN0001" stops at the
     * repeat check.
     */
    @Test
    public void checksComeFromTheSettingsAndRunRegexThenImportTableThenRepeat() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.btnRegex);
        RegexActivity regex = openForResult(setting, RegexActivity.class);
        type(regex, R.id.etSpecificCharactersStart, "SN");
        type(regex, R.id.etStrLenghtStart, "6");
        type(regex, R.id.etStrLenghtEnd, "6");
        click(regex, R.id.btnSaveData);
        returnResult(setting, regex);
        switchOn(R.id.btnRegular, R.id.btnCheckRegular);
        Importbean imported = new Importbean();
        imported.setSN("SN0001");
        imported.save();

        ScanActivity activity = open();
        // An empty search field is refused with the "请输入标签内容" toast before any check runs.
        click(activity, R.id.btnSearchLabelName);
        assertEquals("请输入标签内容", toast());
        type(activity, R.id.etLabelName, "XX0009");
        click(activity, R.id.btnSearchLabelName);
        assertEquals("a barcode that fails every check gets the regex's message", "SN号匹配不正确", toast());
        scan(SCANNERS[1][0], SCANNERS[1][1], "SN0009");
        assertEquals("SN号没有在导入的校验表中", toast());
        scan(SCANNERS[1][0], SCANNERS[1][1], "SN0001");
        assertEquals(1, LitePal.count(Scanbean.class));
        scan(SCANNERS[1][0], SCANNERS[1][1], "SN0001");
        assertEquals("重复扫描", toast());
        assertEquals(1, LitePal.count(Scanbean.class));
    }

    /**
     * With two-scan mode on, a barcode is saved only when two reads in a row agree. C1 then C2
     * give the mismatch toast and no row; C3 twice saves one row.
     */
    @Test
    public void twoScanModeSavesOnlyTwoEqualReads() {
        switchOn(R.id.btnTowScan);
        ScanActivity activity = open();
        scan(SCANNERS[5][0], SCANNERS[5][1], "C1");
        scan(SCANNERS[5][0], SCANNERS[5][1], "C2");
        assertEquals("两次扫描结果不一致", toast());
        assertEquals(0, LitePal.count(Scanbean.class));
        scan(SCANNERS[5][0], SCANNERS[5][1], "C3");
        scan(SCANNERS[5][0], SCANNERS[5][1], "C3");
        assertEquals(1, LitePal.count(Scanbean.class));
        assertEquals("C3", row(activity, 0).getBarcode());
    }

    /**
     * Clearing an empty table gives "删除失败". Of 25 scans only 20 show until the list is scrolled to
     * the bottom, which loads the other 5. Newest first, P24 is at position 0 and P23 at position
     * 1, so the long-click deletes P23 and the count drops to 24.
     */
    @Test
    public void theListPagesDeletesAndClears() throws Exception {
        ScanActivity activity = open();
        click(activity, R.id.btnClearData);
        answerDialog(true);
        assertEquals("删除失败", toast());

        for (int i = 0; i < 25; i++) {
            // %02d gives P00 to P24, two digits each.
            scan(SCANNERS[1][0], SCANNERS[1][1], String.format("P%02d", i));
            Thread.sleep(2);
        }
        ListView list = activity.findViewById(R.id.lvTabs4);
        assertEquals(20, list.getAdapter().getCount());
        scrollToBottom(list);
        assertEquals(25, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        answerDialog(true);
        assertEquals("删除成功", toast());
        assertEquals(0, LitePal.where("barcode=?", "P23").count(Scanbean.class));
        assertEquals(24, LitePal.count(Scanbean.class));
        assertEquals("24", text(activity, R.id.tvAlreadyCount));

        click(activity, R.id.btnClearData);
        answerDialog(true);
        assertEquals("删除成功", toast());
        assertEquals(0, LitePal.count(Scanbean.class));
    }

    /**
     * The check switch on the scan screen writes "CheckRegular" to settings, and a newly opened
     * screen shows the button selected. The switch is turned off again before scanning. With voice
     * on, the spoken text has a space after each character: "A 1 ".
     */
    @Test
    public void checkSwitchIsKeptAndVoiceReadsTheBarcode() {
        switchOn(R.id.btnYuYinEnable);
        ScanActivity activity = open();
        click(activity, R.id.btnCheckRegular);
        assertTrue(settings().getBoolean("CheckRegular", false));
        assertTrue(open().findViewById(R.id.btnCheckRegular).isSelected());

        click(activity, R.id.btnCheckRegular);
        scan(SCANNERS[1][0], SCANNERS[1][1], "A1");
        assertEquals("A 1 ", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
