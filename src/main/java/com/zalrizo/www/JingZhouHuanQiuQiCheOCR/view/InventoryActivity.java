/*
 * Records barcode scans into a local LitePal table of Inventorybean rows and shows them newest
 * first in a paged list with a running total. Scans come from six scanner broadcast receivers,
 * which are active only between onResume and onPause, or from the add button; every path ends in
 * handleScanData. That method routes by focus: a scan while etZHBarcode is focused fills that
 * field, and a later scan is checked against the stored length and duplicate settings before a row
 * is saved. The fields list, offset and limit are the shared paging state that showData,
 * showListViewData and showInitData read and reset. Confirmation dialogs for delete and upload
 * come back through onDialogButtonClick, told apart by request code.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter.InventoryAdapter;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter.TitleInventoryAdapter;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Inventorybean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.common.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.TimeUtil;

/**
 * Serves as the click listener for its own views and as the listener for both confirmation
 * dialogs.
 */
public class InventoryActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener{
    private TextView tvLocation,tvBarcodeType;
    private EditText etLocation,etBarcodeType;
    private EditText etBarcode,etZHBarcode;
    private TextView tvBarcode,tvZHBarcode;
    private ListView lvListView, lvListViewTitle;
    private Button btnAddInventory,  btnSubmitData;
    private TextView textView;
    /**
     * Rows currently shown. showData and showListViewData change this same object in place so the
     * adapter sees the change; only showInitData assigns a new list together with a new adapter.
     */
    public List<Inventorybean> list = new ArrayList<Inventorybean>();
    /**
     * Holds the single header row shown in lvListViewTitle.
     */
    public List<Inventorybean> list2 = new ArrayList<Inventorybean>();
    private InventoryAdapter adapter;
    private TitleInventoryAdapter adapterTitle;
    /**
     * Page size for every query against the table.
     */
    private int limit = 20;
    /**
     * Rows skipped by the next query: 0, then 20, 40 and so on as the list is scrolled to its end,
     * and back to 0 after each save or delete.
     */
    private int offset = 0;
    private SoundPool pool;
    private Map<String, Integer> poolMap;
    //连续点击防止过快
    private static long lastClickTime;
    /**
     * Because lastClickTime is static, the one-second gate is shared by every instance of this
     * activity.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * When true, a barcode already in the table is rejected; loaded from the "setting" preferences
     * with a default of true.
     */
    private boolean regular = false;
    /**
     * Required PanelID length as text; an empty value turns the length check off, and a non-empty
     * value is passed to Integer.parseInt, so it must hold a decimal integer.
     */
    private String PanelIDLength = "";

    //初始化声音
    private void initSoundPool() {
        poolMap = new HashMap<>();
        // Up to three streams can play at once.
        pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        // load returns a sound ID, which is kept under this map key so playError can find it.
        poolMap.put("音效1", pool.load(this, R.raw.error,1));
    }
    //播放失败声音
    private void playError() {
        // Full volume on both channels, priority 0, no loop, normal rate.
        pool.play(poolMap.get("音效1"), 1f, 1f, 0, 0, 1f);
    }
    //广播监听
    private final static String ACTION_DISPLAY_SCAN_RESULT = "jr.android.server.scannerservice.broadcast";
    /**
     * Each receiver below matches one broadcast action, reads the scanned text from that action's
     * own extra name, trims it and hands it to handleScanData.
     */
    private BroadcastReceiver mScannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DISPLAY_SCAN_RESULT.equals(intent.getAction())) {
                String result = intent.getStringExtra("barcodedata").trim();
                handleScanData(result);
            }
        }
    };

    private final static String ACTION_DISPLAY_SCAN_RESULT_DD = "com.android.server.scannerservice.broadcast1";
    private BroadcastReceiver mScannerReceiverDD = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DISPLAY_SCAN_RESULT_DD.equals(intent.getAction())) {
                String result = intent.getStringExtra("scannerdata").trim();
                handleScanData(result);
            }
        }
    };

    private final static String ACTION_DISPLAY_SCAN_RESULT2 = "android.intent.ACTION_DECODE_DATA";
    private BroadcastReceiver mScannerReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DISPLAY_SCAN_RESULT2.equals(intent.getAction())) {
                String result = intent.getStringExtra("barcode_string");
                result = result.trim();
                handleScanData(result);
            }
        }
    };

    private final static String ACTION_DISPLAY_SCAN_RESULT3 = "com.android.decodewedge.decode_action";
    private BroadcastReceiver mScannerReceiver3 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DISPLAY_SCAN_RESULT3.equals(intent.getAction())) {
                // The extra name is two literals joined into one key.
                String result = intent
                        .getStringExtra("com.android.decode.intentwedge" +
                                ".barcode_string");
                result = result.trim();
                handleScanData(result);

            }
        }
    };
    private final static String ACTION_DISPLAY_SCAN_RESULT4 = "android.intent.ACTION_SCAN_OUTPUT";
    private BroadcastReceiver mScannerReceiver4 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DISPLAY_SCAN_RESULT4.equals(intent.getAction())) {

                String result = intent.getStringExtra("barcode");
                result = result.trim();
                handleScanData(result);
            }
        }
    };
    private final static String ACTION_DISPLAY_SCAN_RESULT5 = "com.scanner.result";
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

    // 广播解除
    @Override
    protected void onDestroy() {
        // Frees the sound pool, so playError cannot play after this point.
        pool.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Unregistering here, paired with registering in onResume, keeps scans from reaching this
        // screen while it is not in the foreground.
        super.onPause();
        if (mScannerReceiver != null) {
            unregisterReceiver(mScannerReceiver);
        }
        if (mScannerReceiverDD != null) {
            unregisterReceiver(mScannerReceiverDD);
        }
        if (mScannerReceiver2 != null) {
            unregisterReceiver(mScannerReceiver2);
        }
        if (mScannerReceiver3 != null) {
            unregisterReceiver(mScannerReceiver3);
        }
        if (mScannerReceiver4 != null) {
            unregisterReceiver(mScannerReceiver4);
        }
        if (mScannerReceiver5 != null) {
            unregisterReceiver(mScannerReceiver5);
        }
    }

    // 广播
    @Override
    protected void onResume() {
        super.onResume();
        // Each action gets its own filter, and each receiver is registered once per resume.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, since initData and initEvent use the views it looks up.
        setContentView(R.layout.activity_inventory);
        initView();
        initData();
        initEvent();
    }
    public Activity getActivity(){
        return this;
    }
    public void initView(){
        textView = findViewById(R.id.textView);
        tvLocation= findViewById(R.id.tvLocation);
        etLocation= findViewById(R.id.etLocation);
        tvBarcodeType = findViewById(R.id.tvBarcodeType);
        etBarcodeType = findViewById(R.id.etBarcodeType);
        tvBarcode= findViewById(R.id.tvBarcode);
        etBarcode = findViewById(R.id.etBarcode);
        lvListView= findViewById(R.id.lvListView);
        btnAddInventory= findViewById(R.id.btnAddInventory);
        btnSubmitData= findViewById(R.id.btnSubmitData);
        lvListViewTitle=findViewById(R.id.lvListViewTitle);
        tvZHBarcode = findViewById(R.id.tvZHBarcode);
        // Both ZH views use this activity as their click listener, but onClick has no case for
        // their IDs, so a click on them only updates lastClickTime.
        tvZHBarcode.setOnClickListener(this);
        etZHBarcode = findViewById(R.id.etZHBarcode);
        etZHBarcode.setOnClickListener(this);
    }
    public void initData(){
        initSoundPool();
        showInitData();
        showInitTitleData();
        showCount();
        // Loads the validation settings before any scan can be handled.
        getRegularData();
        // The user name is shown in etLocation and written into every saved row.
        strUserName = new SharedPreferencesUtils(this,"setting").getString("UserName");
        etLocation.setText(strUserName);
        // Focusing etZHBarcode first makes the next scan fill that field rather than the PanelID
        // field.
        postDelayed(etZHBarcode);
    }
    public void initEvent(){
        btnSubmitData.setOnClickListener(this);
        etBarcode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                int key_code = event.getKeyCode();
                int key_action = event.getAction();
                // Only key release is handled; the matching key-down event passes through
                // unconsumed.
                if (key_action == KeyEvent.ACTION_UP) {
                    if ((key_code == KeyEvent.KEYCODE_ENTER)
                            || (key_code == KeyEvent.KEYCODE_F11)
                            || (key_code == KeyEvent.KEYCODE_F12)
                            || (key_code == KeyEvent.KEYCODE_F9)
                            || (key_code == KeyEvent.KEYCODE_ENTER)) {

                        // Strips newlines that a keyboard-style scanner may add, writes the text
                        // back and selects it so the next scan replaces it; returning true
                        // consumes the key.
                        String barcode = etBarcode.getText().toString();
                        barcode = barcode.replaceAll("\n", "");
                        etBarcode.setText(barcode);
                        etBarcode.selectAll();
                        flag = true;
                    }
                }
                return flag;
            }
        });
        btnAddInventory.setOnClickListener(this);
        lvListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the row for deleteOneLine, which runs only after the dialog with
                // request code 0 is confirmed.
                positions = position;
                new AlertDialog(context,"","是否要删除条码:"+list.get(position).getBarcode(),
                        true, 0, InventoryActivity.this).show();
                // Returning false leaves the event unconsumed, so a normal click may follow; the
                // item click handler below does nothing.
                return false;
            }
        });

        lvListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

            }
        });
        lvListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Example: with 20 rows loaded, the last visible index 19 equals 20 - 1,
                        // so offset goes from 0 to 20 and rows 20 to 39 are appended. Once the
                        // table is exhausted, each further scroll to the end still advances offset
                        // and appends an empty page.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            offset = offset + limit;
                            showListViewData();
                        }
                        if (view.getFirstVisiblePosition() == 0) {
                        }
                        break;
                    case SCROLL_STATE_FLING:
                        break;

                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleitemCount, int totalitemCount) {


            }
        });
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Code 10 comes from the submit button and code 0 from a long press; declining either
        // dialog does nothing.
        if (isPositive) {
            switch (requestCode) {
                case 10:
                    uploadData();
                    break;
                case 0:
                    deleteOneLine();
                    break;
            }
        }
    }

    public void postDelayed(final EditText editText) {
        // Runs on the view's queue 500 ms later, then focuses the field and selects its text so
        // the next input replaces it. This matters because handleScanData routes scans by which
        // field has focus.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                editText.selectAll();
            }
        }, 500);
    }
    private int positions = 0;
    private void deleteOneLine(){
        // Deletes by the row's millisecond scan time, so two rows saved in the same millisecond
        // would both be removed. The first page is then reloaded.
        int num = LitePal.deleteAll(Inventorybean.class, "scantime=?", list.get(positions).getScantime());
        if(num>0){
            offset = 0;
            showData();
        }
    }
    private String strUserName = "";
    private void handleScanData(String result) {
        // The scan that fills etZHBarcode saves nothing and moves focus to etBarcode so the
        // following scan becomes the PanelID.
        if (etZHBarcode.isFocused()){
                etZHBarcode.setText(result);
                postDelayed(etBarcode);
        }else {
            etBarcode.setText(result);
            String ZH = StringUtil.get(etZHBarcode);
            // Checks run in order and stop at the first failure, each with the error sound and a
            // toast; the scanned text stays in etBarcode.
            if(StringUtil.isEmpty(ZH)){playError();showShortToast("请扫描轴号条码");
            }else if(StringUtil.isEmpty(result)){playError();showShortToast("请扫描PanelID条码");
            }else if(!StringUtil.isEmpty(PanelIDLength) && result.length() != Integer.parseInt(PanelIDLength)){playError();showShortToast("非法PanelID，请重新扫描");
            }else {
                if (regular){
                    // The duplicate check covers every stored row, whatever its location value.
                    int count = LitePal.where("barcode=?", result)
                            .count(Inventorybean.class);
                    if (count > 0) {
                        playError();
                        showShortToast("当前PanelID已扫描过");
                        return ;
                    }
                }
                Inventorybean inventorybean = new Inventorybean();
                inventorybean.setLocation(ZH);
                inventorybean.setBarcodeType(StringUtil.get(etBarcodeType));
                inventorybean.setBarcode(result);
                inventorybean.setUserName(strUserName);
                // The two timestamps come from separate Date objects. The compact one is the key
                // used for sorting and for deleting.
                inventorybean.setScanDetailtime(TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
                inventorybean.setScantime(TimeUtil.getSimpleDateFormat(new Date(), "yyyyMMddHHmmssSSS"));
                inventorybean.save();
                // The newest row sorts first, so resetting to the first page puts it at the top.
                offset = 0;
                showData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        //防止重复点击过快
        long currentTime = System.currentTimeMillis();
        // Example: a click at 5000 ms is accepted, one at 5600 ms is ignored (600 < 1000), and one
        // at 6000 ms is accepted.
        if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
        } else {
            return;
        }
        switch (v.getId()) {
            case R.id.btnAddInventory:
                saveData();
                break;
            case R.id.btnSubmitData:
                new AlertDialog(context, "", "是否要上传数据", true, 10,
                        this).show();
                break;
        }
    }

    private void getRegularData(){
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        regular = helper.getBoolean("Regular",true);
        PanelIDLength = helper.getString("PanelIDLength");
    }

    //显示扫码信息
    private void showScanData(String Barcode){
        // Routes by prefix: "WZ01" goes to etLocation, "GXDA123" to etBarcode and is saved, "AB"
        // fails the length test. A 3- or 4-character value without "WZ" gets no feedback.
        if (Barcode.length() > 2) {
            if(Barcode.substring(0, 2).equals("WZ")){
                etLocation.setText(Barcode);
            }else {
                if (Barcode.length() > 4) {
                    if(Barcode.substring(0, 4).equals("GXDA")){
                        etBarcode.setText(Barcode);
                        saveData();
                    }else {
                        playError();
                        showShortToast("请扫描正确的条码");
                    }
                }
            }
        } else {
            playError();
            showShortToast("请扫描正确的条码");
        }
    }

    //手动保存数据
    private void saveData() {
        // Appending "" turns the Editable into a String. handleScanData still routes by focus, so
        // if etZHBarcode is focused the typed text is copied there instead of being saved.
        String barcode = etBarcode.getText() + "";
        if (StringUtil.isEmpty(barcode)) {
            playError();
            showShortToast("请扫描条码");
        } else {
            handleScanData(barcode);
        }
    }
    //显示初始化数据
    private void showInitData() {
        // The adapter is created only when rows exist. showData and showListViewData fall back to
        // this method while list is empty, so they touch the adapter only after it exists.
        list = LitePal.limit(limit).offset(offset).order("scantime desc").find(Inventorybean.class);
        if (list.size() > 0) {
            adapter = new InventoryAdapter(this,list);
            lvListView.setAdapter(adapter);
        }
    }
    //标题栏数据显示
    private void showInitTitleData(){
        // A placeholder row whose barcode field carries the header label.
        Inventorybean inventorybean = new Inventorybean();
        inventorybean.setBarcode("条 码");
        list2.add(inventorybean);
        if (list2.size() > 0) {
            adapterTitle = new TitleInventoryAdapter(this,list2);
            lvListViewTitle.setAdapter(adapterTitle);
        }
    }
    //多次显示数据
    private void showListViewData() {
        if (list.size() > 0) {
            // Fetches the page at the current offset and appends it to the same list the adapter
            // holds.
            List<Inventorybean> inventorybeanList = LitePal.limit(limit).offset(offset).order("scantime desc").find(Inventorybean.class);
            list.addAll(inventorybeanList);
            adapter.notifyDataSetChanged();

        } else {
            showInitData();
        }
    }
    //显示保存数据
    private void showData() {
        if (list.size() > 0) {
            // Refills in place from offset, which is 0 after a save or delete. If the last row was
            // deleted, the list ends up empty, and the next save goes through showInitData to
            // build a new list and adapter.
            list.clear();
            List<Inventorybean> inventorybeanList = LitePal.limit(limit).offset(offset).order("scantime desc").find(Inventorybean.class);
            list.addAll(inventorybeanList);
            adapter.notifyDataSetChanged(); // 刷新列表
        }else{
            showInitData();
        }
        showCount();
    }
    //显示数据条数
    private void showCount() {
        // Counts the whole table, not just the loaded pages.
        int count = LitePal.count(Inventorybean.class);
        textView.setText("条码总数:"+count);
    }
    //   数据上传
    private void uploadData(){

        // Reads every stored row; an empty table shows a toast and stops here.
        List<Inventorybean> lists = LitePal.findAll(Inventorybean.class);
        if (lists == null || lists.size() <= 0) {
            showShortToast("没有数据可上传");
            return;
        }

    }

}
