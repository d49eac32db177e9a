package kd.bos.url;

/** Stand-in for the platform: image addresses on the base address of system property image.server.url. */
public class UrlService {

    public static String getImageFullUrl(String path) {
        return System.getProperty("image.server.url", "") + path;
    }

    public static String getCheckAuthImageUrl(String path) {
        return getImageFullUrl(path) + (path.contains("?") ? "&" : "?") + "checkauth=true";
    }
}
