package kd.bos.message.util;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

/** Stand-in for the platform: a client action sent over the web socket, as JSON. */
public class MsgSessionUtil {

    public static String buildWebSocketAction(String actionName, Object data) {
        Map<String, Object> action = new HashMap<>();
        action.put("actionName", actionName);
        action.put("data", data);
        return JSON.toJSONString(action);
    }
}
