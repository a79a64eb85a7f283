package zuo.biao.library.util;

/**
 * Stand-in for ZBLibrary's JSON helper (no registry serves it), handing on to fastjson.
 */
public class JSON {

    public static boolean isJsonCorrect(String s) {
        try {
            com.alibaba.fastjson.JSON.parse(s);
            return s != null && (s.startsWith("{") || s.startsWith("["));
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return com.alibaba.fastjson.JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
