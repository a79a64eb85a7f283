/*
 * Robolectric tests of SettingActivity: each builds a fresh activity, drives its views through the
 * TestSupport helpers, and checks both what the screen shows and what settings() holds under each
 * key. The first two tests open a second activity after changing values, so a value only counts as
 * kept if the new instance shows it again. The third keeps its ActivityController so it can pause,
 * stop and destroy the activity and then check what was stored on the way out.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.click;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.settings;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.text;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.toast;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * SWITCHES and KEYS are parallel: the switch at index i must store a boolean under KEYS[i], so
     * both arrays must change together and keep the same length.
     */
    private static final int[] SWITCHES = {R.id.btnRegular, R.id.btnCheckRegular, R.id.btnRTP,
            R.id.btnRTPReturn, R.id.btnYuYinEnable, R.id.btnTowScan};
    private static final String[] KEYS = {"Regular", "CheckRegular", "RTP", "RTPReturn", "YuYinEnable", "TowScan"};

    /**
     * setup() takes the activity through create, start and resume, so its listeners and restored
     * values are in place before any click.
     */
    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void switchesAreKeptAndShownAgain() {
        SettingActivity activity = open();
        click(activity, R.id.llShowOrHide);
        for (int i = 0; i < SWITCHES.length; i++) {
            click(activity, SWITCHES[i]);
            // The default false makes the check fail when the key is missing, so only a click that
            // actually wrote true passes.
            assertTrue(KEYS[i], settings().getBoolean(KEYS[i], false));
        }
        SettingActivity again = open();
        for (int i = 0; i < SWITCHES.length; i++) {
            // The second instance never touched these switches, so each must come back selected
            // from what the first instance stored.
            assertTrue(KEYS[i], again.findViewById(SWITCHES[i]).isSelected());
            click(again, SWITCHES[i]);
            // Default true here, so this second click must have written false; a missing key would
            // fail.
            assertFalse(KEYS[i], settings().getBoolean(KEYS[i], true));
        }
    }

    @Test
    public void serverAndExportNameAreSavedAndEmptyOnesRefused() {
        SettingActivity activity = open();
        int[][] fields = {{R.id.etServerIP, R.id.btnServerIP}, {R.id.etServerPort, R.id.btnServerPort},
                {R.id.etSettingActivityName, R.id.btnSettingActivityNameSave}};
        String[] refusals = {"请输入服务器IP", "请输入服务器端口号", "请输入导出文件名称"};
        String[] values = {"127.0.0.1", "8080", "仓库A"};
        String[] keys = {"ServerIP", "ServerPort", "ExportName"};
        for (int i = 0; i < fields.length; i++) {
            // Empty input comes first: the refusal toast must show and the key must still be
            // absent, which relies on the store being empty when the test starts.
            type(activity, fields[i][0], "");
            click(activity, fields[i][1]);
            assertEquals(refusals[i], toast());
            assertFalse(keys[i], settings().contains(keys[i]));
            type(activity, fields[i][0], values[i]);
            click(activity, fields[i][1]);
            assertEquals("保存成功", toast());
        }
        // ExportName is not read back here; it is checked only through the reopened activity's
        // field below.
        assertEquals("127.0.0.1", settings().getString("ServerIP", null));
        assertEquals("8080", settings().getString("ServerPort", null));
        SettingActivity again = open();
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], text(again, fields[i][0]));
        }
    }

    @Test
    public void detailsShowAndHideAndTheRegexIsKeptOnLeaving() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        View details = activity.findViewById(R.id.llShowOrHideDetail);
        ImageView mark = activity.findViewById(R.id.ivShowOrHide);
        assertEquals(View.GONE, details.getVisibility());
        click(activity, R.id.llShowOrHide);
        assertEquals("隐藏", text(activity, R.id.tvShowOrHide));
        assertEquals(View.VISIBLE, details.getVisibility());
        // getCreatedFromResId tells which drawable the arrow was loaded from: yc while the details
        // are shown, zk after they are hidden again.
        assertEquals(R.drawable.yc, shadowOf(mark.getDrawable()).getCreatedFromResId());
        click(activity, R.id.llShowOrHide);
        assertEquals("展示", text(activity, R.id.tvShowOrHide));
        assertEquals(View.GONE, details.getVisibility());
        assertEquals(R.drawable.zk, shadowOf(mark.getDrawable()).getCreatedFromResId());

        // The spaces around the pattern are typed on purpose: no save button is pressed, so the
        // trimmed value must be written while the activity is paused, stopped or destroyed.
        type(activity, R.id.etRegex, " ^A.*$ ");
        controller.pause().stop().destroy();
        assertEquals("^A.*$", settings().getString("Regex", null));
    }
}
