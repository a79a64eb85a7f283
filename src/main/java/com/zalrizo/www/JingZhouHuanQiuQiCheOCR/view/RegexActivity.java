/*
 * Lets the user set text rules in form fields and check boxes, turns them into one regular
 * expression string, and hands it back to the calling screen. On creation the views are found,
 * then filled from the "setting" preferences, and then the two buttons get this class as their
 * listener. Saving first builds the expression from the current field values, then writes every
 * field and box back to the same preference keys, so the form reopens as it was left. The
 * expression goes back as the "result" extra with RESULT_OK, while cancel closes the screen
 * without setting a result.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.common.SharedPreferencesUtils;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.util.StringUtil;

public class RegexActivity extends BaseActivity implements View.OnClickListener {
    private TextView textView, tvRegex, tvSpecificCharactersStart, tvSpecificCharactersEnd, tvNoSpecificCharactersStart, tvNoSpecificCharactersEnd, tvInSpecificCharacters, tvNotSpecificCharacters;  //正则表达式
    /**
     * Each edit field is read and written under its own preference key in getRegexData and
     * saveRegexData, and feeds one piece of the expression in saveData; the two length fields hold
     * the minimum and maximum character counts.
     */
    private EditText etStrLenghtStart, etStrLenghtEnd, etSpecificCharactersStart, etNoSpecificCharactersStart, etInSpecificCharacters, etNotSpecificCharacters, etSpecificCharacters,
            etSpecificCharactersEnd, etNoSpecificCharactersEnd, etSpecificCharactersPosition;  //正则表达式编辑框
    /**
     * Number, lowercase and uppercase add ranges to one shared character class in saveData; the
     * Chinese box replaces that class and clears the other three boxes.
     */
    private CheckBox cbUppercase, cbLowercase, cbNumber, cbChinese;//正则表达式选框
    private Button btnCancle, btnSaveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before initData, because getRegexData writes saved values into the
        // views it looks up, and initEvent needs the buttons found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regex);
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
        tvRegex = findViewById(R.id.tvRegex);
        etStrLenghtStart = findViewById(R.id.etStrLenghtStart);
        etStrLenghtEnd = findViewById(R.id.etStrLenghtEnd);
        tvSpecificCharactersStart = findViewById(R.id.tvSpecificCharactersStart);
        etSpecificCharactersStart = findViewById(R.id.etSpecificCharactersStart);
        tvSpecificCharactersEnd = findViewById(R.id.tvSpecificCharactersEnd);
        etSpecificCharactersEnd = findViewById(R.id.etSpecificCharactersEnd);
        tvNoSpecificCharactersStart = findViewById(R.id.tvNoSpecificCharactersStart);
        etNoSpecificCharactersStart = findViewById(R.id.etNoSpecificCharactersStart);
        tvNoSpecificCharactersEnd = findViewById(R.id.tvNoSpecificCharactersEnd);
        etNoSpecificCharactersEnd = findViewById(R.id.etNoSpecificCharactersEnd);
        tvInSpecificCharacters = findViewById(R.id.tvInSpecificCharacters);
        etInSpecificCharacters = findViewById(R.id.etInSpecificCharacters);
        tvNotSpecificCharacters = findViewById(R.id.tvNotSpecificCharacters);
        etNotSpecificCharacters = findViewById(R.id.etNotSpecificCharacters);
        etSpecificCharacters = findViewById(R.id.etSpecificCharacters);
        etSpecificCharactersPosition = findViewById(R.id.etSpecificCharactersPosition);
        cbUppercase = findViewById(R.id.cbUppercase);
        cbLowercase = findViewById(R.id.cbLowercase);
        cbNumber = findViewById(R.id.cbNumber);
        cbChinese = findViewById(R.id.cbChinese);
        btnCancle = findViewById(R.id.btnCancle);
        btnSaveData = findViewById(R.id.btnSaveData);
    }

    @Override
    public void initData() {
        getIntent().getStringExtra("strRegex");
        getRegexData();
    }

    @Override
    public void initEvent() {
        btnCancle.setOnClickListener(this);
        btnSaveData.setOnClickListener(this);
    }

    /**
     * Static, so the last accepted click time is shared by every instance of this screen; it
     * starts at 0, so the first click passes the check in onClick.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000; //避免按钮重复点击

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // A click less than 1000 ms after the last accepted one is dropped without updating the
        // time, so a fast double tap on save builds and returns the result only once.
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            switch (v.getId()) {
                case R.id.btnCancle:
                    finish();
                    break;
                case R.id.btnSaveData:
                    // The order matters: when the Chinese box is checked, saveData clears the
                    // number, uppercase and lowercase boxes, and saveRegexData, which runs next,
                    // then stores those three as false.
                    String result = saveData();
                    saveRegexData();
                    // The caller receives the expression under the "result" key; the cancel branch
                    // returns nothing.
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }

    }

    /**
     * Missing or empty stored strings fall back to 1 and 256 for the length bounds and to empty
     * text for the rest, and the four boxes default to unchecked. The keys must stay the same as
     * the ones saveRegexData writes.
     */
    private void getRegexData() {
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");
        String StrLenghtStart = helper.getString("StrLenghtStart");
        etStrLenghtStart.setText(StringUtil.isEmpty(StrLenghtStart) ? "1" : StrLenghtStart);
        String StrLenghtEnd = helper.getString("StrLenghtEnd");
        etStrLenghtEnd.setText(StringUtil.isEmpty(StrLenghtEnd) ? "256" : StrLenghtEnd);
        String SpecificCharactersStart = helper.getString("SpecificCharactersStart");
        etSpecificCharactersStart.setText(StringUtil.isEmpty(SpecificCharactersStart) ? "" : SpecificCharactersStart);
        String SpecificCharactersEndRegex = helper.getString("SpecificCharactersEnd");
        etSpecificCharactersEnd.setText(StringUtil.isEmpty(SpecificCharactersEndRegex) ? "" : SpecificCharactersEndRegex);
        String NoSpecificCharactersStartRegex = helper.getString("NoSpecificCharactersStart");
        etNoSpecificCharactersStart.setText(StringUtil.isEmpty(NoSpecificCharactersStartRegex) ? "" : NoSpecificCharactersStartRegex);
        String NoSpecificCharactersEndRegex = helper.getString("NoSpecificCharactersEnd");
        etNoSpecificCharactersEnd.setText(StringUtil.isEmpty(NoSpecificCharactersEndRegex) ? "" : NoSpecificCharactersEndRegex);
        String InSpecificCharactersRegex = helper.getString("InSpecificCharacters");
        etInSpecificCharacters.setText(StringUtil.isEmpty(InSpecificCharactersRegex) ? "" : InSpecificCharactersRegex);
        String NotSpecificCharactersRegex = helper.getString("NotSpecificCharacters");
        etNotSpecificCharacters.setText(StringUtil.isEmpty(NotSpecificCharactersRegex) ? "" : NotSpecificCharactersRegex);
        String SpecificCharacters = helper.getString("SpecificCharacters");
        etSpecificCharacters.setText(StringUtil.isEmpty(SpecificCharacters) ? "" : SpecificCharacters);
        String SpecificCharactersPosition = helper.getString("SpecificCharactersPosition");
        etSpecificCharactersPosition.setText(StringUtil.isEmpty(SpecificCharactersPosition) ? "" : SpecificCharactersPosition);
        boolean Uppercase = helper.getBoolean("RegexUppercase", false);
        if (Uppercase == true) {
            cbUppercase.setChecked(true);
        } else {
            cbUppercase.setChecked(false);
        }
        boolean Lowercase = helper.getBoolean("RegexLowercase", false);
        if (Lowercase == true) {
            cbLowercase.setChecked(true);
        } else {
            cbLowercase.setChecked(false);
        }
        boolean Number = helper.getBoolean("RegexNumber", false);
        if (Number == true) {
            cbNumber.setChecked(true);
        } else {
            cbNumber.setChecked(false);
        }
        boolean Chinese = helper.getBoolean("RegexChinese", false);
        if (Chinese == true) {
            cbChinese.setChecked(true);
        } else {
            cbChinese.setChecked(false);
        }
    }

    /**
     * Stores the text exactly as typed, empty strings included, so a cleared length field shows
     * its default next time because getRegexData treats empty as unset. Box states are stored as
     * booleans under the Regex-prefixed keys.
     */
    private void saveRegexData() {
        SharedPreferencesUtils helper = new SharedPreferencesUtils(this, "setting");

        String StrLenghtStart = StringUtil.get(etStrLenghtStart);
        helper.putValues(new SharedPreferencesUtils.ContentValue("StrLenghtStart", StrLenghtStart));
        String StrLenghtEnd = StringUtil.get(etStrLenghtEnd);
        helper.putValues(new SharedPreferencesUtils.ContentValue("StrLenghtEnd", StrLenghtEnd));
        String SpecificCharactersStart = StringUtil.get(etSpecificCharactersStart);
        helper.putValues(new SharedPreferencesUtils.ContentValue("SpecificCharactersStart", SpecificCharactersStart));
        String SpecificCharactersEnd = StringUtil.get(etSpecificCharactersEnd);
        helper.putValues(new SharedPreferencesUtils.ContentValue("SpecificCharactersEnd", SpecificCharactersEnd));
        String NoSpecificCharactersStart = StringUtil.get(etNoSpecificCharactersStart);
        helper.putValues(new SharedPreferencesUtils.ContentValue("NoSpecificCharactersStart", NoSpecificCharactersStart));
        String NoSpecificCharactersEnd = StringUtil.get(etNoSpecificCharactersEnd);
        helper.putValues(new SharedPreferencesUtils.ContentValue("NoSpecificCharactersEnd", NoSpecificCharactersEnd));
        String InSpecificCharacters = StringUtil.get(etInSpecificCharacters);
        helper.putValues(new SharedPreferencesUtils.ContentValue("InSpecificCharacters", InSpecificCharacters));
        String NotSpecificCharacters = StringUtil.get(etNotSpecificCharacters);
        helper.putValues(new SharedPreferencesUtils.ContentValue("NotSpecificCharacters", NotSpecificCharacters));
        String SpecificCharacters = StringUtil.get(etSpecificCharacters);
        helper.putValues(new SharedPreferencesUtils.ContentValue("SpecificCharacters", SpecificCharacters));
        String SpecificCharactersPosition = StringUtil.get(etSpecificCharactersPosition);
        helper.putValues(new SharedPreferencesUtils.ContentValue("SpecificCharactersPosition", SpecificCharactersPosition));
        if (cbNumber.isChecked() == true) {
            helper.putValues(new SharedPreferencesUtils.ContentValue("RegexNumber", true));
        } else {
            helper.putValues(new SharedPreferencesUtils.ContentValue("RegexNumber", false));
        }
        if (cbUppercase.isChecked() == true) {
            helper.putValues(new SharedPreferencesUtils.ContentValue("RegexUppercase", true));
        } else {
            helper.putValues(new SharedPreferencesUtils.ContentValue("RegexUppercase", false));
        }
        if (cbLowercase.isChecked() == true) {
            helper.putValues(new SharedPreferencesUtils.ContentValue("RegexLowercase", true));
        } else {
            helper.putValues(new SharedPreferencesUtils.ContentValue("RegexLowercase", false));
        }
        if (cbChinese.isChecked() == true) {
            helper.putValues(new SharedPreferencesUtils.ContentValue("RegexChinese", true));
        } else {
            helper.putValues(new SharedPreferencesUtils.ContentValue("RegexChinese", false));
        }


    }

    /**
     * Reads the current form and returns the expression. It also changes the form, clearing three
     * boxes when the Chinese box is checked.
     */
    private String saveData() {
        // The result is "^(" + pieces + ")$", with the pieces joined in a fixed order: character
        // class, start, end, not-start, not-end, contains, not-contains, position, length. Field
        // text is inserted without escaping, so regex metacharacters typed by the user act as
        // regex syntax.
        String regex = "", regexStart = "^(", regexEnd = ")$";  //正则表达式规则

        regex += regexStart;

        String SpecificCharactersStartRegex = "";//指定起始字符正则表达式
        // Entries in the list fields are separated by ';'. String.split drops trailing empty
        // entries, so "AB;" counts as one entry, while an empty entry in the middle stays, so
        // "AB;;CD" yields the alternatives "AB||CD".
        String SpecificCharactersStart = StringUtil.get(etSpecificCharactersStart);
        if (!StringUtil.isEmpty(SpecificCharactersStart)) {
            // Entries become alternatives inside one lookahead and are not trimmed; "AB;CD" gives
            // "(?=(^AB|CD).*)".
            SpecificCharactersStartRegex += "(?=(^";
            String[] strArray = SpecificCharactersStart.split(";");
            for (int i = 0; i < strArray.length; i++) {
                if (i == 0) {
                    SpecificCharactersStartRegex += strArray[i];
                } else {
                    SpecificCharactersStartRegex += ("|" + strArray[i]);
                }
            }
            SpecificCharactersStartRegex = SpecificCharactersStartRegex + ").*)";
        }
        String SpecificCharactersEndRegex = "";//指定结束字符正则表达式
        String SpecificCharactersEnd = StringUtil.get(etSpecificCharactersEnd);
        if (!StringUtil.isEmpty(SpecificCharactersEnd)) {
            // Unlike the start field, each entry here is trimmed, so "AB; CD" gives
            // "(?=.*(AB|CD)$)".
            SpecificCharactersEndRegex += "(?=.*(";
            String[] strArray = SpecificCharactersEnd.split(";");
            for (int i = 0; i < strArray.length; i++) {
                if (i == 0) {
                    SpecificCharactersEndRegex += strArray[i].trim();
                } else {
                    SpecificCharactersEndRegex += ("|" + strArray[i].trim());
                }
            }
            SpecificCharactersEndRegex = SpecificCharactersEndRegex + ")$)";
        }
        String NoSpecificCharactersStartRegex = "";//非指定起始字符正则表达式
        String NoSpecificCharactersStart = StringUtil.get(etNoSpecificCharactersStart);
        if (!StringUtil.isEmpty(NoSpecificCharactersStart)) {
            // Same shape as the start rule but as a negative lookahead, again without trimming:
            // "AB;CD" gives "(?!(^AB|CD).*)".
            NoSpecificCharactersStartRegex += "(?!(^";
            String[] strArray = NoSpecificCharactersStart.split(";");
            for (int i = 0; i < strArray.length; i++) {
                if (i == 0) {
                    NoSpecificCharactersStartRegex += strArray[i];
                } else {
                    NoSpecificCharactersStartRegex += ("|" + strArray[i]);
                }
            }
            NoSpecificCharactersStartRegex = NoSpecificCharactersStartRegex + ").*)";
        }
        String NoSpecificCharactersEndRegex = "";//非指定结束字符正则表达式
        String NoSpecificCharactersEnd = StringUtil.get(etNoSpecificCharactersEnd);
        if (!StringUtil.isEmpty(NoSpecificCharactersEnd)) {
            // Negative form of the end rule, without trimming: "AB;CD" gives "(?!.*(AB|CD)$)".
            NoSpecificCharactersEndRegex += "(?!.*(";
            String[] strArray = NoSpecificCharactersEnd.split(";");
            for (int i = 0; i < strArray.length; i++) {
                if (i == 0) {
                    NoSpecificCharactersEndRegex += strArray[i];
                } else {
                    NoSpecificCharactersEndRegex += ("|" + strArray[i]);
                }
            }
            NoSpecificCharactersEndRegex = NoSpecificCharactersEndRegex + ")$)";
        }
        String InSpecificCharactersRegex = "";//包含指定字符正则表达式
        String InSpecificCharacters = StringUtil.get(etInSpecificCharacters);
        if (!StringUtil.isEmpty(InSpecificCharacters)) {
            // Each entry gets its own lookahead instead of being an alternative, so every entry
            // must occur somewhere: "AB;CD" gives "(?=.*AB)(?=.*CD)".
            String[] strArray = InSpecificCharacters.split(";");//通过；来分隔
            for (int i = 0; i < strArray.length; i++) {
                InSpecificCharactersRegex += ("(?=.*" + strArray[i] + ")");
            }
        }
        String NotSpecificCharactersRegex = "";//不包含指定字符正则表达式
        String NotSpecificCharacters = StringUtil.get(etNotSpecificCharacters);
        if (!StringUtil.isEmpty(NotSpecificCharacters)) {
            String[] strArray = NotSpecificCharacters.split(";");
            for (int i = 0; i < strArray.length; i++) {
                // One negative lookahead per entry, each led by ^, so none of them may occur:
                // "AB;CD" gives "^(?!.*AB)^(?!.*CD)". The ^ is zero-width and still matches, since
                // every piece before the length group is tested at position 0.
                NotSpecificCharactersRegex += ("^(?!.*" + strArray[i] + ")");
            }
        }
        String strLenghtRegex = "";
        String strLenghtStart = StringUtil.get(etStrLenghtStart);
        // The maximum is inserted as typed; if it is empty the quantifier becomes "{1,}", which
        // sets no upper bound on the length.
        String strLenghtEnd = StringUtil.get(etStrLenghtEnd);
        // The bounds go in as typed, but an empty minimum is 1, the default that getRegexData
        // shows; with the defaults, 1 and 256, this is "(.{1,256})".
        strLenghtRegex = "(.{" + (StringUtil.isEmpty(strLenghtStart) ? "1" : strLenghtStart) + "," + strLenghtEnd + "})";//字符串长度正则表达式

        //设置允许文本输入的某个位置的指定字符；
        String SpecificCharacters = StringUtil.get(etSpecificCharacters);
        String SpecificCharactersPosition = StringUtil.get(etSpecificCharactersPosition);
        String SpecificCharactersRegex = "";
        // Added only when both fields are set. Position 3 with "AB" gives "(?=^(.){3}(AB).*)",
        // i.e. AB right after the first three characters, tested from the start like the others.
        if (!StringUtil.isEmpty(SpecificCharacters) && !StringUtil.isEmpty(SpecificCharactersPosition)) {
            // This field is not split on ';'; its whole text goes into one group placed after the
            // skipped characters.
            SpecificCharactersRegex += "(?=^(.){" + SpecificCharactersPosition + "}(" + SpecificCharacters + ").*)";//指定位置指定字符正则表达式
        }
        // Ranges are added in the order number, lowercase, uppercase. For example, number and
        // uppercase give "(?=[0-9A-Z]+$)", which requires every character to come from the chosen
        // ranges.
        String strCbRegex = "(?=[";
        String NumberRegex = "0-9", LowercaseRegex = "a-z", UppercaseRegex = "A-Z";
        if (cbNumber.isChecked()) {
            strCbRegex += NumberRegex;
        }
        if (cbLowercase.isChecked()) {
            strCbRegex += LowercaseRegex;
        }
        if (cbUppercase.isChecked()) {
            strCbRegex += UppercaseRegex;
        }
        strCbRegex += ("]+$)");
        // With no box checked the class would be "[]", so the piece is dropped and no character
        // rule is added.
        if (strCbRegex.equals("(?=[]+$)")) {
            strCbRegex = "";
        }
        if (cbChinese.isChecked()) {
            // The Chinese option replaces any ranges built above with a negated class. Every
            // character must then be something other than an ASCII letter, digit, space, backslash
            // or one of the listed punctuation marks.
            strCbRegex = "(?=[^a-zA-Z0-9\\-|()\\[\\]/%'<>_?!=,*. ':~;#+\\\\]+$)";
            // The three boxes are cleared on screen to match the expression, since their ranges
            // were just discarded.
            cbNumber.setChecked(false);
            cbUppercase.setChecked(false);
            cbLowercase.setChecked(false);
        }

        // Every piece before the length group is a zero-width lookahead tested at the start, so
        // only the length group consumes text, and with the closing ")$" the whole input must fit
        // the length bounds. With only the number box checked and the default lengths, the result
        // is "^((?=[0-9]+$)(.{1,256}))$".
        regex += (strCbRegex + SpecificCharactersStartRegex + SpecificCharactersEndRegex + NoSpecificCharactersStartRegex
                + NoSpecificCharactersEndRegex + InSpecificCharactersRegex + NotSpecificCharactersRegex + SpecificCharactersRegex + strLenghtRegex);

        regex = regex + regexEnd;

        return regex;
    }
}
