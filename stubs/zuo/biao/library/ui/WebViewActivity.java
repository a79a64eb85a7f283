package zuo.biao.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for ZBLibrary's WebViewActivity (no registry serves it): a screen that shows the
 * title and the text it is given.
 */
public class WebViewActivity extends Activity {

    public static final String INTENT_TITLE = "INTENT_TITLE";
    public static final String INTENT_CONTENT = "INTENT_CONTENT";

    public static Intent createIntent(Context context, String title, String content) {
        return new Intent(context, WebViewActivity.class)
                .putExtra(INTENT_TITLE, title)
                .putExtra(INTENT_CONTENT, content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(INTENT_TITLE));
        TextView textView = new TextView(this);
        textView.setText(getIntent().getStringExtra(INTENT_CONTENT));
        setContentView(textView);
    }
}
