/*
 * Builds the theme switcher for the old portal (isNewPortal is false) and applies the user's theme
 * to the header. initTheme rebuilds a panel with one vector box per available theme. It stores a
 * map from each box's key suffix to its theme number in the page cache under "numberAndKeymap",
 * and setFcOrBc and switchTheme read that map back. switchTheme takes a clicked key
 * "theme_<suffix>" and looks up the theme number. It then saves that theme for the user, rebuilds
 * the panel and sends the new theme to the client.
 */
package kd.bos.portal.plugin;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.common.BaseAppParameterServiceHelper;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.Tips;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.container.Container;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.portal.pluginnew.common.PersonalSettingAbstract;
import kd.bos.servicehelper.user.UserServiceHelper;

public class PersonalSettingPlugin extends PersonalSettingAbstract {

    /**
     * 当前打开的界面是否启用新主题样式
     * 老版本 返回 false
     * 新版本 返回 true
     */
    @Override
    public boolean isNewPortal() {
        return false;
    }

    /**
     * 初始化主题面板及页面主题样式
     * @param theme 可用主题
     */
    @Override
    public void initTheme(DynamicObject[] theme) {
        // A null or empty list leaves the current panel and header untouched.
        if (theme == null || theme.length == 0) {
            return;
        }
        // Cleared before createVectorPanel writes a fresh map, so suffixes from the previous build
        // cannot linger.
        getPageCache().remove("numberAndKeymap");
        // 创建前端动态主题面板
        if (null != theme) {
            // With a single theme there is nothing to switch to, so the switch icon is hidden.
            if (theme.length == 1) {
                getView().setVisible(false, "svg_switchtheme");
            } else {
                getView().setVisible(true, "svg_switchtheme");
            }
        }
        String userId = RequestContext.get().getUserId();
        // 获取修改后用户实际主题信息中的主题编码、版本
        Map<String, Object> themeMap = UserServiceHelper.getUserThemeNumAndVerNew(Long.valueOf(userId));
        // 用户当前主题编码
        String number = (String) themeMap.get("number");
        // 创建所有字样式框panel
        Container vectorPanel = this.getView().getControl("switchthemepanel");
        // The old panel is deleted before a new one with the same key "theme_panel" is added, so
        // repeated calls do not stack panels.
        vectorPanel.deleteControls("theme_panel");
        FlexPanelAp dynamicPanel = createVectorPanel(theme, themeMap);
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(dynamicPanel.createControl());
        vectorPanel.addControls(items);
        // 设置各主题样式框颜色
        setFcOrBc(theme, number);
        // 初始化页面主题筛选文本
        Object themeName = themeMap.get("name");
        // A missing name shows as empty text, not "null". String.valueOf below turns a missing
        // color into the text "null".
        this.getModel().setValue("theme", themeName == null ? "" : themeName.toString());
        // 初始化主题面板主题色属性
        String defaultColor = String.valueOf(themeMap.get("color"));
        Map<String, Object> prop = new HashMap<>(1);
        prop.put("fc", defaultColor);
        this.getView().updateControlMetadata("theme", prop);
        // 判断主题是否加载背景色，true 为主题壁纸，false 为根据颜色动态显示
        // 设置头部面板是否加载壁纸
        Container headpanel = getControl("headpanel");
        // themetype must be present. When it is "true", the header shows the theme's background
        // image over a transparent color. Otherwise the image is cleared and the header is filled
        // with the theme color.
        if (Boolean.parseBoolean(themeMap.get("themetype").toString())) {
            Map<String, Object> headpanelMap = new HashMap<>();
            headpanelMap.put("bc", "transparent");
            this.getView().updateControlMetadata("headpanel", headpanelMap);
            headpanel.setBackgroundImg(String.valueOf(themeMap.get("background")));
        } else {
            // 背景图片置为空
            headpanel.setBackgroundImg("");
            Map<String, Object> headpanelMap = new HashMap<>();
            headpanelMap.put("bc", defaultColor);
            this.getView().updateControlMetadata("headpanel", headpanelMap);
        }
        // The theme image control takes the theme color as both font and background color.
        Map<String, Object> map = new HashMap<>();
        map.put("fc", defaultColor);
        map.put("bc", defaultColor);
        this.getView().updateControlMetadata("themeimg", map);
        // The switch panel is closed after every rebuild, including right after a switch.
        showSwitchThemePanel(false);
    }

    @Override
    public void userCenterDisplay() {
        Map<String, Object> paramMap = BaseAppParameterServiceHelper.getParameterFromCache();
        // 获取是否展示人员中心服务入口
        Object isenableusercenter = paramMap.get("isenableusercenter");
        // The service panel is hidden unless the parameter is present and parses as true.
        if (StringUtils.isBlank(isenableusercenter) || !Boolean.parseBoolean(isenableusercenter.toString())) {
            this.getView().setVisible(Boolean.FALSE, "servicepanel");
        }
    }

    /**
     * 切换用户主题，更新前端主题信息
     */
    @Override
    public void switchTheme(String themeKey) {
        // Keys without "_" are ignored. substring(6) drops the six-character "theme_" prefix:
        // "theme_blue0" becomes "blue0", which the cached map turns back into a theme number.
        if (!themeKey.contains("_")) {
            return;
        }
        String numberjson = getPageCache().get("numberAndKeymap");
        long userId = Long.parseLong(RequestContext.get().getUserId());
        String theme = themeKey.substring(6);
        String number = getNumber(theme, numberjson);
        // 保存修改至主题表
        UserServiceHelper.setUserTheme(userId, number);
        // 加载该用户可用的主题
        DynamicObject[] themes = UserServiceHelper.getDefaultUIThemeNumAndVerList();
        initTheme(themes);
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        Map<String, Object> defaultThemeMap = UserServiceHelper.getUserThemeNumAndVerNew(userId);
        proxy.addAction("modifyTheme", defaultThemeMap);
    }

    private String getNumber(String keyEnd, String numberAndKeyJson) {
        // Returns null when the suffix is not in the cached map.
        Map<String, String> map = (Map<String, String>) JSON.parse(numberAndKeyJson);
        return map.get(keyEnd);
    }

    /**
     * 创建样式列表
     */
    private FlexPanelAp createVectorPanel(DynamicObject[] theme, Map<String, Object> defaultThemeMap) {
        FlexPanelAp headPanelAp = new FlexPanelAp();
        Map<String, String> numberAndKeyMap = new HashMap<String, String>(20);
        headPanelAp.setKey("theme_panel");
        int i = 0;
        for (DynamicObject dynamicObject : theme) {
            String number = (String) dynamicObject.get("number");
            // The suffix is the lowercased number plus a running index. For example, numbers
            // "Blue" and "Red" give "blue0" and "red1", so the keys are "theme_blue0" and
            // "theme_red1". The index keeps keys distinct even if two numbers lowercase alike. The
            // map keeps the number in its original case.
            String end = number.toLowerCase() + i++;
            String key = "theme_" + end;
            String name = dynamicObject.get("name").toString();
            String color = (String) dynamicObject.get("color");
            VectorAp vectorAp = createVectorAp(number, key, new LocaleString(name),
                    color,defaultThemeMap);
            headPanelAp.getItems().add(vectorAp);
            numberAndKeyMap.put(end, number);
        }
        // Stored as JSON text in the page cache, where switchTheme and setFcOrBc read it back.
        getPageCache().put("numberAndKeymap", JSON.toJSONString(numberAndKeyMap));
        return headPanelAp;
    }

    /**
     * 创建样式框
     */
    private VectorAp createVectorAp(String number, String key, LocaleString name, String color,
            Map<String, Object> defaultThemeMap) {
        VectorAp vectorAp = new VectorAp();
        vectorAp.setId(key);
        vectorAp.setKey(key);
        vectorAp.setName(name);
        // 设置框提示
        Tips tip = new Tips();
        tip.setType("text");
        tip.setContent(name);
        tip.setLink(false);
        tip.setShowIcon(false);
        tip.setIsConfirm(false);
        vectorAp.setCtlTips(tip);
        // 设置框尺寸
        vectorAp.setWidth(new LocaleString("40px"));
        vectorAp.setHeight(new LocaleString("40px"));
        vectorAp.setFontSize(40);
        // 设置矢量
        if (number.equals(defaultThemeMap.get("number"))) {
            vectorAp.setfontClass("kdfont kdfont-fuxuankuangxuanzhong_fang");
        } else {
            vectorAp.setBackColor(color);
            vectorAp.setfontClass("kdfont kdfont-fuxuankuangweixuanzhong_fang");
        }
        // 设置框样式
        Style style = new Style();
        Margin margin = new Margin();
        margin.setBottom("10px");
        margin.setLeft("10px");
        style.setMargin(margin);
        vectorAp.setStyle(style);
        return vectorAp;
    }

    /**
     * 区分当前主题与其他主题，赋予不同的样式颜色
     */
    private void setFcOrBc(DynamicObject[] theme, String defaultNumber) {
        String numberjson = getPageCache().get("numberAndKeymap");
        Map<String, String> numberAndKeymap = (Map<String, String>) JSON.parse(numberjson);

        for (DynamicObject dynamicObject : theme) {
            String number = (String) dynamicObject.get("number");
            String color = (String) dynamicObject.get("color");
            // Mirrors createVectorAp. The current theme's box gets only a font color, other boxes
            // get font and background color, and every box gets a 10px margin.
            if (number.equals(defaultNumber)) {
                Map<String, Object> map = new HashMap<>();
                map.put("fc", color);
                map.put("m", "10px");
                this.getView().updateControlMetadata("theme_" + getKeyEnd(number, numberAndKeymap), map);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("fc", color);
                map.put("bc", color);
                map.put("m", "10px");
                this.getView().updateControlMetadata("theme_" + getKeyEnd(number, numberAndKeymap), map);
            }
        }
    }

    private String getKeyEnd(String number, Map<String, String> map) {
        // Reverse lookup by value, scanning every entry. If two suffixes hold the same number,
        // whichever entry the scan meets first is returned. No match returns null, giving the
        // control key "theme_null".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue().equals(number)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
