/*
 * Tests three portal services against Platform's in-memory rows and caches and the SENT list of
 * published pushes. push calls MessagePushPlugin.doCustomService with message, title, send time,
 * end time and a comma-separated id list. msg saves msg_activity rows, which show, after logging
 * in, passes to PortalMessageUtils.showActivityMessageAsync for a root page. The last two tests
 * drive MyCurrentAppUtil's recent-app list for the logged-in user.
 */
package kd.bos.portal.util;

import static kd.bos.pushservice.PushMessagePublisher.SENT;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.message.PushMessageRange;
import kd.bos.entity.api.ApiResult;
import kd.bos.lang.Lang;
import kd.bos.notification.NotificationClientCache;
import kd.bos.notification.NotificationFormInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.Platform;
import kd.bos.portal.pluginnew.MessagePushPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MessagePushAndRecentAppsTest {

    /**
     * Fixed send time; the end times used are relative to it, for example 30 seconds later in the
     * first test.
     */
    private static final String T0 = "2024-01-01 10:00:00";

    @BeforeEach
    void setUp() {
        Platform.reset();
    }

    /**
     * accountIds is a single string of ids separated by commas, and one message is sent per id.
     */
    private static ApiResult push(String ids, String send, String end) {
        Map<String, Object> p = new HashMap<>();
        p.put("message", "m");
        p.put("title", "t");
        p.put("sendTime", send);
        p.put("endTime", end);
        p.put("accountIds", ids);
        return new MessagePushPlugin().doCustomService(p);
    }

    /**
     * The key is the cluster name, then the id, then a suffix, for example c1 + a1 + _msgPush.
     */
    private static String cached(String key) {
        return CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("MEASSGEPUSH").get(key);
    }

    /**
     * Each published message carries its payload as JSON text in its content.
     */
    private static JSONObject sent(int i) {
        return JSON.parseObject(SENT.get(i).getContent());
    }

    /**
     * duration is an Object so that a test can store a non-number; showType picks how the message
     * pops up.
     */
    private static void msg(String user, String app, long id, String type, Object duration) {
        Platform.save("msg_activity", "user", user, "appnum", app, "id", id, "showType", type, "title", "t" + id,
                "content", "<b>c" + id + "</b>", "url", "u" + id, "duration", duration, "msgType", "activity");
    }

    /**
     * popup stays null on a row that was never shown and reads false once the row has been shown.
     */
    private static Object popup(long id) {
        return BusinessDataServiceHelper.load("msg_activity", "*", new QFilter[]{new QFilter("id", "=", id)})[0].get("popup");
    }

    private static void as(String user) {
        Platform.login(user, "tenant1", "account1", Lang.zh_CN);
    }

    /**
     * Only messages of the logged-in user for the given app are shown; message 14 of another app
     * never is.
     */
    private static void show(String user, String app) {
        as(user);
        PortalMessageUtils.showActivityMessageAsync("root1", app);
    }

    /**
     * Two ids give two messages, each a showForm to all online users carrying message and title.
     * Each id caches both under its own key for the 30-second span.
     */
    @Test
    void pushApiSendsOncePerIdAndCachesForTheSpan() {
        Platform.setting("clusterName", "c1");
        ApiResult r = push("a1,a2", T0, "2024-01-01 10:00:30");
        assertTrue(r.getSuccess());
        assertEquals(2, SENT.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(PushMessageRange.AllOnlineUser, SENT.get(i).getRange());
            assertEquals("showForm", sent(i).getString("actionName"));
            JSONObject cp = sent(i).getJSONObject("data").getJSONObject("customParams");
            assertEquals("m", cp.getString("message"));
            assertEquals("t", cp.getString("title"));
        }
        for (String id : new String[]{"a1", "a2"}) {
            assertEquals("m", cached("c1" + id + "_msgPush"));
            assertEquals("t", cached("c1" + id + "_msgTitlePush"));
        }
    }

    @Test
    void pushApiRejectsBadIdsAndTimes() {
        // Null, empty and blank ids all fail with the same fixed message.
        Platform.setting("clusterName", "c2");
        for (String ids : new String[]{null, "", "  "}) {
            ApiResult r = push(ids, T0, T0);
            assertFalse(r.getSuccess());
            assertEquals("消息推送失败,数据中心参数为空", r.getMessage());
        }
        // A slash-separated date, an end of x and a null send each fail, and none of these
        // failures sends or caches anything.
        for (String[] t : new String[][]{{"2024/01/01 10:00", T0}, {T0, "x"}, {null, T0}}) {
            ApiResult r = push("b1", t[0], t[1]);
            assertFalse(r.getSuccess());
            assertTrue(r.getMessage().startsWith("消息推送失败"));
        }
        assertTrue(SENT.isEmpty());
        assertNull(cached("c2b1_msgPush"));
        // the span is the cache's lifetime: an end at or before the send keeps nothing
        assertTrue(push("b2", T0, "2024-01-01 09:00:00").getSuccess());
        // The message is still sent once even though nothing is cached.
        assertEquals(1, SENT.size());
        assertNull(cached("c2b2_msgPush"));
    }

    @Test
    void activityMessagesPopUpOnceByShowType() {
        msg("2001", "app1", 11, "1", 3);
        msg("2001", "app1", 12, "2", 8);
        msg("2001", "app1", 13, "11", 9);
        msg("2001", "other", 14, "1", 3);
        as("2001");
        // A null root page id sends nothing and leaves the rows unshown, since the next show still
        // sends three.
        PortalMessageUtils.showActivityMessageAsync(null, "app1");
        assertTrue(SENT.isEmpty());
        show("2001", "app1");
        assertEquals(3, SENT.size());
        SENT.forEach(m -> {
            assertEquals(PushMessageRange.RootPage, m.getRange());
            assertEquals("root1", m.getTarget());
        });
        // showType 1 opens msg_notice_modal with the HTML content as message, plus title, msgId
        // and url.
        assertEquals("showForm", sent(0).getString("actionName"));
        assertEquals("msg_notice_modal", sent(0).getJSONObject("data").getString("formId"));
        JSONObject cp = sent(0).getJSONObject("data").getJSONObject("customParams");
        assertEquals("<b>c11</b>", cp.getString("message"));
        assertEquals("t11", cp.getString("title"));
        assertEquals(11L, cp.getLongValue("msgId"));
        assertEquals("u11", cp.getString("url"));
        // showType 2 becomes a notification with the row's duration (8 for message 12), kept per
        // user and message id at level 0; showType 11 gives level 1.
        assertEquals("showNotification", sent(1).getString("actionName"));
        assertEquals(8, sent(1).getJSONObject("data").getIntValue("duration"));
        NotificationFormInfo fl = NotificationClientCache.getNotificationFormInfo("2001", "12");
        assertEquals(8, fl.getDuration());
        assertEquals(0, fl.getNotification().level);
        assertEquals(1, NotificationClientCache.getNotificationFormInfo("2001", "13").getNotification().level);
        // Each shown message is marked popup false.
        for (long id = 11; id <= 13; id++) {
            assertEquals(false, popup(id));
        }
        assertNull(popup(14));
        // not queried again until the timeout
        msg("2001", "app1", 15, "1", 3);
        show("2001", "app1");
        assertEquals(3, SENT.size());
        assertNull(popup(15));
    }

    /**
     * Messages 21 and 22 share showType 1, so only one modal is sent, yet both are marked false.
     * Message 23 has duration x, so its type-2 group sends nothing, caches no notification and
     * stays unmarked; message 24, of type 3, is neither sent nor marked.
     */
    @Test
    void oneMessagePerGroupAndBadMessageSkipsItsGroup() {
        msg("2002", "app1", 21, "1", 3);
        msg("2002", "app1", 22, "1", 3);
        msg("2002", "app1", 23, "2", "x");
        msg("2002", "app1", 24, "3", 3);
        show("2002", "app1");
        assertEquals(1, SENT.size());
        assertEquals("msg_notice_modal", sent(0).getJSONObject("data").getString("formId"));
        assertEquals(false, popup(21));
        assertEquals(false, popup(22));
        assertNull(popup(23));
        assertNull(popup(24));
        assertNull(NotificationClientCache.getNotificationFormInfo("2002", "23"));
    }

    /**
     * With timeout 0 the second show queries again and sends 32. With abc the wait is not switched
     * off, so on app2 only 33 is sent and 34 waits.
     */
    @Test
    void timeoutIsTheTenantPropertyElseFiveMinutes() {
        Platform.setting("promotemsg.timeout", "0");
        msg("2003", "app1", 31, "1", 3);
        show("2003", "app1");
        msg("2003", "app1", 32, "2", 3);
        show("2003", "app1");
        assertEquals(2, SENT.size());
        Platform.setting("promotemsg.timeout", "abc");
        msg("2003", "app2", 33, "1", 3);
        show("2003", "app2");
        msg("2003", "app2", 34, "2", 3);
        show("2003", "app2");
        assertEquals(3, SENT.size());
    }

    /**
     * Reads the user's first bos_portal_current_app row, where the list is one string joined by
     * semicolons.
     */
    private static String stored(String user) {
        return BusinessDataServiceHelper.load("bos_portal_current_app", "*",
                new QFilter[]{new QFilter("user", "=", user)})[0].getString("currentapp");
    }

    /**
     * A stored x;y loads as [x, y]. Putting y moves it to the front and rewrites that same row
     * instead of adding one, and region portal caches y;x under mycurrentapp_<account>_<user>.
     */
    @Test
    void recentAppsPutMovesToFrontSavesAndCaches() {
        as("3001");
        Platform.save("bos_portal_current_app", "user", 3001L, "currentapp", "x;y");
        assertEquals(Arrays.asList("x", "y"), MyCurrentAppUtil.getMyCurrentAppCache());
        MyCurrentAppUtil.putMyCurrentAppCache("y");
        assertEquals(Arrays.asList("y", "x"), MyCurrentAppUtil.getMyCurrentAppCache());
        assertEquals(1, BusinessDataServiceHelper.load("bos_portal_current_app", "*", null).length);
        assertEquals("y;x", stored("3001"));
        assertEquals("y;x", CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("portal")
                .get("mycurrentapp_account1_3001"));
        // User 3002 has no row, and an empty stored string also reads as null rather than as an
        // empty list.
        as("3002");
        assertNull(MyCurrentAppUtil.getMyCurrentAppCache());
        Platform.save("bos_portal_current_app", "user", 3002L, "currentapp", "");
        assertNull(MyCurrentAppUtil.getMyCurrentAppCache());
    }

    /**
     * Nine puts keep only the seven newest, newest first, so a1 and a2 drop out. Putting a5 again
     * moves it to the front without dropping anything, and seven remain.
     */
    @Test
    void recentAppsKeepsSevenNewestFirst() {
        as("3003");
        for (int i = 1; i <= 9; i++) {
            MyCurrentAppUtil.putMyCurrentAppCache("a" + i);
        }
        assertEquals(Arrays.asList("a9", "a8", "a7", "a6", "a5", "a4", "a3"), MyCurrentAppUtil.getMyCurrentAppCache());
        MyCurrentAppUtil.putMyCurrentAppCache("a5");
        assertEquals("a5;a9;a8;a7;a6;a4;a3", stored("3003"));
        assertEquals(Arrays.asList("a5", "a9", "a8", "a7", "a6", "a4", "a3"), MyCurrentAppUtil.getMyCurrentAppCache());
    }
}
