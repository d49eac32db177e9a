package kd.bos.login.utils;

/** Stand-in for the platform: the education edition is on when system property license.education is true. */
public class ModeTypeUtils {

    public static boolean isEducation() {
        return Boolean.getBoolean("license.education");
    }
}
