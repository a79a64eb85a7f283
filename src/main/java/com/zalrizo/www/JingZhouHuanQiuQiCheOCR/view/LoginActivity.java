/*
 * Login screen that routes to MainActivity with a "Permission" extra of "YG" or "GLY", depending
 * on which button was pressed and whether its checks pass. It also keeps the last entered
 * username, password and server host in the "setting" preferences. onCreate binds the views first,
 * because initData and initEvent use those fields, and then runs the permission request, which
 * opens the LitePal database when it finishes. The settings button edits the server host in
 * EditTextInfoWindow; onActivityResult stores the result and sends a test POST to that host.
 * Destroying the activity sends a scanner-settings broadcast and then ends the whole process.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.ReturnDatabean;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.common.SharedPreferencesUtils;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.common.VersionUntil;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.net.Okhttp;

import java.io.IOException;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.litepal.LitePal;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.EditTextInfoWindow;
import zuo.biao.library.util.StringUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView textView;
    /**
     * The trimmed text of these two fields is what both login paths check and what saveUserName
     * and savePassword store.
     */
    private EditText etLoginActivityUserName;
    private EditText etLoginActivityPassword;
    private Button btnLoginActivityLogin;
    private Button btnLoginActivityGLYLogin;
    private Button tvLoginActivitySetting;
    private TextView tvVersionName;
    private View view;
    private View viewpw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
        initEvent();
        checkPermission();
    }

    private void checkPermission() {
        // Only onFinish does real work: LitePal.getDatabase opens or creates the database. If the
        // user closes the request, only a toast is shown and the database is not opened here.
        HiPermission.create(context)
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
    public Activity getActivity(){
        return this;
    }

    @Override
    public void initView() {
        textView = findViewById(R.id.textView);
        etLoginActivityUserName = findViewById(R.id.etLoginActivityUserName);
        etLoginActivityPassword = findViewById(R.id.etLoginActivityPassword);
        btnLoginActivityLogin = findViewById(R.id.btnLoginActivityLogin);
        btnLoginActivityGLYLogin = findViewById(R.id.btnLoginActivityGLYLogin);
        tvLoginActivitySetting = findViewById(R.id.tvLoginActivitySetting);
        tvVersionName = findViewById(R.id.tvVersionName);
    }

    @Override
    public void initData() {
        // These keys match the ones written by saveUserName and savePassword, so the entries from
        // the last click reappear on the next launch.
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this,"setting");
        String strUserName = helper.getString("UserName");
        String strPassword = helper.getString("Password");
        etLoginActivityUserName.setText(strUserName);
        etLoginActivityPassword.setText(strPassword);
        tvVersionName.setText(VersionUntil.getLocalVersionName(this));
    }

    @Override
    public void initEvent() {
        btnLoginActivityLogin.setOnClickListener(this);
        btnLoginActivityGLYLogin.setOnClickListener(this);
        tvLoginActivitySetting.setOnClickListener(this);
    }

    /**
     * The field is static, so the one-second debounce is shared by every instance of this
     * activity. Example: clicks at 5000 ms and 5600 ms differ by 600, so the second is ignored and
     * lastClickTime stays 5000; a click at 6100 ms differs by 1100 and is accepted.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            switch (v.getId()) {
                case R.id.btnLoginActivityLogin:
                    // The dialog opens before validation, and every branch of login and adminLogin
                    // dismisses it.
                    showProgressDialog("登录中...");
                    // Entries are saved before any check, so even a rejected attempt is
                    // remembered.
                    saveUserName();
                    savePassword();
                    login();
                    break;
                case R.id.btnLoginActivityGLYLogin:
                    showProgressDialog("登录中...");
                    saveUserName();
                    savePassword();
                    adminLogin();
                    break;
                case R.id.tvLoginActivitySetting:
                    setServerName();
                    break;
            }
        }
    }

    private void login() {

        // getUserName trims, so a name of only spaces counts as empty. This path accepts any other
        // name except "admin" and does not look at the password.
        if (getUserName().isEmpty()) {
            dismissProgressDialog();
            showShortToast("你输入的账号为空！");
        } else if(getUserName().equals("admin")) {
            showShortToast("登录账号失败");
            dismissProgressDialog();
        } else{
            showShortToast("登录成功");
            dismissProgressDialog();
            startActivity(new Intent(this, MainActivity.class).putExtra("Permission","YG"));
        }
    }

    private void adminLogin() {

        // Both fields must be non-empty before they are compared with the fixed admin credentials;
        // each failure shows its own message.
        if (getUserName().isEmpty()) {
            dismissProgressDialog();
            showShortToast("输入的账号为空！");
        } else if (getPassword().isEmpty()) {
            dismissProgressDialog();
            showShortToast("输入的密码为空！");
        } else if (!(getUserName().trim().equals("admin") && getPassword().trim().equals("123456"))) {
            showShortToast("登录失败：账号或密码有误");
            dismissProgressDialog();
        } else {
            showShortToast("登录成功");
            dismissProgressDialog();
            startActivity(new Intent(this, MainActivity.class).putExtra("Permission","GLY"));
        }
    }

    private String getPassword() {
        return etLoginActivityPassword.getText().toString().trim();
    }

    private String getUserName() {
        return etLoginActivityUserName.getText().toString().trim();
    }

    private void saveUserName() {
        // Each save builds its own helper over the same "setting" file.
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this,"setting");
        helper.putValues(new SharedPreferencesUtils.ContentValue("UserName",getUserName()));
    }

    private void savePassword() {
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this,"setting");
        helper.putValues(new SharedPreferencesUtils.ContentValue("Password",getPassword()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The intent carries the action "com.android.scanner.service_settings" and two extras: a
        // broadcast action name and a data key name. It is sent before System.exit, which ends the
        // process and with it any other open activities of the app.
        Intent intent = new Intent("com.android.scanner.service_settings");
        intent.putExtra("action_barcode_broadcast", "com.android.server.scannerservice.broadcast");
        intent.putExtra("key_barcode_broadcast", "scannerdata");
        sendBroadcast(intent);
        System.exit(0);//正常退出App
    }

    private void setServerName(){
        // The stored host is passed as the window's starting text, so the user edits the current
        // value rather than starting from blank.
        String strSettingHttp = new SharedPreferencesUtils(this,"setting").getString("httpName");
        intent = EditTextInfoWindow.createIntent(context, 200, "服务器设置", strSettingHttp);
        toActivity(intent, REQUEST_TO_EDIT_TEXT_INFO, false);
    }

    /**
     * This request code lets onActivityResult tell the host-editing result apart from other
     * results.
     */
    private static final int REQUEST_TO_EDIT_TEXT_INFO = 30;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a non-null intent is handled, so a cancelled edit leaves the stored
        // host unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TO_EDIT_TEXT_INFO:
                    if (data != null) {
                        String strSettingHttp = data.getStringExtra("RESULT_VALUE");
                        saveHttpName(strSettingHttp);
                        testHttpName(strSettingHttp);
                    }
                    break;
            }
        }
    }

    private void saveHttpName(String httpName) {
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this,"setting");
        // The stored host is trimmed, so leading or trailing spaces are dropped; testHttpName gets
        // the untrimmed value.
        helper.putValues(new SharedPreferencesUtils.ContentValue("httpName",httpName.trim()));
    }

    private void testHttpName(String httpName) {
        if(StringUtil.isUrl("http://"+httpName)){
        }
        Okhttp.sendOkHttpRequestPost("http://"+httpName+"/api/Test/Test ", "", new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The callback may run off the main thread, so the failure toast is posted through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string and parsed as JSON into ReturnDatabean;
                // body().string() can throw IOException, which onResponse declares.
                String strResponse = response.body().string();
                ReturnDatabean databean = JSON.parseObject(strResponse,ReturnDatabean.class);
            }
        });

    }

}
