/*
 * Runs the home screen: it opens the scanning, query and settings screens, exports stored records
 * to .xls files and clears stored data. onCreate builds the views, reads the launching intent and
 * the remembered export name, wires the click listeners, requests permissions, and then broadcasts
 * scanner-service settings that name the action and extra key for delivering barcodes. onDestroy
 * broadcasts a different action name and ends the process. Each export runs in an AsyncTask: the
 * task shows a progress dialog, the worker queries LitePal and writes the sheet, and the task
 * dismisses the dialog. Clearing data passes through a confirm dialog, then a text-entry window,
 * and finishes in onActivityResult.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.BadInventorybean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Importbean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.ReturnDatabean2;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Scanbean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.common.SharedPreferencesUtils;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.net.HttpURL;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.net.Okhttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.LitePal;

import top.eg100.code.excel.jxlhelper.ExcelManager;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.EditTextInfoWindow;
import zuo.biao.library.ui.WebViewActivity;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.TimeUtil;

/**
 * Serves as the click listener for all six menu rows and as the callback for the clear-data
 * confirm dialog.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Request code for the text-entry window opened by editName; onActivityResult matches it to
     * run the clear, while the Settings screen uses request code 0.
     */
    private static final int REQUEST_TO_EDIT_TEXT_INFO = 30;

    private TextView textView;
    /**
     * 数据清空
     */
    private TextView tvIocnMainActivityDelete;
    private TextView tvMainActivityDelete;
    private LinearLayout llMainActivityDelete;
    /**
     * 设置
     */
    private TextView tvIocnMainActivitySetting;
    private TextView tvMainActivitySetting;
    private LinearLayout llMainActivitySetting;
    /**
     * 采集(良品采集)
     */
    private TextView tvIocnMainActivityGoodInventory;
    private TextView tvMainActivityGoodInventory;
    private LinearLayout llMainActivityGoodInventory;
    /**
     * 采集(不良品采集)
     */
    private TextView tvIocnMainActivityBadInventory;
    private TextView tvMainActivityBadInventory;
    private LinearLayout llMainActivityBadInventory;
    /**
     * 导出(良品导出)
     */
    private TextView tvIocnMainActivityGoodExport;
    private TextView tvMainActivityGoodExport;
    private LinearLayout llMainActivityGoodExport;
    /**
     * 导出(不良品导出)
     */
    private TextView tvIocnMainActivityBadExport;
    private TextView tvMainActivityBadExport;
    private LinearLayout llMainActivityBadExport;

    /**
     * Prefix for good-product export files. getExportNameData overwrites it from the "setting"
     * preferences, so this initial literal only applies until initData runs.
     */
    String exportName = "12345";
    private String Permission = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();
        initEvent();
        checkPermission();
        // The action_barcode_broadcast extra sets the broadcast action name for scan results, and
        // key_barcode_broadcast sets the name of the extra that carries the data.
        Intent intent = new Intent("com.android.scanner.service_settings");
        intent.putExtra("action_barcode_broadcast", "com.android.server.scannerservice.broadcast1");
        intent.putExtra("key_barcode_broadcast", "scannerdata");
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the same settings again, but with the action name that lacks the trailing 1, so
        // the name set in onCreate is replaced when this screen is destroyed.
        Intent intent = new Intent("com.android.scanner.service_settings");
        intent.putExtra("action_barcode_broadcast", "com.android.server.scannerservice.broadcast");
        intent.putExtra("key_barcode_broadcast", "scannerdata");
        sendBroadcast(intent);
        // Ends the whole process after this screen is destroyed, so any other activity of the app
        // and any export task still running stop with it.
        System.exit(0);
    }

    /**
     * 权限动态申请
     **/
    private void checkPermission() {
        // Only onFinish does real work: it opens the LitePal database once the request flow
        // completes. Denials and grants of single permissions are ignored, and closing the prompt
        // only shows a toast.
        HiPermission.create(this)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        showShortToast("用户关闭权限申请");
                    }

                    @Override
                    public void onFinish() {
                        LitePal.getDatabase();
                    }

                    @Override
                    public void onDeny(String permisson, int position) {

                    }

                    @Override
                    public void onGuarantee(String permisson, int position) {

                    }
                });

    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public void initView() {//必须调用
        // The icon TextViews below render their text as glyphs from this asset font; a view that
        // misses the typeface shows its raw characters instead of an icon.
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");

        textView = findViewById(R.id.textView);

        /***************************数据清空************************************/
        //清空
        tvIocnMainActivityDelete = findViewById(R.id.tvIocnMainActivityDelete);
        tvMainActivityDelete = findViewById(R.id.tvMainActivityDelete);
        llMainActivityDelete = findViewById(R.id.llMainActivityDelete);
        tvIocnMainActivityDelete.setTypeface(iconfont);//设置图标
        /***************************设置************************************/
        //设置
        tvIocnMainActivitySetting = findViewById(R.id.tvIocnMainActivitySetting);
        tvMainActivitySetting = findViewById(R.id.tvMainActivitySetting);
        llMainActivitySetting = findViewById(R.id.llMainActivitySetting);
        tvIocnMainActivitySetting.setTypeface(iconfont);//设置图标
        /***************************良品采集************************************/
        //良品采集
        tvIocnMainActivityGoodInventory = findViewById(R.id.tvIocnMainActivityGoodInventory);
        tvIocnMainActivityGoodInventory.setTypeface(iconfont);//设置图标
        tvMainActivityGoodInventory = findViewById(R.id.tvMainActivityGoodInventory);
        llMainActivityGoodInventory = findViewById(R.id.llMainActivityGoodInventory);
        /***************************不良品采集************************************/
        //不良品采集
        tvIocnMainActivityBadInventory = findViewById(R.id.tvIocnMainActivityBadInventory);
        tvIocnMainActivityBadInventory.setTypeface(iconfont);//设置图标
        tvMainActivityBadInventory = findViewById(R.id.tvMainActivityBadInventory);
        llMainActivityBadInventory = findViewById(R.id.llMainActivityBadInventory);
        /***************************良品导出************************************/
        //良品导出
        tvIocnMainActivityGoodExport = findViewById(R.id.tvIocnMainActivityGoodExport);
        tvIocnMainActivityGoodExport.setTypeface(iconfont);//设置图标
        tvMainActivityGoodExport = findViewById(R.id.tvMainActivityGoodExport);
        llMainActivityGoodExport = findViewById(R.id.llMainActivityGoodExport);
        /***************************不良品导出************************************/
        //不良品导出
        tvIocnMainActivityBadExport = findViewById(R.id.tvIocnMainActivityBadExport);
        tvIocnMainActivityBadExport.setTypeface(iconfont);//设置图标
        tvMainActivityBadExport = findViewById(R.id.tvMainActivityBadExport);
        llMainActivityBadExport = findViewById(R.id.llMainActivityBadExport);
    }

    @Override
    public void initData() {//必须调用
        Permission = getIntent().getStringExtra("Permission");
        // Loads the remembered export name at creation; onActivityResult repeats this when
        // Settings returns RESULT_OK.
        getExportNameData();
    }

    @Override
    public void initEvent() {//必须调用
        // Only the six row layouts are registered, and onClick tells them apart by view id.
        llMainActivityGoodInventory.setOnClickListener(this);
        llMainActivityBadInventory.setOnClickListener(this);
        llMainActivityGoodExport.setOnClickListener(this);
        llMainActivityBadExport.setOnClickListener(this);
        llMainActivityDelete.setOnClickListener(this);
        llMainActivitySetting.setOnClickListener(this);

    }

    /**
     * Minimum gap in milliseconds between two accepted clicks.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so the last accepted time is shared by every instance of this screen within the
     * process; it starts at 0, so the first click always passes.
     */
    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // A click less than MIN_CLICK_DELAY_TIME after the last accepted one is dropped and does
        // not move lastClickTime. Example: with a click accepted at 10000 ms, a click at 10600 is
        // ignored (gap 600) and a click at 11000 is accepted (gap 1000).
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            lastClickTime = curClickTime;
            switch (v.getId()) {
                case R.id.llMainActivityGoodInventory:
                    startActivity(new Intent(this, ScanActivity.class));
                    break;
                case R.id.llMainActivityBadInventory:
                    // The bad-product collection row opens QueryActivity, which lists the imported
                    // records.
                    startActivity(new Intent(this, QueryActivity.class));
                    break;
                case R.id.llMainActivityGoodExport:
                    // Each accepted click creates a new task, and nothing here waits for an
                    // earlier export, so clicks at least a second apart each start their own.
                    new ExportDataTask().execute();
                    break;
                case R.id.llMainActivityBadExport:
                    new BadExportDataTask().execute();
                    break;
                case R.id.llMainActivityDelete:
                    // Request code 0 is the value onDialogButtonClick switches on to move on to
                    // the password entry.
                    new AlertDialog(context, "", "是否要清空所有数据?", true, 0, this).show();
                    break;
                case R.id.llMainActivitySetting:
                    // Request code 0 makes onActivityResult reload the export name when Settings
                    // finishes with RESULT_OK; any other result leaves exportName unchanged.
                    toActivity(new Intent(this, SettingActivity.class), 0);
                    break;
            }
        }
    }


    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Only a positive answer to the request-code-0 dialog moves on; a negative answer just
        // closes the dialog.
        if (isPositive) {//确认
            switch (requestCode) {
                case 0:
                    editName();
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes, so backing out of the
        // entry window deletes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TO_EDIT_TEXT_INFO:
                    if (data != null) {
                        // The entered text must equal this fixed literal before anything is
                        // cleared. Only the Scanbean and Importbean tables are emptied;
                        // BadInventorybean rows stay and can still be exported.
                        if (data.getStringExtra("RESULT_VALUE").equals("123456")) {
                            LitePal.deleteAll(Scanbean.class);
                            LitePal.deleteAll(Importbean.class);
                            showShortToast("删除成功");
                        } else {
                            showShortToast("密码错误");

                        }
                    }
                    break;
                case 0:
                    getExportNameData();
                    break;
            }
        }
    }


    private void editName() {
        // Opens the text-entry window titled for the delete password with an empty starting value;
        // its result comes back to onActivityResult under REQUEST_TO_EDIT_TEXT_INFO.
        intent = EditTextInfoWindow.createIntent(context, 200, "输入删除密码", "");
        toActivity(intent, REQUEST_TO_EDIT_TEXT_INFO, false);
    }

    /**
     * Runs the good-product export off the UI thread, between showing the progress dialog and
     * dismissing it.
     */
    class ExportDataTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            showProgressDialog("卖力导出中...");

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            export();
            // The result is always true, and onPostExecute does not read it; success or failure is
            // reported only by the toasts inside onExport.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismisses the dialog once more after onExport's own dismiss calls, so the dialog is
            // closed whichever branch ran.
            dismissProgressDialog();
        }
    }

    //导出数据功能

    private void getExportNameData() {
        // The flag and the name are both kept in the "setting" preferences file, and the name is
        // read only when the flag is set.
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        boolean isRemember = helper.getBoolean("isRememberExportName", false);
        //判断是否记住导出名称
        if (isRemember) {
            exportName = helper.getString("ExportName");
        } else {
            // Without the flag the prefix goes back to this default, although onExport checks the
            // flag itself and writes 导出 in that case.
            exportName = "12345";

        }
    }

    private void export() {
        onExport();
    }

    /**
     * 导出获取数据并且写入本地
     */
    private void onExport() {
        //本地存储
        try {
            // Gathers every scan record, oldest scanDetailtime first, so the sheet rows follow
            // scan order.
            List<Scanbean> scanbeanList =
                    LitePal.order("scanDetailtime asc").find(Scanbean.class);
            // With no rows, no file is created and only a toast is shown.
            if (scanbeanList.size() > 0) {
                // The file goes to the root of external storage; mkdirs only matters if that root
                // does not exist.
                String filePath = Environment.getExternalStorageDirectory().toString() ;
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The leading slash is needed because the storage path has no trailing separator.
                // A remembered export name stands in place of 导出. The timestamp has one-second
                // resolution, so two exports in the same second use the same path, and
                // FileOutputStream replaces the earlier file.
                boolean isRemember = new SharedPreferencesUtils(this, "setting").getBoolean("isRememberExportName", false);
                // Example: with the flag off, the name is /导出 followed by the 14-digit
                // yyyyMMddHHmmss stamp and .xls. exportName holds whatever getExportNameData last
                // loaded, so if the flag was turned on without Settings returning RESULT_OK, the
                // prefix used is the default literal.
                String fileName = "/" + (isRemember ? exportName : "导出") + TimeUtil.getSimpleDateFormat(new Date(),"yyyyMMddHHmmss")+ ".xls";
                String usersFilePath = filePath+fileName;
                ExcelManager excelManager = new ExcelManager();
                OutputStream excelStream = new FileOutputStream(usersFilePath);
                // toExcel writes the list into the stream, and its boolean result decides between
                // the success toast and the failure toast.
                boolean success = excelManager.toExcel(excelStream,scanbeanList); //调用Excel写入信息方法
                if(success) {
                    // Passes the directory and the new file to the media scanner, so the file is
                    // indexed in the media store and shows up for other apps.
                    MediaScannerConnection.scanFile(this,new String[] { dir.getAbsolutePath() ,usersFilePath,}, null,null);
                    // The message gives the file's place under the storage root, which is fileName
                    // with its leading slash.
                    showShortToast("导出成功：在存储卡根目录:"+fileName); //显示成功文字
                    dismissProgressDialog();
                }else {
                    showShortToast("导出失败");
                    dismissProgressDialog();
                }
            } else {
                showShortToast("没有数据可导出");
                dismissProgressDialog();
            }
        } catch (Exception e) {
            showShortToast("导出异常");
            dismissProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Has the same shape as ExportDataTask but runs onBadExport, so it has the same dialog
     * handling and the same always-true result.
     */
    class BadExportDataTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            showProgressDialog("卖力导出中...");

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            badExport();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissProgressDialog();
        }
    }

    private void badExport() {
        onBadExport();
    }

    /**
     * 导出获取数据并且写入本地
     */
    private void onBadExport() {
        //本地存储
        try {
            // Reads all bad-product rows with no ordering, so the sheet follows whatever order
            // LitePal returns.
            List<BadInventorybean> badInventorybeanList =
                    LitePal.findAll(BadInventorybean.class);
            if (badInventorybeanList.size() > 0) {
                String filePath = Environment.getExternalStorageDirectory().toString() ;
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The 不良品 prefix is fixed, and the remembered export name is not used here.
                // Example: /不良品, then the yyyyMMddHHmmss stamp, then .xls; two exports in the same
                // second write to the same path, and the later one replaces the earlier file.
                String fileName = "/不良品" + TimeUtil.getSimpleDateFormat(new Date(),"yyyyMMddHHmmss")+ ".xls";
                String usersFilePath = filePath+fileName;
                ExcelManager excelManager = new ExcelManager();
                OutputStream excelStream = new FileOutputStream(usersFilePath);
                boolean success = excelManager.toExcel(excelStream,badInventorybeanList); //调用Excel写入信息方法
                if(success) {
                    MediaScannerConnection.scanFile(this,new String[] { dir.getAbsolutePath() ,usersFilePath,}, null,null);
                    showShortToast("导出成功：在存储卡根目录:"+fileName); //显示成功文字
                    dismissProgressDialog();
                }else {
                    showShortToast("导出失败");
                    dismissProgressDialog();
                }
            } else {
                showShortToast("没有数据可导出");
                dismissProgressDialog();
            }
        } catch (Exception e) {
            showShortToast("导出异常");
            dismissProgressDialog();
            e.printStackTrace();
        }
    }


    //测试服务器连接
    private void testHttpName(String httpName) {
        if (StringUtil.isUrl("http://" + httpName)) {
        }
        Okhttp.sendOkHttpRequestGet("http://" + httpName + "/api/data/Test", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {//连接失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {//连接成功
                String strResponse = response.body().string();
                showShortToast(strResponse);
            }
        });
    }

    //从服务器获取数据
    private void downloadData() {
        showProgressDialog("正在努力获取数据中...");
        Okhttp.sendOkHttpRequestGet(new HttpURL().getImportAll, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {//连接失败
                dismissProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {//连接成功
                if (response.code() == 200) {//连接成功
                    dismissProgressDialog();
                    String strResponse = response.body().string();
                    final ReturnDatabean2 returnDatabean = JSON.parseObject(strResponse, ReturnDatabean2.class);
                    if (returnDatabean.getCode() == 0) {//请求成功

                        LitePal.deleteAll(Importbean.class);
                        //解析JSON转为实体类列表
                        List<Importbean> list = JSON.parseArray(returnDatabean.getData(), Importbean.class);
                        LitePal.saveAll(list);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showShortToast(returnDatabean.getMessage());
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showShortToast(returnDatabean.getMessage());
                            }
                        });
                    }
                } else {//连接失败
                    dismissProgressDialog();
                    response.close();
                    intent = WebViewActivity.createIntent(context, "连接失败", response.toString());
                    toActivity(intent);
                }
            }
        });
    }

}
