package kd.bos.util;

/** Stand-in for the platform: string checks, handed on to commons-lang. */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return org.apache.commons.lang.StringUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return org.apache.commons.lang.StringUtils.isNotEmpty(value);
    }

    public static String getStringValue(Object value) {
        return value == null ? null : value.toString();
    }
}
