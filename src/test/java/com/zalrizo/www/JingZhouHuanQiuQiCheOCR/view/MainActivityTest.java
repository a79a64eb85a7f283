package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.click;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.nextStartedActivity;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("Permission", "YG")).setup().get();
    }

    @Test
    public void menuOpensTheScreensAndDropsQuickClicks() {
        MainActivity activity = open();
        click(activity, R.id.llMainActivityGoodInventory);
        assertEquals(ScanActivity.class.getName(),
                nextStartedActivity(activity).getComponent().getClassName());

        activity.findViewById(R.id.llMainActivitySetting).performClick();
        assertNull("a click within a second is dropped", nextStartedActivity(activity));

        click(activity, R.id.llMainActivityBadInventory);
        assertEquals(QueryActivity.class.getName(),
                nextStartedActivity(activity).getComponent().getClassName());
    }

    @Test
    public void backFromSettingsReloadsTheExportName() {
        MainActivity activity = open();
        assertEquals("12345", activity.exportName);
        click(activity, R.id.llMainActivitySetting);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), forResult.intent.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, forResult.intent).setup().get();
        type(setting, R.id.etSettingActivityName, "仓库A");
        click(setting, R.id.btnSettingActivityNameSave);
        setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

        shadowOf(activity).receiveResult(forResult.intent, shadowOf(setting).getResultCode(),
                shadowOf(setting).getResultIntent());
        assertEquals("仓库A", activity.exportName);
    }
}
