package kd.bos.entity;

import java.util.Arrays;

import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Stand-in for the platform: apps are stored rows of bos_app (id, number, name, homenum), found by id or number. */
public class AppMetadataCache {

    public static AppInfo getAppInfo(String appId) {
        return Arrays.stream(BusinessDataServiceHelper.load("bos_app", "*", null))
                .filter(app -> appId.equals(app.getString("id")) || appId.equals(app.getString("number"))).findFirst()
                .map(app -> new AppInfo(app.getString("number"), app.getString("name"), app.getString("homenum"))).orElse(null);
    }
}
