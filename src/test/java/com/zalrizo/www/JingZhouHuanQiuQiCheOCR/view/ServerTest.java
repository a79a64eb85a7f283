/*
 * Robolectric tests for the screens that talk to a server: the login address test, uploads,
 * real-time upload, error replies, fetching the import table, and the app update check and
 * download. Most tests run the local AppServer through ServerSupport and keep it in the server
 * field, so the @After method stops it even when an assertion fails. One test uses a bare JDK
 * HttpServer that only answers 503. Replies arrive later, so results are read with await or
 * awaitToast rather than right after the click.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.answerDialog;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.answerEditWindow;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.await;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.awaitToast;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.click;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.nextStartedActivity;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.scan;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.scrollToBottom;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.settings;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.text;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.ServerSupport;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Importbean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Scanbean;

import appserver.AppServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zuo.biao.library.ui.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    /**
     * The current test's server; it stays null in tests that start none, and stopServer checks for
     * that.
     */
    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The scanner action and extra-key pair at index 1 of ScanActivityTest.SCANNERS.
     */
    private static final String[] SCANNER = ScanActivityTest.SCANNERS[1];

    /**
     * Each address typed into the login settings window is saved under "httpName" and then tried.
     * The first port has a server; the second is another free port with nothing started on it. So
     * the server records exactly one POST to /api/Test/Test, and the last toast reports a failed
     * connection.
     */
    @Test
    public void loginScreenSavesTheAddressAndTestsIt() throws Exception {
        int port = ServerSupport.freePort();
        server = ServerSupport.start(port, Files.createTempDirectory("updates").toFile());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (String address : new String[]{"127.0.0.1:" + port, "127.0.0.1:" + ServerSupport.freePort()}) {
            click(activity, R.id.tvLoginActivitySetting);
            answerEditWindow(activity, address);
            assertEquals(address, settings().getString("httpName", null));
        }
        assertEquals(List.of("POST /api/Test/Test"), server.getRequests());
        assertTrue(awaitToast().contains("Failed to connect"));
    }

    /**
     * An empty table is refused with "没有数据可上传". After two scans, one confirmed upload sends both,
     * and the first JSON object carries U1's oid, barcode and scandate as stored locally.
     */
    @Test
    public void uploadSendsEveryRowAndShowsTheServersMessage() throws Exception {
        server = ServerSupport.startForApp();
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        click(activity, R.id.btnSubmitData);
        answerDialog(true);
        assertEquals("没有数据可上传", toast());

        scan(SCANNER[0], SCANNER[1], "U1");
        scan(SCANNER[0], SCANNER[1], "U2");
        click(activity, R.id.btnSubmitData);
        answerDialog(true);
        // The screen's message field shows "上传成功，共接收2条" (two received), so that field is what
        // await polls.
        assertTrue(await(() -> text(activity, R.id.etMessage).startsWith("上传成功，共接收2条")));
        List<JSONObject> received = server.getReceived();
        assertEquals(2, received.size());
        // U1 is read back from the database to compare its oid and scandate with what was sent.
        Scanbean first = LitePal.where("barcode=?", "U1").find(Scanbean.class).get(0);
        assertEquals(first.getOid(), received.get(0).getString("oid"));
        assertEquals("U1", received.get(0).getString("barcode"));
        assertEquals(first.getScandate(), received.get(0).getString("scandate"));
    }

    /**
     * Switching on btnRTP makes each scan go straight to the server: R1 is received and no
     * Scanbean row is kept.
     */
    @Test
    public void realTimeModeUploadsEachScanInsteadOfSavingIt() throws Exception {
        server = ServerSupport.startForApp();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.btnRTP);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan(SCANNER[0], SCANNER[1], "R1");
        assertTrue(await(() -> text(activity, R.id.etMessage).startsWith("上传成功，共接收1条")));
        assertEquals("R1", server.getReceived().get(0).getString("barcode"));
        assertEquals(0, LitePal.count(Scanbean.class));
    }

    /**
     * A 503 reply to an upload must open WebViewActivity with a content string that contains
     * "code=503".
     */
    @Test
    public void aReplyOtherThan200OpensTheWebView() throws Exception {
        // Port 0 lets the system pick a free port. The handler drains the request body, then sends
        // 503 with no body (length -1).
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        broken.start();
        try {
            // pointAt aims the app at this server's port, and it runs before ScanActivity is
            // built.
            ServerSupport.pointAt(broken.getAddress().getPort());
            ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
            scan(SCANNER[0], SCANNER[1], "W1");
            click(activity, R.id.btnSubmitData);
            answerDialog(true);
            // await polls until an activity start is queued; nextStartedActivity then takes it.
            assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
            Intent opened = nextStartedActivity(activity);
            assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
            assertTrue(opened.getStringExtra(WebViewActivity.INTENT_CONTENT).contains("code=503"));
        } finally {
            broken.stop(0);
        }
    }

    /**
     * The query screen shows the import table in pages of 20, reaching 25 after scrolling. A fetch
     * with no server reports the connection failure. A fetch from a server then replaces every old
     * row with its three.
     */
    @Test
    public void queryListsThePagesAndReplacesThemWithTheServersTable() throws Exception {
        for (int i = 0; i < 25; i++) {
            Importbean old = new Importbean();
            old.setSN("OLD" + i);
            old.save();
        }
        QueryActivity activity = Robolectric.buildActivity(QueryActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.lvListView);
        assertEquals("25", text(activity, R.id.tvAlreadyCount));
        assertEquals(20, list.getAdapter().getCount());
        scrollToBottom(list);
        assertEquals(25, list.getAdapter().getCount());

        // A free port with no server on it, so this fetch fails.
        ServerSupport.pointAt(ServerSupport.freePort());
        click(activity, R.id.btnSubmitData);
        assertTrue(awaitToast().startsWith("Failed to connect"));

        server = ServerSupport.startForApp("SN0001", "SN0002", "SN0003");
        // Reset so awaitToast does not return the earlier failure toast.
        ShadowToast.reset();
        click(activity, R.id.btnSubmitData);
        // "获取成功，共3条" reports three rows fetched. The OLD rows must be gone from the table itself,
        // not only from the list.
        assertEquals("获取成功，共3条", awaitToast());
        assertEquals("3", text(activity, R.id.tvAlreadyCount));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("SN0001", ((Importbean) list.getAdapter().getItem(0)).getSN());
        assertEquals(0, LitePal.where("SN like ?", "OLD%").count(Importbean.class));
    }

    /**
     * An empty table from the server still counts as success ("共0条"), and it clears the one local
     * row from both the list and the count.
     */
    @Test
    public void anEmptyTableFromTheServerEmptiesTheList() throws Exception {
        Importbean old = new Importbean();
        old.setSN("OLD");
        old.save();
        QueryActivity activity = Robolectric.buildActivity(QueryActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.lvListView);
        assertEquals(1, list.getAdapter().getCount());

        server = ServerSupport.startForApp();
        click(activity, R.id.btnSubmitData);
        assertEquals("获取成功，共0条", awaitToast());
        assertEquals("0", text(activity, R.id.tvAlreadyCount));
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * The update folder served on port 80 holds scanner_1.1.apk. SettingActivity checks for a
     * version when it starts and shows tvSettingActivityNew. Confirming the download writes the
     * same four bytes to the external storage root under the same file name.
     */
    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        File updates = Files.createTempDirectory("updates").toFile();
        byte[] apk = {1, 2, 3, 4};
        Files.write(new File(updates, "scanner_1.1.apk").toPath(), apk);
        server = ServerSupport.start(80, updates);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View newMark = activity.findViewById(R.id.tvSettingActivityNew);
        assertTrue(await(() -> newMark.getVisibility() == View.VISIBLE));

        click(activity, R.id.llSettingActivityNewVersion);
        answerDialog(true);
        assertTrue(awaitToast().startsWith("下载完成"));
        assertArrayEquals(apk, Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "scanner_1.1.apk").toPath()));
    }

    /**
     * With only scanner_1.0.apk served, the new-version mark stays hidden and tapping the version
     * row opens no dialog.
     */
    @Test
    public void theSameVersionIsNotOffered() throws Exception {
        File updates = Files.createTempDirectory("updates").toFile();
        Files.write(new File(updates, "scanner_1.0.apk").toPath(), new byte[]{1});
        server = ServerSupport.start(80, updates);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Waits until the app has fetched /app/json.txt, then allows 200 ms for the reply and runs
        // the main looper, so any change to the mark has happened before it is checked.
        assertTrue(await(() -> server.getRequests().contains("GET /app/json.txt")));
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.tvSettingActivityNew).getVisibility());
        click(activity, R.id.llSettingActivityNewVersion);
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
