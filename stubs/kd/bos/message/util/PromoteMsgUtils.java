package kd.bos.message.util;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the platform: the fetch of announcements from the vendor's server, which is not here;
 * it only marks the fetch in the message cache under "promotemsg" for five minutes.
 */
public class PromoteMsgUtils {

    public static void sendPromoteMsg() {
        MsgCacheUtil.putCache("promotemsg", String.valueOf(System.currentTimeMillis()), 5, TimeUnit.MINUTES);
    }
}
