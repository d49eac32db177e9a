package kd.bos.servicehelper.permission;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Stand-in for the platform: a user is an administrator when its stored bos_user row has isadmin true. */
public class PermissionServiceHelper {

    public static boolean isAdminUser(long userId) {
        DynamicObject user = BusinessDataServiceHelper.loadSingle(userId, "bos_user");
        return user != null && Boolean.parseBoolean(user.getString("isadmin"));
    }
}
