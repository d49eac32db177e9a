package kd.bos.portal.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.apache.commons.lang.StringUtils;

public class MyCurrentAppUtil {

    /**
     * Returns the user's recent app ids, most recent first, or null when nothing is stored. A
     * cache miss reads the database but does not refill the cache.
     */
    public static List<String> getMyCurrentAppCache(){
        String myCurrentAppCache = CacheUtil.getMyCurrentAppCache();
        if(StringUtils.isEmpty(myCurrentAppCache)){
            DynamicObject dynamicObject = loadCurrentApp(RequestContext.get().getCurrUserId());
            if(Objects.isNull(dynamicObject)){
                return null;
            }
            String currentApp = dynamicObject.getString("currentapp");
            if(StringUtils.isEmpty(currentApp)){
                return null;
            }
            return Stream.of(currentApp.split(";")).collect(Collectors.toList());
        }else{
            return Stream.of(myCurrentAppCache.split(";")).collect(Collectors.toList());
        }

    }

    /**
     * Moves appId to the front of the user's recent-app list and keeps at most 7 entries. For
     * example, "a;b;c" with "b" gives "b;a;c".
     */
    public static void putMyCurrentAppCache(String appId){
        Long userId = RequestContext.get().getCurrUserId();
        DynamicObject currentAppObj = loadCurrentApp(userId);

        List<String> myCurrentAppList = new ArrayList<>();
        if(Objects.isNull(currentAppObj)){
            currentAppObj = BusinessDataServiceHelper.newDynamicObject("bos_portal_current_app");
            currentAppObj.set("user", userId);
        }

        String currentAppStr = currentAppObj.getString("currentapp");
        if(StringUtils.isNotEmpty(currentAppStr)){
            String[] currentAppArr = currentAppStr.split(";");
            // When appId is already first, returns without saving or touching the cache.
            if(currentAppArr.length>0&&currentAppArr[0].equals(appId)){ //如果本身第一个就是
                return;
            }
            myCurrentAppList = Stream.of(currentAppArr).collect(Collectors.toList());

            // Removes only the first occurrence of appId before reinserting it at the head.
            myCurrentAppList.remove(appId);
            myCurrentAppList.add(0,appId);
        } else{
            myCurrentAppList.add(0,appId);
        }
        List<String> appList = new ArrayList<>();
        for(int i=0;i<myCurrentAppList.size();i++){ //只取7个
            if(i<7){
                appList.add(myCurrentAppList.get(i));
            }
        }

        String finalCurrentAppStr = StringUtils.join(appList,";");
        currentAppObj.set("currentapp",finalCurrentAppStr);
        DynamicObject[] dataEntitys = new DynamicObject[]{currentAppObj};

        // The cache is written only after the save succeeds. An exception from either step rolls
        // back the transaction and is rethrown.
        try (TXHandle txHandle = TX.required()) {
            try {
                //保存失败时回滚事务
                SaveServiceHelper.save(dataEntitys);
                CacheUtil.putMyCurrentAppCache(finalCurrentAppStr);
            } catch (Exception e) {
                txHandle.markRollback();
                throw e;
            }
        }
    }

    /**
     * If several records match the user, only the first is used. Returns null when none match.
     */
    private static  DynamicObject loadCurrentApp(long userID) {
        QFilter userFilter = new QFilter("user", "=", userID);
        QFilter[] filters = new QFilter[]{userFilter};
        DynamicObject[] currentApp = BusinessDataServiceHelper.load("bos_portal_current_app", "currentapp", filters);
        DynamicObject currentAppObj = null;
        if (Objects.nonNull(currentApp) && currentApp.length > 0) {
            currentAppObj = currentApp[0];
        }
        return currentAppObj;
    }

}
