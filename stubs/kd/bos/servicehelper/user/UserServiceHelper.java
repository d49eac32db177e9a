package kd.bos.servicehelper.user;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Stand-in for the platform: themes are stored rows of bas_uitheme (number, name, color, enable "1"/"0",
 * isdefault, themetype, background); a user's choice is a row of bas_usertheme (user, theme number).
 */
public class UserServiceHelper {

    public static DynamicObject[] getDefaultUIThemeNumAndVerList() {
        return BusinessDataServiceHelper.load("bas_uitheme", "*", new QFilter[]{new QFilter("enable", "=", "1")});
    }

    /** The user's chosen theme while enabled, else the default one, else the first enabled one. */
    public static Map<String, Object> getUserThemeNumAndVerNew(long userId) {
        DynamicObject[] themes = getDefaultUIThemeNumAndVerList();
        DynamicObject choice = loadChoice(userId);
        DynamicObject theme = Arrays.stream(themes).filter(t -> choice != null && t.get("number").equals(choice.get("theme")))
                .findFirst().orElseGet(() -> Arrays.stream(themes).filter(t -> Boolean.TRUE.equals(t.get("isdefault")))
                        .findFirst().orElse(themes.length == 0 ? null : themes[0]));
        Map<String, Object> map = new HashMap<>();
        if (theme != null) {
            for (String property : new String[]{"number", "name", "color", "background"}) {
                map.put(property, theme.get(property));
            }
            map.put("themetype", Boolean.parseBoolean(theme.getString("themetype")));
        }
        return map;
    }

    public static void setUserTheme(long userId, String number) {
        DynamicObject choice = loadChoice(userId);
        if (choice == null) {
            choice = BusinessDataServiceHelper.newDynamicObject("bas_usertheme");
            choice.set("user", userId);
        }
        choice.set("theme", number);
        SaveServiceHelper.save(new DynamicObject[]{choice});
    }

    private static DynamicObject loadChoice(long userId) {
        DynamicObject[] rows = BusinessDataServiceHelper.load("bas_usertheme", "*", new QFilter[]{new QFilter("user", "=", userId)});
        return rows.length == 0 ? null : rows[0];
    }
}
