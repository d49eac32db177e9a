package kd.bos.mvc;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;

/** Stand-in for the platform: the client's configuration of a form to show; watermark is system property form.watermark. */
public class FormConfigFactory {

    public static Map<String, Object> createConfig(FormShowParameter parameter) {
        Map<String, Object> config = new HashMap<>();
        config.put("formId", parameter.getFormId());
        config.put("caption", parameter.getCaption());
        config.put("showType", String.valueOf(parameter.getOpenStyle().getShowType()));
        config.put("showTitle", parameter.isShowTitle());
        config.put("showClose", parameter.isShowClose());
        config.put("customParams", parameter.getCustomParams());
        config.put("watermark", System.getProperty("form.watermark"));
        return config;
    }
}
