package zuo.biao.library.util;

import android.util.Patterns;
import android.widget.TextView;

/**
 * Stand-in for ZBLibrary's StringUtil (no registry serves it): the string helpers the app calls.
 */
public class StringUtil {

    /** The view's text, untrimmed; "" for none. */
    public static String get(TextView tv) {
        return tv == null || tv.getText() == null ? "" : tv.getText().toString();
    }

    /** True for null and for text that is blank once trimmed. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isUrl(String url) {
        return !isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }
}
