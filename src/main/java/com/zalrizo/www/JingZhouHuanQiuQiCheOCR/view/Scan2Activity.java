/*
 * Collects barcodes from several hardware scanner broadcast actions and from a manual search box,
 * and passes each one through handleScanData. That method either stores the barcode as a local
 * LitePal Scanbean row or posts it to the server at once. Settings read in getData decide which
 * checks run first (import-table membership, duplicate rejection, two-scan agreement) and whether
 * scans upload immediately. A second tab lists stored rows newest first, twenty at a time, and
 * supports long-press deletion. A batch upload sends every stored row and deletes the sent rows
 * when the server returns code 0. Receivers are registered in onResume and unregistered in
 * onPause, and the sound pool built in onCreate is released in onDestroy.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter.ScanAdapter;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter.TitleScanAdapter;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Importbean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.ReturnDatabean2;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Scanbean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.UploadScanbean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.common.SharedPreferencesUtils;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.net.HttpURL;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.net.Okhttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.LitePal;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.WebViewActivity;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.TimeUtil;

/**
 * The activity handles its own click, tab-change and dialog callbacks; the request code given to
 * each AlertDialog (0 clear all, 1 upload, 2 delete one) picks the branch in onDialogButtonClick.
 */
public class Scan2Activity extends BaseActivity implements View.OnClickListener, TabHost.OnTabChangeListener, AlertDialog.OnDialogButtonClickListener {
    //扫描广播
    private static final String ACTION_DISPLAY_SCAN_RESULT = "jr.android.server.scannerservice.broadcast";
    /**
     * Each action constant is matched by exactly one receiver below, and each receiver reads the
     * barcode from its own extra key.
     */
    private static final String ACTION_DISPLAY_SCAN_RESULT2 = "android.intent.ACTION_DECODE_DATA";
    private static final String ACTION_DISPLAY_SCAN_RESULT3 = "com.android.decodewedge.decode_action";
    private static final String ACTION_DISPLAY_SCAN_RESULT4 = "android.intent.ACTION_SCAN_OUTPUT";
    private static final String ACTION_DISPLAY_SCAN_RESULT5 = "com.scanner.result";
    private static final String ACTION_DISPLAY_SCAN_RESULT_DD = "com.android.server.scannerservice.broadcast1";

    //控件
    private EditText etLabelName;
    private Button btnSearchLabelName;
    private TextView tvMessage;
    /**
     * Status area: every scan, save and upload outcome is written here as HTML with a coloured
     * message line and a timestamp line.
     */
    private TextView etMessage;
    private TextView textView;
    /**
     * Shows the total number of stored Scanbean rows; getCount refreshes it after every save or
     * delete.
     */
    private TextView tvAlreadyCount;
    private Button btnConnect;
    private Button btnDisConnect;
    private LinearLayout tab1;
    private ListView lvTabs3;
    private ListView lvTabs4;
    private Button btnClearData;
    private Button btnSaveData;
    private Button btnSubmitData;
    private TabWidget tabs;
    private LinearLayout tab2;
    private FrameLayout tabcontent;

    private TabHost tabhost;

    //适配器
    private TitleScanAdapter adapter3;
    /**
     * adapter3 renders the single header row in lvTabs3, and adapter4 renders the stored rows in
     * lvTabs4.
     */
    private ScanAdapter adapter4;
    //数据
    private List<Scanbean> list3 = new ArrayList<>();
    /**
     * list3 holds one empty Scanbean used only as a header row; list4 backs adapter4, and
     * positions indexes into it.
     */
    private List<Scanbean> list4 = new ArrayList<>();

    /**
     * Paging window: limit4 rows per page, with offset4 the start of the last page loaded;
     * getdata2 resets it to 0, and scrolling to the end advances it by limit4.
     */
    private int limit4=20;
    private int offset4=0;

    //变量
    private boolean Regular=false;
    /**
     * Together with Regular, these flags come from preferences. Regular rejects barcodes already
     * stored, CheckRegular rejects barcodes whose SN is missing from Importbean, and RTP uploads
     * each scan instead of saving it.
     */
    private boolean CheckRegular=false;
    private boolean RTP=false;
    /**
     * Only mScannerReceiver4 reads this flag; every other scan source goes straight to
     * handleScanData.
     */
    boolean isTowScan = false;//是否需要两次扫描校验
    private String barcode="";//第一次扫描结果
    /**
     * Counts 1 then 2 and is reset to 0 after the second read, so reads are compared in pairs.
     */
    private int readNum= 0;//两次扫描校验时累计的识别次数
    /**
     * Index into list4 of the long-pressed row; deleteOneData reads it after the user confirms.
     */
    private int positions=0;

    //广播接收器
    private BroadcastReceiver mScannerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Receivers registered without a handler run onReceive on the main thread, so the
            // LitePal work that follows runs there too.
            if (ACTION_DISPLAY_SCAN_RESULT.equals(intent.getAction())) {
                // Trimming keeps leading or trailing whitespace from producing a barcode that
                // differs from an earlier scan in the duplicate and SN checks.
                String result = intent.getStringExtra("barcodedata").trim();
                handleScanData(result);
            }
        }
    };

    private BroadcastReceiver mScannerReceiverDD = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (ACTION_DISPLAY_SCAN_RESULT_DD.equals(intent.getAction())) {
                // This source puts the barcode under the "scannerdata" extra rather than
                // "barcodedata".
                String result = intent.getStringExtra("scannerdata").trim();
                handleScanData(result);
            }
        }
    };

    private BroadcastReceiver mScannerReceiver2 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DISPLAY_SCAN_RESULT2.equals(intent.getAction())) {
                // Same handling as the other receivers; only the extra key differs.
                String result = intent.getStringExtra("barcode_string");
                result = result.trim();
                handleScanData(result);
            }
        }
    };

    private BroadcastReceiver mScannerReceiver3 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DISPLAY_SCAN_RESULT3.equals(intent.getAction())) {
                String result = intent.getStringExtra("com.android.decode.intentwedge.barcode_string");
                result = result.trim();
                handleScanData(result);
            }
        }
    };

    private BroadcastReceiver mScannerReceiver4 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DISPLAY_SCAN_RESULT4.equals(intent.getAction())) {
                String result = intent.getStringExtra("barcode");
                result = result.trim();
                // Example: scans "A" then "A" handle "A" once; scans "A" then "B" play the error
                // sound and toast a mismatch. Either way readNum returns to 0, so the next scan
                // starts a new pair.
                if (isTowScan == true) {
                    readNum++;
                    if(readNum == 1){
                        barcode = result;
                    }
                    if(readNum == 2){
                        if(barcode.equals(result)){
                            handleScanData(result);
                        }else{
                            playError();
                            showShortToast("两次扫描结果不一致");
                        }
                        readNum = 0;
                    }
                } else {
                    handleScanData(result);
                }
            }
        }
    };

    private BroadcastReceiver mScannerReceiver5 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DISPLAY_SCAN_RESULT5.equals(intent.getAction())) {
                String result = intent.getStringExtra("data");
                result = result.trim();
                handleScanData(result);
            }
        }
    };

    //音频播放
    private Map<String, Integer> poolMap;
    private SoundPool pool;
    //是否连续点击
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so one click time is shared by every instance of this activity in the process.
     */
    private static long lastClickTime;


    private void initSoundPool() {
        poolMap = new HashMap<>();
        // At most three sounds can play at once on the music stream. load returns a sound id
        // immediately, and the ids are kept under the two map keys.
        pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);

        poolMap.put("音效1", pool.load(this, R.raw.error, 1));
        poolMap.put("音效OK", pool.load(this, R.raw.barcodebeep, 1));
    }

    private void playError() {
        // Arguments are left and right volume 1, priority 0, no loop, and normal playback rate.
        pool.play(poolMap.get("音效1"), 1, 1, 0, 0, 1);
    }

    private void playOK() {
        pool.play(poolMap.get("音效OK"), 1, 1, 0, 0, 1);
    }


    @Override
    protected void onDestroy() {
        // The pool is released before super.onDestroy, and playError and playOK are not used after
        // this point.
        pool.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each unregister matches a registration made in onResume, so the receivers stay balanced
        // across pause and resume cycles.
        if (mScannerReceiver != null)
            unregisterReceiver(mScannerReceiver);
        if (mScannerReceiverDD != null)
            unregisterReceiver(mScannerReceiverDD);
        if (mScannerReceiver2 != null)
            unregisterReceiver(mScannerReceiver2);
        if (mScannerReceiver3 != null)
            unregisterReceiver(mScannerReceiver3);
        if (mScannerReceiver4 != null)
            unregisterReceiver(mScannerReceiver4);
        if (mScannerReceiver5 != null)
            unregisterReceiver(mScannerReceiver5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DISPLAY_SCAN_RESULT);
        registerReceiver(mScannerReceiver, filter);

        IntentFilter filterDD = new IntentFilter();
        filterDD.addAction(ACTION_DISPLAY_SCAN_RESULT_DD);
        registerReceiver(mScannerReceiverDD, filterDD);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(ACTION_DISPLAY_SCAN_RESULT2);
        registerReceiver(mScannerReceiver2, filter2);

        IntentFilter filter3 = new IntentFilter();
        filter3.addAction(ACTION_DISPLAY_SCAN_RESULT3);
        registerReceiver(mScannerReceiver3, filter3);

        IntentFilter filter4 = new IntentFilter();
        filter4.addAction(ACTION_DISPLAY_SCAN_RESULT4);
        registerReceiver(mScannerReceiver4, filter4);

        IntentFilter filter5 = new IntentFilter();
        filter5.addAction(ACTION_DISPLAY_SCAN_RESULT5);
        registerReceiver(mScannerReceiver5, filter5);
    }

    //-onCreate-----------------------------------------------------------------------------------------------------------------onCreate
    /**onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan2);

        // The order matters: initData uses tabhost, etMessage and lvTabs3, so initView must run
        // first. initEvent attaches listeners to the tabs that initData creates.
        initView();
        initData();
        initEvent();

        initSoundPool();
    }


    //Activity相关<<<<<<<<<<<<<<<<<<<<<
    /**返回当前Activity
     */
    @Override
    public Activity getActivity() {
        return this;
    }



    //UI显示区(操作UI)<<<<<<<<<<<<<<<<<<<<<
    /**初始化视图
     */
    @Override
    public void initView() {//必须调用
        // Looks up every widget from activity_scan2; the tab container and tab widget use the
        // framework ids that TabHost requires.
        textView = findViewById(R.id.textView);
        tabs = findViewById(android.R.id.tabs);
        etLabelName = findViewById(R.id.etLabelName);
        btnSearchLabelName = findViewById(R.id.btnSearchLabelName);
        tvMessage = findViewById(R.id.tvMessage);
        etMessage = findViewById(R.id.etMessage);
        tvAlreadyCount = findViewById(R.id.tvAlreadyCount);
        btnConnect = findViewById(R.id.btnConnect);
        btnDisConnect = findViewById(R.id.btnDisConnect);
        tab1 = findViewById(R.id.tab1);
        lvTabs3 = findViewById(R.id.lvTabs3);
        lvTabs4 = findViewById(R.id.lvTabs4);
        btnClearData = findViewById(R.id.btnClearData);
        btnSaveData = findViewById(R.id.btnSaveData);
        btnSubmitData = findViewById(R.id.btnSubmitData);
        tab2 = findViewById(R.id.tab2);
        tabcontent = findViewById(android.R.id.tabcontent);
        tabhost = findViewById(R.id.tabhost);
    }

    /**初始化数据
     */
    @Override
    public void initData() {//必须调用
        //初始化 tabhost，必须第一步
        tabhost.setup();
        //创建选项
        tabhost.addTab(tabhost.newTabSpec("tab1").setIndicator("扫描").setContent(R.id.tab1));
        // Each tab's content is an existing child layout (tab1, tab2) rather than a created view.
        tabhost.addTab(tabhost.newTabSpec("tab2").setIndicator("扫描明细").setContent(R.id.tab2));

//        改变选项卡-字体颜色和大小
        TextView textview = tabhost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        // Tab 0 starts selected, so it gets the same colour that onTabChanged gives the active
        // tab, and tab 1 gets the inactive colour.
        textview.setTextColor(Color.parseColor("#00BFFF"));
        textview.setTextSize(16);

//        改变选项卡-字体颜色和大小
        TextView textview1 = tabhost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        textview1.setTextColor(Color.parseColor("#808080"));
        textview1.setTextSize(16);

        // Builds the header row, loads the scan settings, and shows the stored count. The detail
        // list is first filled when tab2 is selected or after a delete.
        showTitle();
        getData();
        getCount();
    }

    /**初始化事件
     */
    @Override
    public void initEvent() {//必须调用
        tabhost.setOnTabChangedListener(this);

        // Implements paging: when scrolling stops with the last row in view, the next page is
        // appended.
        lvTabs4.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Example: with 20 rows loaded, last visible index 19 equals count-1, so
                        // offset4 becomes 20 and rows 20 to 39 are appended. If nothing is left,
                        // no rows are added, but offset4 still advances.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            offset4 = offset4 + limit4;
                            showMoveListView2();
                        } else if (view.getFirstVisiblePosition() == 0) {

                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        //点击事件
        btnSearchLabelName.setOnClickListener(this);
        btnConnect.setOnClickListener(this);
        btnDisConnect.setOnClickListener(this);
        btnClearData.setOnClickListener(this);
        btnSaveData.setOnClickListener(this);
        btnSubmitData.setOnClickListener(this);
        // Records the pressed row and asks for confirmation with request code 2; the row is
        // deleted only in onDialogButtonClick.
        lvTabs4.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                positions=position;
                new AlertDialog(context, "", "是否删除此数据？",true,2, Scan2Activity.this).show();
                return false;
            }
        });
    }


    //监听事件<<<<<<<<<<<<<<<<<<<<<
    /**选择切换
     */
    @Override
    public void onTabChanged(String tabId) {
        // Swaps the two title colours so the active tab is highlighted.
        switch (tabId) {

            case "tab1":
                tab=0;
                //改变选项卡-字体颜色
                TextView textview = tabhost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
                textview.setTextColor(Color.parseColor("#00BFFF"));

                //改变选项卡-字体颜色
                TextView textview1 = tabhost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
                textview1.setTextColor(Color.parseColor("#808080"));
                break;

            case "tab2":
                tab=1;
                textview = tabhost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
                textview.setTextColor(Color.parseColor("#808080"));

                //改变选项卡-字体颜色
                textview1 = tabhost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
                textview1.setTextColor(Color.parseColor("#00BFFF"));

                // Reloads the first page each time the details tab opens, so rows saved on the
                // scan tab appear.
                getdata2();
                break;

        }
    }


    //-onClick----------------------------------------------------------------------------------------------------------onClick
    @Override
    public void onClick(View v) {

        // 不允许1秒钟点击2次
        long curClickTime = System.currentTimeMillis();
        // Debounce example: a click at 0 ms is handled, a click at 600 ms is ignored and leaves
        // lastClickTime at 0, and a click at 1000 ms is handled again.
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            lastClickTime = curClickTime;

            switch (v.getId()) {
                case R.id.btnClearData:
                    new AlertDialog(context, "", "是否要清空所有数据?",true,0, this).show();
                    break;
                case R.id.btnSearchLabelName://搜索标签名称
                    // Manual entry: the typed text goes through the same handleScanData pipeline
                    // as a scanner broadcast.
                    String barcode = StringUtil.get(etLabelName);
                    if (StringUtil.isEmpty(barcode)){
                        playError();
                        showShortToast("请输入标签内容");
                        return;
                    }
                    handleScanData(barcode.trim());

                    break;
                case R.id.btnSubmitData://提交
                    new AlertDialog(context, "", "是否要上传数据?", true, 1, this).show();
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Only the positive button acts; cancelling any of the three dialogs does nothing.
        if (isPositive) {
            switch (requestCode) {
                case 0:
                    // deleteAll returns the number of rows removed, so an already empty table
                    // reports failure.
                    int num = deleteAllData();
                    if (num>0){
                        showShortToast("删除成功");
                    }else{
                        showShortToast("删除失败");
                    }
                    break;
                case 1:
                    uploadData();
                    break;
                case 2:
                    // Removes only the row at positions, looked up in list4 by its oid.
                    int num2 = deleteOneData();
                    if (num2>0){
                        showShortToast("删除成功");
                    }else{
                        showShortToast("删除失败");
                    }
                    break;
            }
        }
    }

    //消息处理<<<<<<<<<<<<<<<<<<<<<

    private void handleScanData(final String barcode) {
        // Echoes the barcode into the input box, then applies the enabled checks in order: SN
        // whitelist first, then duplicates. Each failed check shows a red message, plays the error
        // sound and returns before anything is saved or uploaded.
        runOnUiThread(new Runnable() {  //这是更新UI线程的代码块
            public void run() {
                etLabelName.setText(barcode);
            }
        });

        if (CheckRegular == true) {
            // CheckRegular: the barcode must match at least one Importbean SN; a count of 0
            // rejects it.
            int count = LitePal.where("SN=?", barcode).count(Importbean.class);

            if (count < 1) {
                runOnUiThread(new Runnable() {  //这是更新UI线程的代码块
                    public void run() {
                        String message = "SN号没有在导入的校验表中";
                        String msg2 = "<font color='#D0011B'>" + message + "</font>";
                        msg2 = msg2 + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
                        etMessage.setText(Html.fromHtml(msg2));
                        //播放声音
                        playError();
                    }
                });
                return;
            }
        }

        if (Regular == true) {
            // Regular compares only against locally stored rows. Barcodes sent by uploadOneData
            // are never stored, so they do not count as earlier scans.
            int count = LitePal.where("barcode=?", barcode).count(Scanbean.class);
            if (count > 0) {
                runOnUiThread(new Runnable() {  //这是更新UI线程的代码块
                    public void run() {
                        String message = "重复扫描";
                        String msg2 = "<font color='#D0011B'>" + message + "</font>";
                        msg2 = msg2 + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
                        etMessage.setText(Html.fromHtml(msg2));
                        //播放声音
                        playError();
                    }
                });
                return;
            }
        }
        // RTP decides whether the scan is sent now as a single-item upload or stored for a later
        // batch upload.
        if (RTP==true){
            uploadOneData(barcode);
        }else{
            saveData(barcode);
        }

    }

    private void saveData(final String barcode) {
        runOnUiThread(new Runnable() {  //这是更新UI线程的代码块
            public void run() {
                Scanbean scanbean = new Scanbean();
                // A random oid identifies the row for single-row deletes and for removing rows
                // after a batch upload.
                scanbean.setOid(UUID.randomUUID().toString());
                scanbean.setBarcode(barcode);
                //用于排序
                scanbean.setScanDetailtime(TimeUtil.getSimpleDateFormat(new Date(), "yyyyMMddHHmmssSSS"));
                scanbean.setScandate(TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
                scanbean.save();

                // Refreshes the counter right after the insert so it includes this row.
                getCount();
                String message = "<font color='#008000'>保存成功</font>";
                message = message + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
                etMessage.setText(Html.fromHtml(message));
                playOK();

            }
        });
    }


    //删除所有数据
    private int deleteAllData() {
        // Reloads the detail list and counter after the table is cleared, so the list shows no
        // rows.
        int num=LitePal.deleteAll(Scanbean.class);
        getdata2();
        getCount();
        return num;
    }
    //删除一条数据
    private int deleteOneData() {
        //数据库删除
        int num=LitePal.deleteAll(Scanbean.class, "oid=?",list4.get(positions).getOid());
        getdata2();
        getCount();
        return num;
    }

    int tab = 0;
    private void getData(){
        //初始化
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        // Settings are read only here, called once from initData, so changes made elsewhere take
        // effect the next time this activity is created.
        Regular = helper.getBoolean("Regular", false);
        CheckRegular = helper.getBoolean("CheckRegular", false);
        RTP= helper.getBoolean("RTP", false);
        isTowScan = helper.getBoolean("TowScan", false);
        etMessage.setText("");
    }

    private void getCount(){
        // Counts the whole Scanbean table, not just the rows loaded into list4.
        int count = LitePal.count(Scanbean.class);
        tvAlreadyCount.setText(count + "");
    }


    //上传数据
    private void uploadOneData(String barcode) {
        // Builds a one-item payload in the same shape as the batch upload. The bean is not saved
        // locally, so the stored count and detail list stay the same.
        showProgressDialog("正在努力上传中...");
        List<Scanbean> list=new ArrayList<>();
        Scanbean scanbean = new Scanbean();
        scanbean.setOid(UUID.randomUUID().toString());
        scanbean.setBarcode(barcode);
        //用于排序
        scanbean.setScanDetailtime(TimeUtil.getSimpleDateFormat(new Date(), "yyyyMMddHHmmssSSS"));
        scanbean.setScandate(TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        list.add(scanbean);
        if (list != null && list.size() > 0) {
            UploadScanbean uploadScanbean = new UploadScanbean();
            uploadScanbean.setBarcodeModels(list);
            uploadScanbean.setBarcodeModels2(list);
            // With circular reference detection off, fastjson writes the same list in full under
            // both fields instead of writing the second one as a reference to the first.
            String json = JSON.toJSONString(uploadScanbean, SerializerFeature.DisableCircularReferenceDetect);
            Okhttp.sendOkHttpRequestPost(new HttpURL().InserListAll, json, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    dismissProgressDialog();
                    runOnUiThread(new Runnable() {  //这是更新UI线程的代码块
                        @Override
                        public void run() {
                            showShortToast(e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only HTTP 200 bodies are parsed as ReturnDatabean2; any other status is
                    // closed and shown as a connection failure.
                    if (response.code() == 200) {
                        dismissProgressDialog();
                        String strResponse = response.body().string();
                        ReturnDatabean2 returnDatabean = JSON.parseObject(strResponse, ReturnDatabean2.class);
                        // A result code of 0 plays the success sound and anything else plays the
                        // error sound; the server's message is shown either way.
                        if (returnDatabean.getCode() == 0) {
                            runOnUiThread(new Runnable() {  //这是更新UI线程的代码块
                                @Override
                                public void run() {
                                    String message = "<font color='#008000'>" + returnDatabean.getMessage() + "</font>";
                                    message = message + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
                                    etMessage.setText(Html.fromHtml(message));
                                    playOK();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {  //这是更新UI线程的代码块
                                @Override
                                public void run() {
                                    String message = "<font color='#008000'>" + returnDatabean.getMessage() + "</font>";
                                    message = message + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
                                    etMessage.setText(Html.fromHtml(message));
                                    playError();
                                }
                            });
                        }
                    } else {
                        dismissProgressDialog();
                        response.close();
                        // Opens a web view titled with the failure text, showing the response's
                        // string form (status and URL) as its content.
                        intent = WebViewActivity.createIntent(context, "连接失败", response.toString());
                        toActivity(intent);
                    }
                }
            });
        } else {
            showShortToast("没有数据可上传");
        }
    }


    //上传数据
    private void uploadData() {
        // Takes a snapshot of every stored row; rows saved while the request is in flight are not
        // in this list.
        List<Scanbean> list=LitePal.findAll(Scanbean.class);
        if (list != null && list.size() > 0) {
            showProgressDialog("正在努力上传中...");
            UploadScanbean uploadScanbean = new UploadScanbean();
            uploadScanbean.setBarcodeModels(list);
            uploadScanbean.setBarcodeModels2(list);
            String json = JSON.toJSONString(uploadScanbean, SerializerFeature.DisableCircularReferenceDetect);
            Okhttp.sendOkHttpRequestPost(new HttpURL().InserListAll, json, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    dismissProgressDialog();
                    runOnUiThread(new Runnable() {  //这是更新UI线程的代码块
                        @Override
                        public void run() {
                            showShortToast(e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        dismissProgressDialog();
                        String strResponse = response.body().string();
                        ReturnDatabean2 returnDatabean = JSON.parseObject(strResponse, ReturnDatabean2.class);
                        if (returnDatabean.getCode() == 0) {
                            // Deletes by oid only the rows that were sent, so scans saved during
                            // the upload stay for the next batch. The deletes finish before the UI
                            // refresh, so getdata2 and getCount see the smaller table.
                            for (Scanbean scanbean : list) {
                                LitePal.deleteAll(Scanbean.class, "oid=?", scanbean.getOid());
                            }
                            runOnUiThread(new Runnable() {  //这是更新UI线程的代码块
                                @Override
                                public void run() {
                                    getdata2();
                                    getCount();
                                    String message = "<font color='#008000'>" + returnDatabean.getMessage() + "</font>";
                                    message = message + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
                                    etMessage.setText(Html.fromHtml(message));
                                    showShortToast(returnDatabean.getMessage());
                                    playOK();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {  //这是更新UI线程的代码块
                                @Override
                                public void run() {
                                    String message = "<font color='#008000'>" + returnDatabean.getMessage() + "</font>";
                                    message = message + "<br><font color='#008000'>" + TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "</font>";
                                    etMessage.setText(Html.fromHtml(message));
                                    // On a non-zero code nothing is deleted, so the same rows can
                                    // be sent again.
                                    showShortToast(returnDatabean.getMessage());
                                    playError();
                                }
                            });
                        }
                    } else {
                        dismissProgressDialog();
                        response.close();
                        intent = WebViewActivity.createIntent(context, "连接失败", response.toString());
                        toActivity(intent);
                    }
                }
            });
        } else {
            showShortToast("没有数据可上传");
        }
    }


    //初始化标题ListView
    private void showTitle() {
        // list3 always ends up holding exactly one empty Scanbean that TitleScanAdapter draws as
        // the column header.
        if (list3 != null) {
            list3.clear();
        }
        Scanbean title=new Scanbean();
        list3.add(title);
        if (list3 != null && list3.size() > 0) {
            if (adapter3 != null) {
                adapter3.notifyDataSetChanged();
            } else {
                // The adapter is created once; later calls only notify it that list3 has changed.
                adapter3 = new TitleScanAdapter(this, list3);
                lvTabs3.setAdapter(adapter3);
            }
        } else {
            adapter3 = new TitleScanAdapter(this, list3);
            lvTabs3.setAdapter(adapter3);
        }
    }

    private void getdata2() {
        runOnUiThread(new Runnable() {  //这是更新UI线程的代码块
            @Override
            public void run() {
                // Resetting offset4 here keeps the scroll paging aligned with the freshly loaded
                // first page.
                offset4 = 0;
                if (list4 != null) {
                    list4.clear();
                }
                //第一次加载
                List<Scanbean> list = LitePal.order("scanDetailtime desc").offset(offset4).limit(limit4).find(Scanbean.class);
                // list4 is cleared and refilled in place, so an existing adapter4 can reuse the
                // same list and only needs notifyDataSetChanged.
                list4.addAll(list);
                if (list4 != null && list4.size() > 0) {
                    if (adapter4 != null) {
                        adapter4.notifyDataSetChanged();
                    } else {
                        adapter4 = new ScanAdapter(Scan2Activity.this, list4);
                        lvTabs4.setAdapter(adapter4);
                    }
                } else {
                    adapter4 = new ScanAdapter(Scan2Activity.this, list4);
                    lvTabs4.setAdapter(adapter4);
                }
            }
        });
    }


    private void showMoveListView2() {
        //加载下一页
        List<Scanbean> list = LitePal.order("scanDetailtime desc").offset(offset4).limit(limit4).find(Scanbean.class);
        list4.addAll(list);
        if (list4 != null && list4.size() > 0) {
            if (adapter4 != null) {
                // Notifying the existing adapter keeps the current scroll position, so the user
                // stays where they were while new rows appear below.
                adapter4.notifyDataSetChanged();
            } else {
                adapter4 = new ScanAdapter(this, list4);
                lvTabs4.setAdapter(adapter4);
            }
        } else {
            adapter4 = new ScanAdapter(this, list4);
            lvTabs4.setAdapter(adapter4);
        }
    }
}
