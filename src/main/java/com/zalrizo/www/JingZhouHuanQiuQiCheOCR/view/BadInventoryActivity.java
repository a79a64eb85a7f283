/*
 * Records defect barcodes on a scanner handset. Five broadcast receivers, each listening for one
 * scanner action and reading its own extra key, and the save button that resubmits the entry box
 * all feed handleScanData. That method can refuse a barcode already stored, saves a
 * BadInventorybean row through LitePal with two time stamps, and reloads the first page. The list
 * shows pages of 20, newest scantime first, and appends the next page when scrolled to the bottom;
 * a long press removes rows after a confirm dialog. list, offset and adapter are the shared state
 * the load methods keep in step.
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
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter.BadInventoryAdapter;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter.TitleBadInventoryAdapter;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.BadInventorybean;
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

public class BadInventoryActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Every action below has its own receiver, and each receiver reads the barcode from a
     * different intent extra key.
     */
    private static final String ACTION_DISPLAY_SCAN_RESULT_DD =
            "com.android.server.scannerservice.broadcast1";

    private static final String ACTION_DISPLAY_SCAN_RESULT =
            "jr.android.server.scannerservice.broadcast";
    private static final String ACTION_DISPLAY_SCAN_RESULT2 =
            "android.intent.ACTION_DECODE_DATA";
    private static final String ACTION_DISPLAY_SCAN_RESULT3 =
            "com.android.decodewedge.decode_action";
    private static final String ACTION_DISPLAY_SCAN_RESULT4 =
            "android.intent.ACTION_SCAN_OUTPUT";


    private ListView lvListView;//瑕疵品清单
    private ListView lvListViewTitle;//标题
    private TextView tvBarcode;//条码
    private EditText etBarcode;//条码框
    private TextView textView;//条码总数
    private Button btnAddInventory;//保存


    /**
     * Backing rows of the page adapter. showData and showListViewData change this same list in
     * place and then notify the adapter, while showInitData replaces it and builds a new adapter;
     * both paths exist because adapter stays null until a page has rows.
     */
    public List<BadInventorybean> list = new ArrayList<>();
    /**
     * Holds only the header row built in showInitTitleData.
     */
    public List<BadInventorybean> list2 = new ArrayList<>();
    private BadInventoryAdapter adapter;
    private TitleBadInventoryAdapter adapterTitle;
    private int limit = 20;//每页数据
    /**
     * Grows by limit on each bottom scroll (0, 20, 40...) and returns to 0 after a save or delete,
     * so the reload starts at the newest row.
     */
    private int offset = 0;//查询偏移量
    private boolean regular = false;//是否去重
    /**
     * Row index from the last long press, held until the confirm dialog answers so deleteOneLine
     * removes that row.
     */
    private int positions = 0;
    private String strUserName = "";

    //播放器
    private SoundPool pool;//设置声音池
    private Map<String, Integer> poolMap;//用于存放音频的哈希图

    /**
     * 初始化SoundPool的方法
     */
    private void initSoundPool() {
        //Map用于存放音频
        poolMap = new HashMap<>();
        //第一个参数：池中的最大流数是3，第二个参数：流类型音乐流，第三个参数：采样率，设置为0。
        pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        //加载一个音频文件，返回的ID用于在pool中进行播放
        poolMap.put("音频1", pool.load(this, R.raw.error, 1));
    }

    /**
     * 播放声音error
     */
    private void playError() {
        //第一个参数：音频的ID；第二个参数：左音量；第三个参数：右音量；
        //第四个参数：优先级；第五个参数：循环模式；第六个参数：播放速率
        pool.play(poolMap.get("音频1"), 1, 1, 0, 0, 1);
    }

    //暂停时将自己的广播接收器移除，避免在其他页面时也被调用。
    @Override
    protected void onDestroy() {
        // Releases the pool built in initSoundPool; the receivers were already removed in onPause,
        // so no scan reaches playError after this.
        pool.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Android throws when unregistering a receiver that is not registered, so this set must
        // match the five receivers onResume adds.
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
    }

    //重新恢复时为各扫描广播注册接收器
    @Override
    protected void onResume() {
        super.onResume();
        // Each receiver gets a filter with a single action, so it fires only for that broadcast;
        // the equals check inside onReceive repeats the same guard.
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
    }

    private BroadcastReceiver mScannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DISPLAY_SCAN_RESULT.equals(intent.getAction())) {
                // trim runs on the raw extra, and getStringExtra returns null when barcodedata is
                // absent, so trim then throws; each receiver below does the same with its own key.
                String result = intent.getStringExtra("barcodedata").trim();
                handleScanData(result);
            }

        }
    };

    private BroadcastReceiver mScannerReceiverDD = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DISPLAY_SCAN_RESULT_DD.equals(intent.getAction())) {
                String result = intent.getStringExtra("scannerdata").trim();
                handleScanData(result);
            }

        }
    };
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
                handleScanData(result);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bad_inventory);
        // initView runs first because initData and initEvent use the views it looks up, and
        // initData needs textView for showCount.
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        textView = findViewById(R.id.textView);
        tvBarcode = findViewById(R.id.tvBarcode);
        etBarcode = findViewById(R.id.etBarcode);
        lvListViewTitle = findViewById(R.id.lvListViewTitle);
        lvListView = findViewById(R.id.lvListView);
        btnAddInventory = findViewById(R.id.btnAddInventory);
    }

    @Override
    public void initData() {
        initSoundPool();
        showInitData();
        showInitTitleData();
        showCount();
        // Regular and UserName are read only here, so a changed setting takes effect only when the
        // screen is created again.
        getRegularData();
        SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(this, "setting");
        strUserName = preferencesUtils.getString("UserName");
    }

    @Override
    public void initEvent() {
        btnAddInventory.setOnClickListener(this);
        etBarcode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                int code = event.getKeyCode();
                int action = event.getAction();
                // Only key-up of Enter, F9, F11 or F12 is handled: the box text loses its newlines
                // and is selected, so the next entry replaces it. Nothing is saved here; the text
                // is saved only through the save button. Returning true consumes those key-ups.
                if (action == KeyEvent.ACTION_UP && (code == KeyEvent.KEYCODE_ENTER // 回车键
                        || code == KeyEvent.KEYCODE_F11
                        || code == KeyEvent.KEYCODE_F12
                        || code == KeyEvent.KEYCODE_F9
                        || code == KeyEvent.KEYCODE_ENTER //回车键
                )) {
                    //去掉条码中的换行
                    String  barcode = etBarcode.getText().toString().replaceAll("\n","");
                    etBarcode.setText(barcode);
                    etBarcode.selectAll();
                    flag = true;
                }
                return flag;
            }
        });
        lvListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                positions = position;
                // The message names the row's barcode; request code 0 is what onDialogButtonClick
                // routes to deleteOneLine, so any new dialog needs a different code.
                new AlertDialog(context,"","是否要删除条码:"+list.get(position).getBarcode(),true,0,BadInventoryActivity.this).show();
                return false;
            }
        });
        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        lvListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:// 空闲状态
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // When scrolling stops with the last row visible, offset moves one
                            // page forward and showListViewData appends it: with 20 rows shown,
                            // offset becomes 20 and rows 21 to 40 follow. Once the table is
                            // exhausted, each later stop at the bottom still adds 20 to offset but
                            // appends nothing.
                            offset = offset + limit;
                            showListViewData();
                            break;
                        }
                        // 判断滚动到顶部
                        if (view.getFirstVisiblePosition() == 0) {

                        }
                        break;
                    case SCROLL_STATE_FLING:// 滚动状态
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:// 触摸后滚动
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Negative answers and request codes other than 0 are ignored.
        if (isPositive) {
            switch (requestCode) {
                case 0:
                    deleteOneLine();
                    break;
            }
        }
    }

    private void deleteOneLine() {
        // Deletes by scantime, a 17-digit millisecond stamp, so every row sharing that stamp is
        // removed. The list is refreshed, from its first page, only when something was deleted.
        int num = LitePal.deleteAll(BadInventorybean.class, "scantime=?", list.get(positions).getScantime());
        if (num > 0) {
            offset = 0;
            showData();
        }
    }

    private void handleScanData(String barcode) {
        // The barcode is shown in the box before any check, so a refused one stays visible.
        etBarcode.setText(barcode);
        if (StringUtil.isEmpty(barcode)) {
            playError();
            showShortToast("请扫描条码");
        } else {
            if (regular) {
                // The count covers the whole table, not only the loaded page, so a barcode stored
                // in any earlier row is refused with the error sound.
                int count = LitePal.where("barcode=?", barcode).count(BadInventorybean.class);
                if (count > 0) {
                    playError();
                    showShortToast("当前条码已扫描过");
                    return;
                }
            }
            BadInventorybean inventorybean = new BadInventorybean();
            inventorybean.setLocation("");
            inventorybean.setBarcode(barcode);
            inventorybean.setUserName(strUserName);
            // Two stamps from separate Date objects: a readable one to the second and scantime to
            // the millisecond. scantime's digits are fixed width, so string order equals time
            // order, which the scantime desc ordering needs to list the newest first.
            inventorybean.setScanDetailtime(TimeUtil.getSimpleDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
            inventorybean.setScantime(TimeUtil.getSimpleDateFormat(new Date(), "yyyyMMddHHmmssSSS"));
            inventorybean.save();
            // The new row has the newest scantime, so the first page shown after the reset
            // contains it.
            offset = 0;
            showData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddInventory:
                saveData();
                break;
            default:
                break;
        }
    }

    //获取是否去重
    private void getRegularData() {
        SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(this, "setting");
        // Defaults to false, so duplicates are accepted until Regular is set.
        regular = preferencesUtils.getBoolean("Regular", false);
    }

    //保存条码框中的条码
    private void saveData() {
        // The box still holds the last scanned barcode after handleScanData, so pressing save
        // right after a scan stores it again as a new row unless dedup is on.
        String barcode = etBarcode.getText()+"";
        if (StringUtil.isEmpty(barcode)) {
            playError();
            showShortToast("请扫描条码");
        } else {
            handleScanData(barcode);
        }
    }

    //ListView初始化数据
    private void showInitData() {
        // Replaces list with the page at offset and builds the adapter only when rows exist; on an
        // empty table adapter stays null, which is why showData and showListViewData fall back
        // here while list is empty.
        list = LitePal.limit(limit).offset(offset).order("scantime desc").find(BadInventorybean.class);
        if (list.size() > 0) {
            adapter = new BadInventoryAdapter(this, list);
            lvListView.setAdapter(adapter);
        }
    }
    private void showInitTitleData() {
        // A placeholder bean whose barcode field carries the header text stands in for the title
        // row of lvListViewTitle.
        BadInventorybean inventorybean = new BadInventorybean();
        inventorybean.setBarcode("条 码");
        list2.add(inventorybean);
        if (list2.size() > 0) {
            adapterTitle = new TitleBadInventoryAdapter(this, list2);
            lvListViewTitle.setAdapter(adapterTitle);
        }
    }

    //ListView加载数据
    private void showListViewData() {
        if (list.size() > 0) {
            // Appends the page at offset to the rows already loaded rather than replacing them.
            List<BadInventorybean> list_Data = LitePal.limit(limit).offset(offset).order("scantime desc").find(BadInventorybean.class);
            list.addAll(list_Data);
            adapter.notifyDataSetChanged();
        } else {
            showInitData();
        }
    }

    //ListView更新数据
    private void showData() {
        if (list.size() > 0) {
            // Reloads only the page at offset, which both callers set to 0, so rows appended by
            // scrolling are dropped and the view returns to the newest page.
            list.clear();
            List<BadInventorybean> inventorybeanList = LitePal.limit(limit).offset(offset).order("scantime desc").find(BadInventorybean.class);
            list.addAll(inventorybeanList);
            adapter.notifyDataSetChanged();
        } else {
            showInitData();
        }
        showCount();
    }

    private void showCount() {
        // Counts every stored row, so the total can exceed the rows loaded into the list.
        int count = LitePal.count(BadInventorybean.class);
        textView.setText("条码总数:"+count);
    }
}
