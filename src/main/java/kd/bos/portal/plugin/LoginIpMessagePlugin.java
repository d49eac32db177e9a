/*
 * Handles buttons on a notification. "detail" opens a fixed menu page with the current user id as
 * the "userId" custom parameter and then sends an ignore for the notification. "ignore" and any
 * other key do nothing here.
 */
package kd.bos.portal.plugin;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.notification.AbstractNotificationClick;
import kd.bos.notification.events.ButtonClickEventArgs;
import kd.bos.portal.util.OpenPageUtils;
import kd.bos.servicehelper.notification.NotificationServiceHelper;

public class LoginIpMessagePlugin extends AbstractNotificationClick {


    @Override
    public void buttonClick(ButtonClickEventArgs e) {
        String key = e.getButtonKey();
        switch (key){
            case "detail":
                // 打开详情菜单，并忽略该通知
                Map<String,Object> customparameters = new HashMap<>(2);
                customparameters.put("userId",RequestContext.get().getUserId());
                OpenPageUtils.openMenu(getFormView(), "1027481225142513664", "18XSXYEL8//U",customparameters);
                // The ignore is sent after the page is opened, so viewing the detail also
                // dismisses the notification.
                NotificationServiceHelper.sendIgnoreNotification(RequestContext.get().getUserId(), "1");

                break;
            case "ignore":
                break;
            default:
                break;
        }
    }
}
