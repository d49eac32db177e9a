package kd.bos.login.yunzhijia;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dc.api.model.Account;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Stand-in for the platform: the collaboration version and app address of a stored dc_account row. */
public class YZJSpecialUtils {

    public static boolean hasYZJSpecialVersion(Account account) {
        DynamicObject row = account == null ? null : BusinessDataServiceHelper.loadSingle(account.getAccountId(), "dc_account");
        return row != null && Boolean.parseBoolean(row.getString("yzjversion"));
    }

    /** The data center's yzjurl with the app id as query string; fails when the data center has no address. */
    public static String getYZJAppUrl(Account account, String openId, String appId, String param) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle(account.getAccountId(), "dc_account");
        String url = row == null ? null : row.getString("yzjurl");
        if (url == null || url.isEmpty()) {
            throw new KDException("no collaboration address for data center " + account.getAccountId());
        }
        return url + "?appid=" + appId;
    }
}
