package kd.bos.portal;

import java.util.HashSet;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.lang.Lang;
import kd.bos.pushservice.PushMessagePublisher;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.notification.NotificationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** The host's part for the tests: the request, stored data and settings, reset between tests. */
public final class Platform {

    private static final Set<String> PROPERTIES = new HashSet<>();

    private Platform() {
    }

    /** Empties the store, the pushes and the settings, and logs user 1001 in to tenant1/account1 in Chinese. */
    public static void reset() {
        BusinessDataServiceHelper.clear();
        PushMessagePublisher.SENT.clear();
        NotificationServiceHelper.IGNORED.clear();
        PROPERTIES.forEach(System::clearProperty);
        PROPERTIES.clear();
        login("1001", "tenant1", "account1", Lang.zh_CN);
    }

    public static void login(String userId, String tenantId, String accountId, Lang lang) {
        RequestContext.set(new RequestContext(userId, tenantId, accountId, "session1", lang));
    }

    /** Stores a row of the entity: property, value, property, value, ... */
    public static DynamicObject save(String entity, Object... propertiesAndValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < propertiesAndValues.length; i += 2) {
            row.set((String) propertiesAndValues[i], propertiesAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }

    /** A setting (system property), cleared on reset. */
    public static void setting(String key, String value) {
        PROPERTIES.add(key);
        System.setProperty(key, value);
    }
}
