/*
 * Wires the theme controls of the personal-settings page and leaves the theme and user-center
 * details to subclasses. registerListener makes the switcher icon clickable. afterBindData calls
 * userCenterDisplay and then initTheme with the user service's default theme list. onGetControl
 * builds a button for each key starting with theme_. click sends the icon to showing the panel and
 * sends a swatch key to switchTheme.
 */
package kd.bos.portal.pluginnew.common;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * Base of the personal-settings page: the theme switcher and the user-center entry.
 */
public abstract class PersonalSettingAbstract extends AbstractFormPlugin {

    // 切换主题图标
    private static final String SVG_SWITCHTHEME = "svg_switchtheme";
    // 主题面板
    private static final String SWITCHTHEMEPANEL = "switchthemepanel";
    // 主题样式框前缀
    private static final String THEME_PREFIX = "theme_";

    public abstract boolean isNewPortal();

    public abstract void initTheme(DynamicObject[] theme);

    public abstract void userCenterDisplay();

    /**
     * Gets the whole swatch key, prefix and index included, e.g. theme_green1.
     */
    public abstract void switchTheme(String themeKey);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(SVG_SWITCHTHEME);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        userCenterDisplay();
        initTheme(UserServiceHelper.getDefaultUIThemeNumAndVerList());
    }

    /**
     * The theme swatches are added at run time, so they are handed out here as clickable.
     */
    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        String key = e.getKey();
        // Each such key gets a new Button bound to this view, with this plug-in as its click
        // listener, so a swatch click reaches click below. Other keys are left to the base class.
        if (key.startsWith(THEME_PREFIX)) {
            Button button = new Button();
            button.setKey(key);
            button.setView(this.getView());
            button.addClickListener(this);
            e.setControl(button);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        if (SVG_SWITCHTHEME.equals(key)) {
            showSwitchThemePanel(true);
        } else if (key.startsWith(THEME_PREFIX)) {
            switchTheme(key);
        }
    }

    public void showSwitchThemePanel(boolean show) {
        this.getView().setVisible(show, SWITCHTHEMEPANEL);
    }
}
