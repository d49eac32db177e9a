package kd.bos.portal.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kd.bos.basmsg.api.MessageInfo;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.message.PushMessage;
import kd.bos.dataentity.message.PushMessageRange;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dlock.DLock;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.message.util.DelTagsUtil;
import kd.bos.message.util.MsgCacheUtil;
import kd.bos.message.util.MsgSessionUtil;
import kd.bos.message.util.PromoteMsgUtils;
import kd.bos.mvc.FormConfigFactory;
import kd.bos.notification.IconType;
import kd.bos.notification.NotificationBody;
import kd.bos.notification.NotificationClientCache;
import kd.bos.notification.NotificationFormInfo;
import kd.bos.notification.NotificationLevel;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.pushservice.PushMessagePublisher;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.session.SystemPropertyUtils;
import kd.bos.threads.ThreadPools;

public class PortalMessageUtils {

    private static final String SHOW_TYPE = "showType";

    private static Log logger = LogFactory.getLog(PortalMessageUtils.class);

    private static final String PORTAL_PROMOTE_MSG = "portal_promoteMsg";

    private static final Integer TIMEOUT = 5; //默认缓存5min

    private static final String CENTER = "1";

    private static final String FLOAT = "2";

    private static final String TOP = "11";

    private static final String BOS_PORTAL_PLUGIN = "bos-portal-plugin";

    /**
     * A numeric tenant property "promotemsg.timeout" overrides the default. Anything else falls
     * back to 5. The value is used as minutes.
     */
    private static Integer getTimeOut() {
        String tenantId = RequestContext.get().getTenantId();
        String timeout = SystemPropertyUtils.getProptyByTenant("promotemsg.timeout", tenantId);
        if (StringUtils.isNumeric(timeout)) {
            return Integer.valueOf(timeout);
        }
        return TIMEOUT;
    }

    /**
     * This is a cheap pre-check on the request thread. The same check is repeated under a lock in
     * showActivityMessage, so a racing task exits without pushing twice.
     */
    public static void showActivityMessageAsync(String rootPageId, String appNum) {
        if(Objects.isNull(rootPageId)){
            return;
        }
        //调用拉取公告接口
        String msgCache = MsgCacheUtil.getString("promotemsg");
        // This is separate from the per-user marker. An absent "promotemsg" entry triggers a
        // background fetch whether or not this user is shown anything.
        if(Objects.isNull(msgCache)){
            ThreadPools.executeOnce("promoteMsg", ()->PromoteMsgUtils.sendPromoteMsg());
        }
        long userId = RequestContext.get().getCurrUserId();
        String cacheData = MsgCacheUtil.getString(getCacheKey(userId, appNum));
        if (Objects.isNull(cacheData)) {
            ThreadPools.executeOnce(PORTAL_PROMOTE_MSG, ()->showActivityMessage(rootPageId, appNum));
        }
    }

    /**
     * For example, user 1001 and app "bos" give "portal_promoteMsg_1001_bos". The same key is
     * checked before and after locking, and written when done.
     */
    private static String getCacheKey(long userId, String appNum) {
        return PORTAL_PROMOTE_MSG + "_" + userId + "_" + appNum;
    }

    private static String getUrlKey(long msgId){
        return "prompteUrl" + "_" + msgId;
    }

    /**
     * Pushes at most one activity message per show type (centre, float, top) to the root page. It
     * then marks the user/app pair as handled for getTimeOut() minutes.
     */
    private static void showActivityMessage(String rootPageId, String appNum) {
        logger.info(String.format("PortalMessageUtils--showActivityMessage, rootPageId:%s, appNum:%s", rootPageId, appNum));
        long userId = RequestContext.get().getCurrUserId();
        DLock lock = null;
        try {
            // The lock is scoped like the cache key (user and app), so different apps for one user
            // do not block each other. It waits up to 3000 ms.
            lock = DLock.create("promote_msg_lock_" + userId + "_" + appNum);
            boolean isLock = lock.tryLock(3000);
            if (isLock) {
                // Re-checked under the lock, because another thread or node may have shown the
                // messages and written the marker meanwhile.
                String cacheData = MsgCacheUtil.getString(getCacheKey(userId, appNum));
                if (Objects.nonNull(cacheData)) {
                    return;
                }
                List<Map<String, Object>> activityMsgs = MessageCenterServiceHelper.getUnreadActivityMessageByAppNum(userId, new String[]{appNum});
                if (!CollectionUtils.isEmpty(activityMsgs)) {

                    logger.info("PortalMessageUtils--getUnreadActivityMessageByAppNum" + SerializationUtils.toJsonString(activityMsgs));

                    //居中展示
                    List<Map<String, Object>> modelMsg = activityMsgs.stream().filter(msg -> CENTER.equals(msg.get(SHOW_TYPE))).collect(Collectors.toList());
                    showMessage(rootPageId, modelMsg, userId);

                    //右上展示
                    List<Map<String, Object>> floatMsg = activityMsgs.stream().filter(msg -> FLOAT.equals(msg.get(SHOW_TYPE))).collect(Collectors.toList());
                    showMessage(rootPageId, floatMsg, userId);

                    //顶部栏
                    List<Map<String, Object>> topMsg = activityMsgs.stream().filter(msg -> TOP.equals(msg.get(SHOW_TYPE))).collect(Collectors.toList());
                    showMessage(rootPageId, topMsg, userId);

                }else{
                    logger.info("PortalMessageUtils--getUnreadActivityMessageByAppNum is empty, appNum:" + appNum);
                }

            }else {
                logger.info("PortalMessageUtils--DLock tryLock error");
            }
        }finally {
            if (lock != null) {
                lock.unlock();
            }
        }
        // Written after the finally block whether or not the lock was taken or any message
        // existed. This pair is not queried again until the marker expires.
        MsgCacheUtil.putCache(getCacheKey(userId, appNum), "true", getTimeOut(), TimeUnit.MINUTES);
    }

    /**
     * Shows one message per group but calls setMessagePopup for every message in the group.
     * Because the list is reversed in place, the shown message is the last element the query
     * returned.
     */
    private static void showMessage(String rootPageId, List<Map<String, Object>> msgList, Long userId){
        if(CollectionUtils.isEmpty(msgList)){
            return;
        }
        if(msgList.size()>1){
            Collections.reverse(msgList);
        }

        Map<String, Object> msgMap = msgList.get(0);

        MessageInfo msgInfo = parseMsg(msgMap);
        // A message that fails to parse skips the whole group, including the setMessagePopup
        // calls.
        if (Objects.isNull(msgInfo)) {
            return;
        }

        String showType = msgInfo.getShowType();
        // Every entry reaching this point passed a showType filter, so showType is non-null for
        // this switch.
        switch (showType) {
            case CENTER:
                showMessageModel(rootPageId, msgInfo, userId);
                break;

            case FLOAT:
                showMessageFloat(rootPageId, msgInfo, userId);
                break;

            case TOP:
                showMessageTop(rootPageId, msgInfo, userId);
                break;
            default:
                break;
        }
        msgList.forEach(msg -> {
            Object id = msg.get("id");
            if (Objects.isNull(id)) {
                return;
            }
            // A non-numeric id throws here and stops the remaining messages from being flagged.
            Long msgId = Long.parseLong(id.toString());
            logger.info(String.format("PortalMessageUtils--setMessagePopup,msgId:%s, userId:%s", msgId, userId));
            MessageCenterServiceHelper.setMessagePopup(msgId, Collections.singletonList(userId), false);
        });

    }

    /**
     * Opens a modal form with no title or close button. The url is passed only when non-empty, and
     * the watermark entry is dropped from the pushed config.
     */
    private static void showMessageModel(String rootPageId, MessageInfo msgInfo, Long userId){
        long msgId = msgInfo.getId();
        String url = msgInfo.getUrl();

        FormShowParameter fsp = new FormShowParameter();

        // 设置表单标识
        String formId = "msg_notice_modal";
        fsp.setFormId(formId);
        fsp.getOpenStyle().setShowType(ShowType.Modal);
        Map<String, Object> map = new HashMap<>();
        map.put("message", msgInfo.getContent());
        map.put("title", msgInfo.getTitle());
        map.put("msgId", msgId);
        if (StringUtils.isNotEmpty(url)) {
            map.put("url", url);
        }
        fsp.setCustomParams(map);
        // 默认隐藏标题
        fsp.setShowTitle(false);
        // 隐藏关闭按钮
        fsp.setShowClose(false);
        Map<String, Object> config = FormConfigFactory.createConfig(fsp);
        config.remove("watermark");

        String msg = MsgSessionUtil.buildWebSocketAction("showForm", config);

        logger.info(String.format("PortalMessageUtils--push userId:%s,msg:%s", userId, msg));
        PushMessage pushMessage = new PushMessage(PushMessageRange.RootPage, rootPageId, msg);
        PushMessagePublisher.sendPushMessage(pushMessage);
    }

    /**
     * Sends a normal-level notification. Duration is carried on the form info and in the payload,
     * not on the body.
     */
    private static void showMessageFloat(String rootPageId, MessageInfo msgInfo, Long userId){

        long msgId = msgInfo.getId();
        String title = msgInfo.getTitle();
        String content = msgInfo.getContent();
        int duration = msgInfo.getDuration();
        String url = msgInfo.getUrl();

        NotificationBody notificationBody = new NotificationBody();
        notificationBody.setAppId("bos");
        notificationBody.setTitle(title);
        notificationBody.setContent(DelTagsUtil.getTextFromHtml(content));
        notificationBody.setNotificationId(msgId+"");
        notificationBody.setIconType(IconType.Info.toString());
        notificationBody.setCreateTime(System.currentTimeMillis());
        notificationBody.setLevel(NotificationLevel.normal.getLevel());
        notificationBody.setClickClassName("kd.bos.message.op.MsgNoticeClick");
        NotificationBody.ButtonInfo detailButton = new NotificationBody.ButtonInfo();
        detailButton.setKey("detail");
        detailButton.setText(ResManager.loadKDString("查看详情", "PortalMessageUtils_0", BOS_PORTAL_PLUGIN));
        notificationBody.addButtonInfo(detailButton);

        NotificationFormInfo notificationFormInfo = new NotificationFormInfo();
        notificationFormInfo.setNotification(notificationBody);
        notificationFormInfo.setDuration(duration);
        notificationFormInfo.setMsgType("activity");

        List<NotificationBody> msgList = new ArrayList<>();
        msgList.add(notificationBody);
        Map<String, Object> data = new HashMap<>(16);
        data.put("notification", msgList);
        data.put("duration", duration);

        // The entry is stored under the user id and the message id as a string, before the push is
        // sent.
        NotificationClientCache.putNotificationFormInfo(userId+"", notificationFormInfo.getNotification().getNotificationId(), notificationFormInfo);

        String msg = MsgSessionUtil.buildWebSocketAction("showNotification", data);
        logger.info(String.format("PortalMessageUtils--push userId:%s,msg:%s", userId, msg));
        PushMessage pushMessage = new PushMessage(PushMessageRange.RootPage, rootPageId, msg);
        PushMessagePublisher.sendPushMessage(pushMessage);

        setUrlCache(msgId,url);

    }

    /**
     * Same as the float variant except for three things: important level, duration set on the
     * body, and no creation time.
     */
    private static void showMessageTop(String rootPageId, MessageInfo msgInfo, Long userId){

        long msgId = msgInfo.getId();
        String title = msgInfo.getTitle();
        String content = msgInfo.getContent();
        int duration = msgInfo.getDuration();
        String url = msgInfo.getUrl();

        NotificationBody notificationBody = new NotificationBody();
        notificationBody.setAppId("bos");
        notificationBody.setTitle(title);
        notificationBody.setContent(DelTagsUtil.getTextFromHtml(content));
        notificationBody.setNotificationId(msgId+"");
        notificationBody.setIconType(IconType.Info.toString());
        notificationBody.setLevel(NotificationLevel.important.getLevel());
        notificationBody.setDuration(duration);
        notificationBody.setClickClassName("kd.bos.message.op.MsgNoticeClick");
        NotificationBody.ButtonInfo detailButton = new NotificationBody.ButtonInfo();
        detailButton.setKey("detail");
        detailButton.setText(ResManager.loadKDString("查看详情", "PortalMessageUtils_0", BOS_PORTAL_PLUGIN));
        notificationBody.addButtonInfo(detailButton);

        NotificationFormInfo notificationFormInfo = new NotificationFormInfo();
        notificationFormInfo.setNotification(notificationBody);

        List<NotificationBody> msgList = new ArrayList<>();
        msgList.add(notificationBody);
        Map<String, Object> data = new HashMap<>(16);
        data.put("notification", msgList);

        NotificationClientCache.putNotificationFormInfo(userId+"", notificationFormInfo.getNotification().getNotificationId(), notificationFormInfo);

        String msg = MsgSessionUtil.buildWebSocketAction("showNotification", data);
        logger.info(String.format("PortalMessageUtils--push userId:%s,msg:%s", userId, msg));
        PushMessage pushMessage = new PushMessage(PushMessageRange.RootPage, rootPageId, msg);
        PushMessagePublisher.sendPushMessage(pushMessage);

        setUrlCache(msgId,url);

    }

    /**
     * Returns null on any parse failure, e.g. a non-numeric "duration". Absent keys leave the
     * MessageInfo fields at their defaults.
     */
    private static MessageInfo parseMsg(Map<String, Object> msgMap) {
        logger.info("PortalMessageUtils--parseMsg:" + SerializationUtils.toJsonString(msgMap));
        try {
            MessageInfo msgInfo = new MessageInfo();
            Object id = msgMap.get("id");
            if (Objects.nonNull(id)) {
                msgInfo.setId(Long.parseLong(id.toString()));
            }
            Object duration = msgMap.get("duration");
            if (Objects.nonNull(duration)) {
                msgInfo.setDuration(Integer.parseInt(duration.toString()));
            }
            Object msgType = msgMap.get("msgType");
            if (Objects.nonNull(msgType)) {
                msgInfo.setMsgType(msgType.toString());
            }
            Object showType = msgMap.get(SHOW_TYPE);
            if (Objects.nonNull(showType)) {
                msgInfo.setShowType(showType.toString());
            }
            Object title = msgMap.get("title");
            if (Objects.nonNull(title)) {
                msgInfo.setTitle(title.toString());
            }
            Object content = msgMap.get("content");
            if (Objects.nonNull(content)) {
                msgInfo.setContent(content.toString());
            }
            Object url = msgMap.get("url");
            if (Objects.nonNull(url)) {
                msgInfo.setUrl(url.toString());
            }
            Object timeOut = msgMap.get("timeOut");
            if (Objects.nonNull(timeOut)) {
                msgInfo.setTimeOut(Long.parseLong(timeOut.toString()));
            }
            return msgInfo;
        } catch (Exception e) {
            logger.error("parseMsg error", e);
            return null;
        }
    }

    /**
     * Writes only when no entry exists, so the first url stored for a message id is kept for one
     * day. The second read is only for logging.
     */
    private static void setUrlCache(long msgId, String url) {
        String urlCache = MsgCacheUtil.getString(getUrlKey(msgId));
        if (Objects.isNull(urlCache)) {
            logger.info("PortalMessageUtils--msgId:" + msgId + "--url:" + url);
            MsgCacheUtil.putCache(getUrlKey(msgId), url, 1, TimeUnit.DAYS);
            urlCache = MsgCacheUtil.getString(getUrlKey(msgId));
            logger.info("PortalMessageUtils--getUrlCache:" + urlCache);
        }
    }
}
