package kd.bos.session;

/** Stand-in for the platform: tenant properties, read from Java system properties. */
public class SystemPropertyUtils {

    public static String getProptyByTenant(String key, String tenantId) {
        return System.getProperty(key);
    }
}
