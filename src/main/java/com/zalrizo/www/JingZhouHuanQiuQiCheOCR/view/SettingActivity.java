/*
 * A settings screen that loads saved options from the "setting" preferences file into toggle
 * buttons and text fields, lets the user change and save each one, and checks a remote JSON file
 * for a newer app version. onCreate binds views, fills them from preferences and attaches one
 * shared click listener, in that order, because each step needs the views found by the one before
 * it. For each toggle, the button's selected state is the value shown on screen, and every save
 * method writes the preference and sets that state together. The version check runs on an OkHttp
 * callback thread and stores appName and serverVersion; it raises isNewVersion on the UI thread,
 * and only then does tapping the version row start a download. The regex text is persisted when a
 * RegexActivity result arrives and again when the screen is destroyed.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Versionbean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.common.SharedPreferencesUtils;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.common.VersionUntil;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.net.Okhttp;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.StringUtil;

/**
 * Setting界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llSettingActivityNewVersion;//检测新版本
    private Button btnRegular;//使用订单号规则,针对供应商
    private Button btnCheckRegular;//校验使用规则
    private Button btnRTP;//拒码退货
    private Button btnRTPReturn;//拒码退换
    private Button btnServerIP;//服务器IP
    private Button btnServerPort;//服务器端口号
    private Button btnSettingActivityNameSave;//保存导出名称
    private LinearLayout llShowOrHide;//显示或隐藏Setting
    private Button btnTowScan;//隐藏，2次扫描二维码
    private TextView tvShowOrHide;//显示2字
    private ImageView ivShowOrHide;//显示+或-
    private LinearLayout llShowOrHideDetail;//显示或隐藏1、2、3等
    private EditText etRegex;//正则表达式
    private Button btnRegex;//正则验证
    private EditText etSettingActivityName;//导出名称
    private EditText etServerIP;//服务器IP
    private EditText etServerPort;//服务器端口号
    private TextView textView;
    /**
     * Red dot made visible only when the remote version compares as higher than the installed one.
     */
    private TextView tvSettingActivityNew; //检测新版本 提示小红点
    /**
     * Shows the installed version name, which initData fills before the network check starts.
     */
    private TextView tvSettingActivityNewVersion; //检测新版本 显示更新版本号
    private Button btnYuYinEnable; //是否开启语音  默认关闭

    /**
     * Filled in initData before downloadGetAppAPK runs, so the callback always compares against a
     * set value.
     */
    private String locationVersion = "";  //本地(手机)版本号
    /**
     * Written from the network callback thread; the version row's click only acts once this is
     * non-empty.
     */
    private String serverVersion = "";  //服务器版本号
    /**
     * Set to true only inside a runOnUiThread block and read in onClick, so both happen on the UI
     * thread.
     */
    private boolean isNewVersion = false;//是否为新版本
    /**
     * Appended to the download base path in downloadApk to form the apk URL.
     */
    private String appName = "";//新版本apk的名称
    /**
     * Must match the check in onActivityResult, or a returned regex is ignored.
     */
    private static final int REQUEST_CODE = 510;//请求码  RegexActivity

    private static final int MIN_CLICK_DELAY_TIME = 1000;  //按钮连续点击的时间间隔 1秒
    /**
     * Static, so the last accepted click time is held by the class rather than by each screen
     * instance; it starts at 0, so the first click always passes.
     */
    private static long lastClickTime; //点击时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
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
        tvSettingActivityNew = findViewById(R.id.tvSettingActivityNew);
        tvSettingActivityNewVersion = findViewById(R.id.tvSettingActivityNewVersion);
        llSettingActivityNewVersion = findViewById(R.id.llSettingActivityNewVersion);
        tvShowOrHide = findViewById(R.id.tvShowOrHide);
        ivShowOrHide = findViewById(R.id.ivShowOrHide);
        llShowOrHide = findViewById(R.id.llShowOrHide);
        llShowOrHideDetail = findViewById(R.id.llShowOrHideDetail);
        btnRegular = findViewById(R.id.btnRegular);
        etSettingActivityName = findViewById(R.id.etSettingActivityName);
        btnSettingActivityNameSave = findViewById(R.id.btnSettingActivityNameSave);
        etServerIP = findViewById(R.id.etServerIP);
        btnServerIP = findViewById(R.id.btnServerIP);
        etServerPort = findViewById(R.id.etServerPort);
        btnServerPort = findViewById(R.id.btnServerPort);
        btnCheckRegular = findViewById(R.id.btnCheckRegular);
        btnRTP = findViewById(R.id.btnRTP);
        btnRTPReturn = findViewById(R.id.btnRTPReturn);
        btnTowScan = findViewById(R.id.btnTowScan);
        etRegex = findViewById(R.id.etRegex);
        btnRegex = findViewById(R.id.btnRegex);
        btnYuYinEnable = findViewById(R.id.btnYuYinEnable);
    }

    @Override
    public void initData() {
        //设置
        getRegularData();
        //服务器IP和端口号
        getServerData();
        //正则表达式
        getRegexData();
        //导出文件名称
        getExportNameData();
        //下载get方式获取app
        locationVersion = VersionUntil.getLocalVersionName(this);  //获取本地(手机)版本号
        tvSettingActivityNewVersion.setText(locationVersion);
        downloadGetAppAPK();
    }

    @Override
    public void initEvent() {
        btnCheckRegular.setOnClickListener(this);
        btnRTP.setOnClickListener(this);
        btnRTPReturn.setOnClickListener(this);
        btnServerIP.setOnClickListener(this);
        btnServerPort.setOnClickListener(this);
        llShowOrHide.setOnClickListener(this);
        llSettingActivityNewVersion.setOnClickListener(this);
        btnRegular.setOnClickListener(this);
        btnSettingActivityNameSave.setOnClickListener(this);
        btnTowScan.setOnClickListener(this);
        btnRegex.setOnClickListener(this);
        btnYuYinEnable.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks closer together than MIN_CLICK_DELAY_TIME are dropped. For example, with a click
        // accepted at 5000 ms, a click at 5600 ms gives 600, below 1000, and is ignored; one at
        // 6000 ms gives 1000 and is accepted.
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            switch (v.getId()) {
                case R.id.btnCheckRegular:
                    // Each toggle case saves the opposite of the button's current selected state,
                    // so one tap flips both the stored value and the display.
                    if (btnCheckRegular.isSelected()) {
                        saveCheckRegularData(false);
                    } else {
                        saveCheckRegularData(true);
                    }
                    break;
                case R.id.btnRTP:
                    if (btnRTP.isSelected()) {
                        saveRTPData(false);
                    } else {
                        saveRTPData(true);
                    }
                    break;
                case R.id.btnRTPReturn:
                    if (btnRTPReturn.isSelected()) {
                        saveRTPReturnData(false);
                    } else {
                        saveRTPReturnData(true);
                    }
                    break;
                case R.id.btnServerIP:
                    String ServerIP = StringUtil.get(etServerIP);
                    // Empty input is refused with a prompt and nothing is stored; any non-empty
                    // text is saved as typed, with no format check.
                    if (StringUtil.isEmpty(ServerIP)) {
                        showShortToast("请输入服务器IP");
                    } else {
                        saveServerIPData(ServerIP);
                        showShortToast("保存成功");
                    }
                    break;
                case R.id.btnServerPort:
                    String ServerPort = StringUtil.get(etServerPort);
                    if (StringUtil.isEmpty(ServerPort)) {
                        showShortToast("请输入服务器端口号");
                    } else {
                        saveServerPortData(ServerPort);
                        showShortToast("保存成功");
                    }
                    break;
                case R.id.llShowOrHide:
                    // The label text serves as the expand state: "展示" expands the details; any
                    // other text, including whatever the layout starts with, collapses them.
                    if (tvShowOrHide.getText().toString().equals("展示")) {
                        tvShowOrHide.setText("隐藏");
                        ivShowOrHide.setImageResource(R.drawable.yc);
                        llShowOrHideDetail.setVisibility(View.VISIBLE);
                    } else {
                        tvShowOrHide.setText("展示");
                        ivShowOrHide.setImageResource(R.drawable.zk);
                        llShowOrHideDetail.setVisibility(View.GONE);
                    }
                    break;
                case R.id.llSettingActivityNewVersion:
                    // Taps before the version response arrives, or when the server is not newer,
                    // do nothing.
                    if (!StringUtil.isEmpty(serverVersion)) {
                        if (isNewVersion) {
                            downloadApk();
                        }
                    }
                    break;
                case R.id.btnRegular:
                    if (btnRegular.isSelected()) {
                        saveUseSupplierRegularData(false);
                    } else {
                        saveUseSupplierRegularData(true);
                    }
                    break;
                case R.id.btnSettingActivityNameSave:
                    // Concatenating with "" turns the Editable into a plain String before the
                    // empty check.
                    String exportName = "" + etSettingActivityName.getText();
                    if (StringUtil.isEmpty(exportName)) {
                        showShortToast("请输入导出文件名称");
                    } else {
                        saveExportNameData(exportName);
                        showShortToast("保存成功");
                    }
                    break;
                case R.id.btnTowScan:
                    if (btnTowScan.isSelected()) {
                        saveTowScanData(false);
                    } else {
                        saveTowScanData(true);
                    }
                    break;
                case R.id.btnRegex:
                    // Passes the current regex text to RegexActivity; the edited value comes back
                    // through onActivityResult under the same request code.
                    Intent intent = new Intent(this, RegexActivity.class).putExtra("strRegex", StringUtil.get(etRegex));
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.btnYuYinEnable:
                    if (btnYuYinEnable.isSelected()) {
                        saveYuYinEnableData(false);
                    } else {
                        saveYuYinEnableData(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves whatever is in the regex field on the way out, trimmed, so text typed directly
        // into the field is kept even without going through RegexActivity; an empty field stores
        // "".
        String str = StringUtil.get(etRegex);
        if (!StringUtil.isEmpty(str)) {
            saveRegexData(str.trim());
        } else {
            saveRegexData("");
        }
    }

    /**
     * 设置
     */
    private void getRegularData() {
        // Every stored flag defaults to false when absent, so a fresh install shows all toggles
        // unselected.
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        boolean Regular = helper.getBoolean("Regular", false);
        if (Regular) {
            btnRegular.setSelected(true);
        } else {
            btnRegular.setSelected(false);
        }
        boolean CheckRegular = helper.getBoolean("CheckRegular", false);
        if (CheckRegular) {
            btnCheckRegular.setSelected(true);
        } else {
            btnCheckRegular.setSelected(false);
        }
        boolean RTP = helper.getBoolean("RTP", false);
        if (RTP) {
            btnRTP.setSelected(true);
        } else {
            btnRTP.setSelected(false);
        }
        boolean RTPReturn = helper.getBoolean("RTPReturn", false);
        if (RTPReturn) {
            btnRTPReturn.setSelected(true);
        } else {
            btnRTPReturn.setSelected(false);
        }
        boolean isTowScan = helper.getBoolean("TowScan", false);
        if (isTowScan) {
            btnTowScan.setSelected(true);
        } else {
            btnTowScan.setSelected(false);
        }

        boolean YuYinEnable = helper.getBoolean("YuYinEnable", false);
        if (YuYinEnable) {
            btnYuYinEnable.setSelected(true);
        } else {
            btnYuYinEnable.setSelected(false);
        }
    }

    /**
     * 服务器网址获取
     */
    private void getServerData() {
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        String ServerIP = helper.getString("ServerIP");
        // The fallback IP and port are only shown in the fields; they are not written to
        // preferences until the user presses the matching save button.
        etServerIP.setText(StringUtil.isEmpty(ServerIP) ? "192.168.2.31" : ServerIP);

        String ServerPort = helper.getString("ServerPort");
        etServerPort.setText(StringUtil.isEmpty(ServerPort) ? "6666" : ServerPort);
    }

    /**
     * 正则表达式获取数据
     */
    private void getRegexData() {
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        String strRegex = helper.getString("Regex");
        // A missing regex is shown as an empty field.
        etRegex.setText(StringUtil.isEmpty(strRegex) ? "" : strRegex);
    }

    /**
     * 正则表达式保存数据
     */
    private void saveRegexData(String strRegex) {
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        // Overwrites the "Regex" key; called from onDestroy and from onActivityResult.
        helper.putValues(new SharedPreferencesUtils.ContentValue("Regex", strRegex));
    }

    /**
     * 服务器IP保存数据
     */
    private void saveServerIPData(String serverIP) {
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        helper.putValues(new SharedPreferencesUtils.ContentValue("ServerIP", serverIP));
    }

    /**
     * 服务器端口号保存数据
     */
    private void saveServerPortData(String serverPort) {
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        helper.putValues(new SharedPreferencesUtils.ContentValue("ServerPort", serverPort));
    }

    /**
     * 使用订单号规则保存数据
     */
    private void saveUseSupplierRegularData(boolean Regular) {
        // Writes the preference first and then sets the button, so the screen always matches what
        // was stored; the same pattern is repeated in the other toggle save methods below.
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        {
            if (Regular) {
                helper.putValues(new SharedPreferencesUtils.ContentValue("Regular", true));
                btnRegular.setSelected(true);
            } else {
                helper.putValues(new SharedPreferencesUtils.ContentValue("Regular", false));
                btnRegular.setSelected(false);
            }
        }
    }

    /**
     * 使用验证订单号规则保存数据
     */
    private void saveCheckRegularData(boolean Regular) {
        // Stores under "CheckRegular", the key getRegularData reads back for btnCheckRegular.
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        {
            if (Regular) {
                helper.putValues(new SharedPreferencesUtils.ContentValue("CheckRegular", true));
                btnCheckRegular.setSelected(true);
            } else {
                helper.putValues(new SharedPreferencesUtils.ContentValue("CheckRegular", false));
                btnCheckRegular.setSelected(false);
            }
        }
    }

    /**
     * 拒码退货保存数据
     */
    private void saveRTPData(boolean RTP) {
        // Stores under "RTP", read back into btnRTP on the next load.
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        {
            if (RTP) {
                helper.putValues(new SharedPreferencesUtils.ContentValue("RTP", true));
                btnRTP.setSelected(true);
            } else {
                helper.putValues(new SharedPreferencesUtils.ContentValue("RTP", false));
                btnRTP.setSelected(false);
            }
        }
    }

    /**
     * 语音播报保存数据
     */
    private void saveYuYinEnableData(boolean YuYinEnable) {
        // Stores under "YuYinEnable"; getRegularData treats a missing key as off.
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        {
            if (YuYinEnable) {
                helper.putValues(new SharedPreferencesUtils.ContentValue("YuYinEnable", true));
                btnYuYinEnable.setSelected(true);
            } else {
                helper.putValues(new SharedPreferencesUtils.ContentValue("YuYinEnable", false));
                btnYuYinEnable.setSelected(false);
            }
        }
    }


    /**
     * 拒码退换保存数据
     */
    private void saveRTPReturnData(boolean RTPReturn) {
        // Stores under "RTPReturn", read back into btnRTPReturn on the next load.
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");

        {
            if (RTPReturn) {
                helper.putValues(new SharedPreferencesUtils.ContentValue("RTPReturn", true));
                btnRTPReturn.setSelected(true);
            } else {
                helper.putValues(new SharedPreferencesUtils.ContentValue("RTPReturn", false));
                btnRTPReturn.setSelected(false);
            }
        }
    }

    /**
     * 隐藏保存数据 2次扫描二维码
     */
    private void saveTowScanData(boolean isTowScan) {
        // Stores under "TowScan", the key read back for the hidden two-scan button.
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        {
            if (isTowScan) {
                helper.putValues(new SharedPreferencesUtils.ContentValue("TowScan", true));
                btnTowScan.setSelected(true);
            } else {
                helper.putValues(new SharedPreferencesUtils.ContentValue("TowScan", false));
                btnTowScan.setSelected(false);
            }
        }
    }

    /**
     * 导出文件名称获取
     */
    private void getExportNameData() {
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        // The remember flag is set only by saveExportNameData, so until the first save the field
        // shows "12345" instead of any stored name.
        boolean isRemember = helper.getBoolean("isRememberExportName", false);
        if (isRemember) {
            String exportName = helper.getString("ExportName");
            etSettingActivityName.setText(exportName);
        } else {
            etSettingActivityName.setText("12345");
        }
    }

    /**
     * 导出文件名称保存数据
     */
    private void saveExportNameData(String exportName) {
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        // The flag and the name are written in two separate calls; getExportNameData reads the
        // name only when the flag is true.
        helper.putValues(new SharedPreferencesUtils.ContentValue("isRememberExportName", true));
        helper.putValues(new SharedPreferencesUtils.ContentValue("ExportName", exportName));
    }

    /**
     * 通过get方式获取最新版本app的地址
     */
    private void downloadGetAppAPK() {
        // Fetches the version JSON with a GET request. Both callbacks run off the UI thread, so
        // any view change is posted with runOnUiThread.
        Okhttp.sendOkHttpRequestGet("http://updates.example/app/json.txt", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only dismisses the progress dialog; serverVersion stays empty,
                // so the version row stays inert.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text; empty text or malformed JSON is skipped silently,
                // leaving the version state unchanged.
                String strResponse = response.body().string().trim();
                if (!StringUtil.isEmpty(strResponse)) {
                    if (JSON.isJsonCorrect(strResponse)) {
                        final Versionbean versionbean = JSON.parseObject(strResponse, Versionbean.class);
                        if (versionbean != null) {
                            // appName and serverVersion are stored even when the server is not
                            // newer, but downloadApk is only reached when isNewVersion is true.
                            appName = versionbean.getAppName();     //apk 完整名字
                            serverVersion = versionbean.getVersion();  //获取服务器的版本号名称
                            // Only a compareVersion result of 1 marks an update; any other result
                            // leaves the red dot hidden and isNewVersion false.
                            if (VersionUntil.compareVersion(serverVersion, locationVersion) == 1) {   //1 服务器版本高
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvSettingActivityNew.setVisibility(View.VISIBLE);
                                        isNewVersion = true;
                                    }
                                });

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 检测到新版本弹框，执行下载安装
     */
    private void downloadApk() {
        // Shows a confirm dialog naming serverVersion and, if accepted, downloads the apk whose
        // URL is the base path plus appName.
        AllenVersionChecker.getInstance().downloadOnly(
                UIData.create().setTitle("版本更新").setContent("检测到新版本" + serverVersion + "，是否下载")
                        .setDownloadUrl("http://updates.example/app/" + appName)).executeMission(context);
    }

    //获取下载路径
    private String getPath() {
        // Returns the external storage root path, creating that directory first if it does not
        // exist.
        String filePath = Environment.getExternalStorageDirectory().toString();
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return filePath;
    }

    /**
     * 返回按钮
     */
    @Override
    public void onReturnClick(View v) {
        // Hands the launching intent back unchanged with RESULT_OK, so the caller always sees an
        // OK result when the user leaves this screen.
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        super.onReturnClick(v);
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key sets the OK result; both branches still leave key handling to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK reply to this screen's own regex request; the "result" extra both
        // replaces the field text and is saved at once, so it is kept even if the screen is later
        // closed in another way.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            final String result = data.getStringExtra("result");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    etRegex.setText(result);
                    saveRegexData(result);
                }
            });
        }
    }
}
