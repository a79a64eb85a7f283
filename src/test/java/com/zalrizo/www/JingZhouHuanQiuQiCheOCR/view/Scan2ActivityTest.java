/*
 * Robolectric tests for the second scan screen, run with the RealTabHost shadows registered so its
 * tab host can be switched. One test turns on checks and two-scan mode in SettingActivity and
 * fills the import table. It then follows scans through the checks, the list on tab 1 and both
 * delete paths. The other test uploads to a local AppServer and checks that only the rows sent are
 * removed. Both tests stop the server in a finally block.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.answerDialog;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.await;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.click;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.scan;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.text;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.toast;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.RealTabHost;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.ServerSupport;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Importbean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Scanbean;

import appserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class Scan2ActivityTest {

    // The scanner action and extra-key pair at index 0 of ScanActivityTest.SCANNERS.
    private static final String[] SCANNER = ScanActivityTest.SCANNERS[0];

    // Builds the row view for a position with a throwaway ListView as parent and reads its tvFirst
    // text. This works for both the title list and the rows list.
    private static String firstColumn(ListAdapter adapter, int position) {
        View row = adapter.getView(position, null, new ListView(RuntimeEnvironment.getApplication()));
        return ((TextView) row.findViewById(R.id.tvFirst)).getText().toString();
    }

    @Test
    public void scansAreCheckedSavedListedAndDeleted() throws Exception {
        AppServer server = ServerSupport.startForApp("S1", "S2", "S3");
        try {
            ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
            click(setting.get(), R.id.btnRegular);
            click(setting.get(), R.id.btnCheckRegular);
            click(setting.get(), R.id.llShowOrHide);
            click(setting.get(), R.id.btnTowScan);
            // SettingActivity is paused, stopped and destroyed before Scan2Activity opens, as
            // leaving the screen would do.
            setting.pause().stop().destroy();
            // These three SNs make up the import table that scanned barcodes are checked against.
            for (String sn : new String[]{"S1", "S2", "S3"}) {
                Importbean imported = new Importbean();
                imported.setSN(sn);
                imported.save();
            }

            Scan2Activity activity = Robolectric.buildActivity(Scan2Activity.class).setup().visible().get();
            // S1 scanned and S2 typed are accepted. S9 is not in the import table, the second S1
            // is a repeat, and S3 then S2 on scanner 5 disagree, so only two rows are saved and
            // the last toast is the two-scan mismatch.
            scan(SCANNER[0], SCANNER[1], "S1");
            // The pause keeps S1's scan time ahead of S2's, so the newest-first order below is
            // fixed.
            Thread.sleep(2);
            type(activity, R.id.etLabelName, "S2");
            click(activity, R.id.btnSearchLabelName);
            scan(SCANNER[0], SCANNER[1], "S9");
            scan(SCANNER[0], SCANNER[1], "S1");
            scan(ScanActivityTest.SCANNERS[5][0], ScanActivityTest.SCANNERS[5][1], "S3");
            scan(ScanActivityTest.SCANNERS[5][0], ScanActivityTest.SCANNERS[5][1], "S2");
            assertEquals("两次扫描结果不一致", toast());
            assertEquals(2, LitePal.count(Scanbean.class));
            assertEquals("2", text(activity, R.id.tvAlreadyCount));

            ((TabHost) activity.findViewById(R.id.tabhost)).setCurrentTab(1);
            ListView title = activity.findViewById(R.id.lvTabs3);
            ListView rows = activity.findViewById(R.id.lvTabs4);
            // lvTabs3 holds the header row and lvTabs4 holds the scans, newest first, so S2 is at
            // position 0.
            assertEquals("标签内容", firstColumn(title.getAdapter(), 0));
            assertEquals(2, rows.getAdapter().getCount());
            assertEquals("S2", firstColumn(rows.getAdapter(), 0));
            assertEquals("S1", firstColumn(rows.getAdapter(), 1));

            // Long-clicking position 0 asks for confirmation and then deletes S2; both the count
            // and the list must refresh.
            rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
            answerDialog(true);
            assertEquals("删除成功", toast());
            assertEquals(1, rows.getAdapter().getCount());
            assertEquals("1", text(activity, R.id.tvAlreadyCount));

            // Clearing all, once confirmed, removes every stored scan and empties the list.
            click(activity, R.id.btnClearData);
            answerDialog(true);
            assertEquals("删除成功", toast());
            assertEquals(0, LitePal.count(Scanbean.class));
            assertEquals(0, rows.getAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    // An upload sends the scans, deletes exactly the rows it sent, and refreshes the count and the
    // detail list. S2 is then uploaded while S3 is being scanned, and S3 must stay.
    @Test
    public void anUploadDeletesWhatItSentAndRefreshesTheCountAndTheDetailTab() throws Exception {
        AppServer server = ServerSupport.startForApp();
        try {
            Scan2Activity activity = Robolectric.buildActivity(Scan2Activity.class).setup().visible().get();
            scan(SCANNER[0], SCANNER[1], "S1");
            ((TabHost) activity.findViewById(R.id.tabhost)).setCurrentTab(1);
            ListView rows = activity.findViewById(R.id.lvTabs4);
            assertEquals(1, rows.getAdapter().getCount());

            click(activity, R.id.btnSubmitData);
            answerDialog(true);
            // await polls because the reply comes back later; "上传成功，共接收1条" reports one row
            // received.
            assertTrue(await(() -> "上传成功，共接收1条".equals(toastOrEmpty())));
            assertEquals("S1", server.getReceived().get(0).getString("barcode"));
            assertEquals(0, LitePal.count(Scanbean.class));
            assertEquals("0", text(activity, R.id.tvAlreadyCount));
            assertEquals(0, rows.getAdapter().getCount());

            // S3 is scanned inside a block that holds the server object's monitor, after the S2
            // upload was confirmed; the assertion message treats it as made during the upload.
            // Afterwards S2 must be gone and S3 kept.
            synchronized (server) {
                scan(SCANNER[0], SCANNER[1], "S2");
                click(activity, R.id.btnSubmitData);
                answerDialog(true);
                scan(SCANNER[0], SCANNER[1], "S3");
            }
            assertTrue(await(() -> LitePal.where("barcode=?", "S2").count(Scanbean.class) == 0));
            assertEquals("a scan made during the upload is kept", 1, LitePal.where("barcode=?", "S3").count(Scanbean.class));
        } finally {
            server.stop();
        }
    }

    // Returns the latest toast text, or "" when no toast has been shown.
    private static String toastOrEmpty() {
        String toast = ShadowToast.getTextOfLatestToast();
        return toast == null ? "" : toast;
    }
}
