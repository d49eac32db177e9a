/*
 * Builds a modal form configuration that carries the message and title as custom params, and
 * publishes it as a showForm websocket action to all online users.
 */
package kd.bos.portal.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.message.PushMessage;
import kd.bos.dataentity.message.PushMessageRange;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.message.util.MsgSessionUtil;
import kd.bos.mvc.FormConfigFactory;
import kd.bos.pushservice.PushMessagePublisher;

/**
 * Pushes a message to every online user, as a modal form.
 */
public class MessagePushUtils {

    /**
     * The form gets the message and title only through its custom params, under the keys message
     * and title.
     */
    public static void sendMessage(String message, String formId, String title) {
        FormShowParameter fsp = new FormShowParameter();
        fsp.setFormId(formId);
        fsp.getOpenStyle().setShowType(ShowType.Modal);
        Map<String, Object> map = new HashMap<>();
        map.put("message", message);
        map.put("title", title);
        fsp.setCustomParams(map);
        fsp.setShowTitle(false);
        fsp.setShowClose(false);
        // createConfig turns the show parameter into the client config, and the watermark entry is
        // taken out before the config is wrapped as a showForm action.
        Map<String, Object> config = FormConfigFactory.createConfig(fsp);
        config.remove("watermark");
        String msg = MsgSessionUtil.buildWebSocketAction("showForm", config);
        PushMessagePublisher.sendPushMessage(new PushMessage(PushMessageRange.AllOnlineUser, null, msg));
    }
}
