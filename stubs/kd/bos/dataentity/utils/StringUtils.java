package kd.bos.dataentity.utils;

/** Stand-in for the platform: string checks, handed on to commons-lang. */
public class StringUtils {

    public static boolean equals(String a, String b) {
        return org.apache.commons.lang.StringUtils.equals(a, b);
    }

    public static boolean isBlank(Object value) {
        return value == null || org.apache.commons.lang.StringUtils.isBlank(value.toString());
    }

    public static boolean isNotBlank(Object value) {
        return !isBlank(value);
    }

    public static boolean isNotEmpty(String value) {
        return org.apache.commons.lang.StringUtils.isNotEmpty(value);
    }

    public static boolean isNumeric(String value) {
        return org.apache.commons.lang.StringUtils.isNotEmpty(value) && org.apache.commons.lang.StringUtils.isNumeric(value);
    }
}
