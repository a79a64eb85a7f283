package zuo.biao.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for ZBLibrary's TimeUtil (no registry serves it): formats a date with a pattern.
 */
public class TimeUtil {

    public static String getSimpleDateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
