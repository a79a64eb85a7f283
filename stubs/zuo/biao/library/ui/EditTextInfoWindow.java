/*
 * Shows the passed title and text in an editable field; 确定 finishes with RESULT_OK and the edited
 * text, 取消 finishes with no result set, and the type extra is never read.
 */
package zuo.biao.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for ZBLibrary's EditTextInfoWindow (no registry serves it): a screen with one text
 * field; 确定 returns its text under the extra RESULT_VALUE, 取消 returns nothing.
 */
public class EditTextInfoWindow extends Activity {

    public static final String INTENT_TYPE = "INTENT_TYPE";
    public static final String INTENT_KEY = "INTENT_KEY";
    public static final String INTENT_VALUE = "INTENT_VALUE";
    public static final String RESULT_VALUE = "RESULT_VALUE";

    public static Intent createIntent(Context context, int type, String title, String value) {
        return new Intent(context, EditTextInfoWindow.class)
                .putExtra(INTENT_TYPE, type)
                .putExtra(INTENT_KEY, title)
                .putExtra(INTENT_VALUE, value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(INTENT_KEY));
        final EditText editText = new EditText(this);
        editText.setText(getIntent().getStringExtra(INTENT_VALUE));
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(RESULT_VALUE, editText.getText().toString()));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editText);
        layout.addView(cancel);
        layout.addView(confirm);
        setContentView(layout);
    }
}
