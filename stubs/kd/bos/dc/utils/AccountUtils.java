package kd.bos.dc.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dc.api.model.Account;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Stand-in for the platform: data centers are stored rows of dc_account (id, yzjversion, yzjurl). */
public class AccountUtils {

    public static Account getCorrectAccount(String accountId, String tenantId) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle(accountId, "dc_account");
        return row == null ? null : new Account(accountId);
    }
}
