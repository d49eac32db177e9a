package kd.bos.servicehelper.workflow;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Stand-in for the platform: card options are stored rows of msg_cardoption (user, id, name, count,
 * billFormId); activity messages are rows of msg_activity (user, appnum, id, showType, title, content,
 * url, duration, msgType), unread until popup is false.
 */
public class MessageCenterServiceHelper {

    public static List<Map<String, Object>> getMsgCenterCardOptions(String userId) {
        return Arrays.stream(BusinessDataServiceHelper.load("msg_cardoption", "*", new QFilter[]{new QFilter("user", "=", userId)}))
                .map(DynamicObject::toMap).collect(Collectors.toList());
    }

    public static List<Map<String, Object>> getUnreadActivityMessageByAppNum(long userId, String[] appNums) {
        return Arrays.stream(BusinessDataServiceHelper.load("msg_activity", "*", new QFilter[]{new QFilter("user", "=", userId)}))
                .filter(msg -> Arrays.asList(appNums).contains(msg.getString("appnum")) && !"false".equals(msg.getString("popup")))
                .map(DynamicObject::toMap).collect(Collectors.toList());
    }

    public static void setMessagePopup(Long msgId, List<Long> userIds, boolean popup) {
        for (DynamicObject msg : BusinessDataServiceHelper.load("msg_activity", "*", new QFilter[]{new QFilter("id", "=", msgId)})) {
            if (userIds.contains(Long.valueOf(msg.getString("user")))) {
                msg.set("popup", popup);
                SaveServiceHelper.save(new DynamicObject[]{msg});
            }
        }
    }
}
