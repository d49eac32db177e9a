package kd.bos.dataentity.resource;

/** Stand-in for the platform: localised strings; the given text is the only language here. */
public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
