package kd.bos.logging;

/** Stand-in for the platform: hands out logs. */
public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log(type.getName());
    }
}
