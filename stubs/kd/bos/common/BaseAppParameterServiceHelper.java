package kd.bos.common;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the platform: base parameters are the system properties named baseparam.&lt;name&gt;. */
public class BaseAppParameterServiceHelper {

    public static Map<String, Object> getParameterFromCache() {
        Map<String, Object> parameters = new HashMap<>();
        System.getProperties().stringPropertyNames().stream().filter(name -> name.startsWith("baseparam."))
                .forEach(name -> parameters.put(name.substring("baseparam.".length()), System.getProperty(name)));
        return parameters;
    }
}
