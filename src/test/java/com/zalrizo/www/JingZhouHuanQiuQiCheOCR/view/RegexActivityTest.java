/*
 * Robolectric tests for the screen that builds a barcode regex from form fields. Each rule is
 * checked by filling in fields or ticking boxes, saving, and matching sample strings against the
 * "result" extra the screen returns. One test follows the regex back into SettingActivity, where
 * it shows in etRegex and is stored under "Regex". The same test checks that the form keeps its
 * entries for the next visit and that a cancel changes nothing.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.click;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.openForResult;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.returnResult;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.settings;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.text;
import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegexActivityTest {

    /**
     * Builds a regex on a fresh screen (the kept fields cleared): field ids with their text, or
     * check box ids with "on".
     */
    private String build(Object... fields) {
        // Clearing the stored settings first stops fields kept from an earlier build from adding
        // rules to this one.
        settings().edit().clear().commit();
        RegexActivity activity = Robolectric.buildActivity(RegexActivity.class).setup().get();
        // Arguments come in pairs, an Integer view id followed by its value, so an odd count would
        // read past the end of the array.
        for (int i = 0; i < fields.length; i += 2) {
            if ("on".equals(fields[i + 1])) {
                ((CheckBox) activity.findViewById((Integer) fields[i])).setChecked(true);
            } else {
                type(activity, (Integer) fields[i], (String) fields[i + 1]);
            }
        }
        click(activity, R.id.btnSaveData);
        // The built pattern is read from the result intent's "result" extra after the save click.
        return shadowOf(activity).getResultIntent().getStringExtra("result");
    }

    private static void check(String regex, String[] accepted, String[] refused) {
        for (String s : accepted) {
            // String.matches needs the whole string to match, so start, end and length rules are
            // tested against complete barcodes.
            assertTrue(regex + " accepts " + s, s.matches(regex));
        }
        for (String s : refused) {
            assertFalse(regex + " refuses " + s, s.matches(regex));
        }
    }

    /**
     * The regex saved in RegexActivity lands in SettingActivity's etRegex and in the "Regex"
     * setting, and a fresh RegexActivity shows the same entries again. A later cancel returns
     * RESULT_CANCELED and leaves etRegex as it was.
     */
    @Test
    public void theBuiltRegexComesBackToSettingsAndTheFieldsAreKept() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.btnRegex);
        RegexActivity regex = openForResult(setting, RegexActivity.class);
        type(regex, R.id.etSpecificCharactersStart, "SN");
        ((CheckBox) regex.findViewById(R.id.cbNumber)).setChecked(true);
        ((CheckBox) regex.findViewById(R.id.cbUppercase)).setChecked(true);
        click(regex, R.id.btnSaveData);
        returnResult(setting, regex);

        String built = text(setting, R.id.etRegex);
        assertEquals(built, settings().getString("Regex", null));
        // With start "SN" and digits plus uppercase allowed, "SN12" passes, "AB12" fails on its
        // start, and "SN-1" fails on the dash.
        check(built, new String[]{"SN12"}, new String[]{"AB12", "SN-1"});
        RegexActivity again = Robolectric.buildActivity(RegexActivity.class).setup().get();
        assertEquals("SN", text(again, R.id.etSpecificCharactersStart));
        assertTrue(((CheckBox) again.findViewById(R.id.cbNumber)).isChecked());

        click(setting, R.id.btnRegex);
        RegexActivity cancelled = openForResult(setting, RegexActivity.class);
        type(cancelled, R.id.etSpecificCharactersStart, "XX");
        click(cancelled, R.id.btnCancle);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        returnResult(setting, cancelled);
        assertEquals(built, text(setting, R.id.etRegex));
    }

    /**
     * Start alternatives are split on ";", and the space in "9; 8" is dropped, since "B0008"
     * passes. A length of 3 to 5 refuses "A9" (2 characters) and "A00009" (6). A forbidden start X
     * and end Z refuse "XA1" and "A1Z" but still allow a Z inside the string. An empty minimum
     * with a maximum of 4 still lets a single character through.
     */
    @Test
    public void startEndAndLengthRules() {
        check(build(R.id.etSpecificCharactersStart, "A;B", R.id.etSpecificCharactersEnd, "9; 8",
                        R.id.etStrLenghtStart, "3", R.id.etStrLenghtEnd, "5"),
                new String[]{"A19", "B0008"}, new String[]{"C19", "A17", "A9", "A00009"});
        check(build(R.id.etNoSpecificCharactersStart, "X", R.id.etNoSpecificCharactersEnd, "Z"),
                new String[]{"AZ1"}, new String[]{"XA1", "A1Z"});
        check(build(R.id.etStrLenghtStart, "", R.id.etStrLenghtEnd, "4"),
                new String[]{"A", "ABCD"}, new String[]{"ABCDE"});
    }

    /**
     * Every required character must appear, in any order, so "Kx" lacks M and fails. The forbidden
     * Q rejects "KMQ" even though it has both K and M.
     */
    @Test
    public void containsRules() {
        check(build(R.id.etInSpecificCharacters, "K;M", R.id.etNotSpecificCharacters, "Q"),
                new String[]{"MxK", "KM"}, new String[]{"Kx", "KMQ"});
    }

    /**
     * Positions count from zero, so position 2 means AB starts at the third character; "xAB12345"
     * and "ABxx1234" fail. The 8 to 10 length range applies to the whole barcode, refusing
     * "xxAB12" (6 characters) and "xxAB5678901" (11). Position 0 means Q must come first.
     */
    @Test
    public void thePositionRuleAndTheLengthRuleBothHoldForTheWholeBarcode() {
        check(build(R.id.etSpecificCharactersPosition, "2", R.id.etSpecificCharacters, "AB",
                        R.id.etStrLenghtStart, "8", R.id.etStrLenghtEnd, "10"),
                new String[]{"xxAB1234", "12AB567890"}, new String[]{"xAB12345", "ABxx1234", "xxAB12", "xxAB5678901"});
        check(build(R.id.etSpecificCharactersPosition, "0", R.id.etSpecificCharacters, "Q"),
                new String[]{"Q123"}, new String[]{"1Q23"});
    }

    /**
     * Ticking digits and uppercase allows only those classes, so lowercase letters and the dash
     * are refused. With Chinese ticked, the test expects the all-Chinese string to pass and Latin
     * letters and brackets to fail.
     */
    @Test
    public void characterClassRules() {
        check(build(R.id.cbNumber, "on", R.id.cbUppercase, "on"),
                new String[]{"AB12"}, new String[]{"ab12", "AB-1"});
        check(build(R.id.cbChinese, "on", R.id.cbNumber, "on"),
                new String[]{"中文条码"}, new String[]{"中文1", "ab", "中[文]"});
    }
}
