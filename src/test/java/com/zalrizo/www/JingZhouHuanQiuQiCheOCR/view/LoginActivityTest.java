/*
 * Exercises the login screen's two buttons in Robolectric. Employee login takes a non-empty name
 * other than admin and opens MainActivity with permission YG. It also saves the name and password
 * for the next visit. Administrator login needs both a name and a password and refuses a wrong
 * password. With the right password it opens MainActivity with permission GLY.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.click;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.nextStartedActivity;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.settings;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.text;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.toast;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void employeeLoginOpensHomeAndIsRememberedNextTime() {
        LoginActivity activity = open();
        type(activity, R.id.etLoginActivityUserName, "zhangsan");
        type(activity, R.id.etLoginActivityPassword, "pw1");
        click(activity, R.id.btnLoginActivityLogin);

        assertEquals("登录成功", toast());
        Intent next = nextStartedActivity(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("YG", next.getStringExtra("Permission"));
        // The name is saved under UserName in the "setting" file, the key the inventory screen
        // reads as each record's user.
        assertEquals("zhangsan", settings().getString("UserName", null));

        // A screen opened afterwards is filled in from the saved name and password.
        LoginActivity again = open();
        assertEquals("zhangsan", text(again, R.id.etLoginActivityUserName));
        assertEquals("pw1", text(again, R.id.etLoginActivityPassword));
        // The version label shows the package's version name, which this build has as 1.0.
        assertEquals("1.0", text(again, R.id.tvVersionName));
    }

    @Test
    public void employeeLoginRefusesEmptyNameAndAdmin() {
        LoginActivity activity = open();
        click(activity, R.id.btnLoginActivityLogin);
        // An empty name is refused with a toast before anything else is checked.
        assertEquals("你输入的账号为空！", toast());

        type(activity, R.id.etLoginActivityUserName, "admin");
        click(activity, R.id.btnLoginActivityLogin);
        // The admin account cannot sign in through the employee button, and no screen is started.
        assertEquals("登录账号失败", toast());
        assertNull(nextStartedActivity(activity));
    }

    @Test
    public void administratorLoginNeedsTheAdministratorPassword() {
        LoginActivity activity = open();
        click(activity, R.id.btnLoginActivityGLYLogin);
        // Administrator login checks the name first and then the password, with a different toast
        // for each.
        assertEquals("输入的账号为空！", toast());

        type(activity, R.id.etLoginActivityUserName, "admin");
        click(activity, R.id.btnLoginActivityGLYLogin);
        assertEquals("输入的密码为空！", toast());

        type(activity, R.id.etLoginActivityPassword, "654321");
        click(activity, R.id.btnLoginActivityGLYLogin);
        // A wrong password is refused, and no screen is started.
        assertEquals("登录失败：账号或密码有误", toast());
        assertNull(nextStartedActivity(activity));

        type(activity, R.id.etLoginActivityPassword, "123456");
        click(activity, R.id.btnLoginActivityGLYLogin);
        assertEquals("登录成功", toast());
        Intent next = nextStartedActivity(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The administrator gets GLY in the Permission extra, where an employee gets YG.
        assertEquals("GLY", next.getStringExtra("Permission"));
    }
}
