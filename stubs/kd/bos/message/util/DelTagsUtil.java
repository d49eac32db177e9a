package kd.bos.message.util;

/** Stand-in for the platform: strips HTML tags. */
public class DelTagsUtil {

    public static String getTextFromHtml(String html) {
        return html == null ? null : html.replaceAll("<[^>]*>", "");
    }
}
