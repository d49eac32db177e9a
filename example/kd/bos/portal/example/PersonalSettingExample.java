/*
 * Sets a request context, stores two UI themes, opens the personal-settings form with
 * PersonalSettingPlugin, and then clicks the theme switcher and then the green swatch. The theme
 * value is printed after opening. After the clicks it prints the theme value, the visibility map,
 * the header metadata and the modifyTheme action sent to the client.
 */
package kd.bos.portal.example;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.lang.Lang;
import kd.bos.mvc.form.FormView;
import kd.bos.portal.plugin.PersonalSettingPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Plays the platform's part: opens the personal-settings page in the stand-in view and switches the
 * user's theme to the second one.
 */
public class PersonalSettingExample {

    public static void main(String[] args) {
        // Set first, so the saves and the form opening below run as user 1001 in tenant1/account1
        // with Chinese as the language.
        RequestContext.set(new RequestContext("1001", "tenant1", "account1", "session1", Lang.zh_CN));
        // Blue is the default, so the page opens on it. Green is enabled but not default, so it
        // becomes the second swatch, with key theme_green1, which is clicked below.
        saveTheme("blue", "Blue", "#1890ff", true);
        saveTheme("green", "Green", "#52c41a", false);

        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bos_portal_personalsetting");
        // Opening runs the plug-in's binding events, which build the theme panel from the enabled
        // themes.
        FormView view = new FormView(parameter, new PersonalSettingPlugin());
        view.open();
        System.out.println("opened, theme: " + view.values.get("theme"));

        // The icon click shows the panel. The swatch click then switches to green, which changes
        // the theme value and header colour and hides the panel again.
        view.click("svg_switchtheme");
        view.click("theme_green1");

        System.out.println("theme: " + view.values.get("theme"));
        System.out.println("visible: " + view.visible);
        System.out.println("header: " + view.metadata.get("headpanel"));
        // The action carries the number of the theme just picked, here green.
        System.out.println("modifyTheme: " + view.action("modifyTheme"));
    }

    /**
     * Stores one bas_uitheme row. enable is the text "1", and themetype false keeps the header
     * coloured by color rather than by a background image.
     */
    private static void saveTheme(String number, String name, String color, boolean isDefault) {
        DynamicObject theme = BusinessDataServiceHelper.newDynamicObject("bas_uitheme");
        theme.set("number", number);
        theme.set("name", name);
        theme.set("color", color);
        theme.set("enable", "1");
        theme.set("isdefault", isDefault);
        theme.set("themetype", false);
        SaveServiceHelper.save(new DynamicObject[]{theme});
    }
}
