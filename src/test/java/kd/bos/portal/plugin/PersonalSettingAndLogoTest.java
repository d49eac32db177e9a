/*
 * Tests PersonalSettingPlugin's theme panel and the logo chosen by UseLoginConfigPlugin,
 * BrandUpEnum and LogoUtils. Themes are bas_uitheme rows and settings are system properties, both
 * set through Platform and reset before each test. A swatch key is theme_ plus the number plus the
 * index among enabled themes, and the current theme's swatch shows a tick instead of a fill
 * colour. Because LogoUtils caches login-config values per tenant or account, the logo tests log
 * in to new tenants and accounts before changing those values.
 */
package kd.bos.portal.plugin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.mvc.form.FormView;
import kd.bos.portal.Platform;
import kd.bos.portal.model.BrandUpEnum;
import kd.bos.portal.util.LogoUtils;

class PersonalSettingAndLogoTest {

    /**
     * Path prefix of the built-in logo images.
     */
    private static final String IMG = "/images/pc/other/";
    /**
     * Font class that marks the selected swatch.
     */
    private static final String TICK = "kdfont kdfont-fuxuankuangxuanzhong_fang";
    /**
     * Tenant property holding the login-config JSON. When configs are kept per account, the key
     * gets "." plus the account id.
     */
    private static final String CFG = "_tenant_login_config_values_";

    @BeforeEach
    void setUp() {
        Platform.reset();
    }

    /**
     * The name is the number in upper case, and the page shows it as the theme value, e.g. blue
     * shows BLUE.
     */
    private static void theme(String no, String color, String enable, boolean def, boolean type, String bg) {
        Platform.save("bas_uitheme", "number", no, "name", no.toUpperCase(), "color", color,
                "enable", enable, "isdefault", def, "themetype", type, "background", bg);
    }

    /**
     * appNumber picks the app whose logo is chosen, and is null for the settings page.
     */
    private static FormView open(AbstractFormPlugin plugin, String app) {
        FormShowParameter p = new FormShowParameter();
        p.setCustomParam("appNumber", app);
        FormView v = new FormView(p, plugin);
        v.open();
        return v;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> swatches(FormView v) {
        // The panel holds exactly one container, theme_panel, whose items are the swatches.
        List<Map<String, Object>> panels = (List<Map<String, Object>>) v.metadata.get("switchthemepanel").get("items");
        assertEquals(1, panels.size());
        assertEquals("theme_panel", panels.get(0).get("key"));
        return (List<Map<String, Object>>) panels.get(0).get("items");
    }

    /**
     * A null fill means the swatch must be the selected one: it has the tick and no backColor. Any
     * other fill means no tick and that colour.
     */
    private static void assertSwatch(Map<String, Object> s, String key, String fill) {
        assertEquals(key, s.get("key"));
        assertEquals(fill == null, TICK.equals(s.get("fontClass")));
        assertEquals(fill, s.get("backColor"));
    }

    private static void login(String tenant, String account, Lang lang) {
        Platform.login("1001", tenant, account, lang);
    }

    /**
     * The url that UseLoginConfigPlugin put on the logo control when opened for the app.
     */
    private static String logo(String app) {
        return (String) open(new UseLoginConfigPlugin(), app).metadata("logo").get("url");
    }

    @Test
    void openingBuildsThemePanel() {
        theme("blue", "#1890ff", "1", true, false, null);
        // The disabled theme gets no swatch, so green takes index 1 although it was stored third.
        theme("off", "#000000", "0", false, false, null);
        theme("green", "#52c41a", "1", false, false, null);
        FormView v = open(new PersonalSettingPlugin(), null);
        List<Map<String, Object>> s = swatches(v);
        assertEquals(2, s.size());
        assertSwatch(s.get(0), "theme_blue0", null);
        assertSwatch(s.get(1), "theme_green1", "#52c41a");
        // The selected swatch gets no bc, while the other keeps its colour.
        assertNull(v.metadata("theme_blue0").get("bc"));
        assertEquals("#52c41a", v.metadata("theme_green1").get("bc"));
        assertEquals("BLUE", v.values.get("theme"));
        // The header takes the current theme's colour, with an empty background image for a plain
        // theme.
        assertEquals("#1890ff", v.metadata("headpanel").get("bc"));
        assertEquals("", v.metadata("headpanel").get("backgroundImg"));
        assertEquals(true, v.visible.get("svg_switchtheme"));
        // The icon is visible while the panel starts hidden, and clicking the icon shows the
        // panel.
        assertEquals(false, v.visible.get("switchthemepanel"));
        v.click("svg_switchtheme");
        assertEquals(true, v.visible.get("switchthemepanel"));
    }

    @Test
    void clickingSwatchSwitchesTheme() {
        theme("blue", "#1890ff", "1", true, false, null);
        theme("green", "#52c41a", "1", false, false, null);
        FormView v = open(new PersonalSettingPlugin(), null);
        v.click("svg_switchtheme");
        // After green is picked, the tick moves to green1 and blue0 gets its fill back. The header
        // recolours and the panel closes. A reopened page starts on GREEN, so the choice was
        // stored for the user.
        v.click("theme_green1");
        List<Map<String, Object>> s = swatches(v);
        assertSwatch(s.get(0), "theme_blue0", "#1890ff");
        assertSwatch(s.get(1), "theme_green1", null);
        assertEquals("green", ((Map<?, ?>) v.action("modifyTheme")).get("number"));
        assertEquals("GREEN", v.values.get("theme"));
        assertEquals("#52c41a", v.metadata("headpanel").get("bc"));
        assertEquals(false, v.visible.get("switchthemepanel"));
        assertEquals("GREEN", open(new PersonalSettingPlugin(), null).values.get("theme"));
    }

    @Test
    void wallpaperThemeAndSingleTheme() {
        // themetype true with a background makes the header transparent over the image. With only
        // this theme the icon is hidden, yet the panel still holds its one swatch.
        theme("pic", "#123456", "1", true, true, "/bg.png");
        FormView v = open(new PersonalSettingPlugin(), null);
        assertEquals("transparent", v.metadata("headpanel").get("bc"));
        assertEquals("/bg.png", v.metadata("headpanel").get("backgroundImg"));
        assertEquals(false, v.visible.get("svg_switchtheme"));
        assertEquals(1, swatches(v).size());
    }

    @Test
    void userCenterEntryOnlyWhenEnabled() {
        // With the setting absent or false the service panel is hidden; with true it is not set
        // hidden.
        assertEquals(false, open(new PersonalSettingPlugin(), null).visible.get("servicepanel"));
        Platform.setting("baseparam.isenableusercenter", "false");
        assertEquals(false, open(new PersonalSettingPlugin(), null).visible.get("servicepanel"));
        Platform.setting("baseparam.isenableusercenter", "true");
        assertNotEquals(false, open(new PersonalSettingPlugin(), null).visible.get("servicepanel"));
    }

    @Test
    void brandedAppLogo() {
        // wf under the default Chinese login gives logo_lcpt_378_72.png, and bea in English gives
        // logo_qklpt_en_454_72.png.
        assertEquals(IMG + "logo_lcpt_378_72.png", logo("wf"));
        login("tb1", "ab1", Lang.en_US);
        assertEquals(IMG + "logo_qklpt_en_454_72.png", logo("bea"));
        // A custom logo comes before the brand logo. Once it is emptied, either portal.newportal
        // or cosmic_brandupgrade_restore gives wf the logo_ccs_abbr_278_72.png image.
        Platform.setting("portal.customlogo", "/custom.png");
        assertEquals("/custom.png", logo("bpm"));
        Platform.setting("portal.customlogo", "");
        Platform.setting("portal.newportal", "true");
        assertEquals(IMG + "logo_ccs_abbr_278_72.png", logo("wf"));
        Platform.setting("portal.newportal", "false");
        Platform.setting("cosmic_brandupgrade_restore", "true");
        assertEquals(IMG + "logo_ccs_abbr_278_72.png", logo("wf"));
    }

    @Test
    void loginConfigLogoElseCustomElseDefault() {
        // In app other, with no login-config logo, the custom logo applies.
        login("tl1", "al1", Lang.zh_CN);
        Platform.setting("image.server.url", "http://img");
        Platform.setting("portal.customlogo", "/custom.png");
        assertEquals("/custom.png", logo("other"));
        Platform.setting(CFG, "{\"lefttoplogoimg\":\"/lc.png\"}");
        // Once lefttoplogoimg is set, the page uses it with image.server.url in front and
        // ?checkauth=true after, and keeps the raw path in page cache _custom_logo_url_.
        FormView v = open(new UseLoginConfigPlugin(), null);
        assertEquals("http://img/lc.png?checkauth=true", v.metadata("logo").get("imageKey"));
        assertEquals("/lc.png", v.getPageCache().get("_custom_logo_url_"));
        // A new tenant with an empty config and no custom logo falls back to the Chinese default.
        login("tl2", "al2", Lang.zh_CN);
        Platform.setting(CFG, "{}");
        Platform.setting("portal.customlogo", "");
        assertEquals(IMG + "logo_ccs_cn_242_72.png", logo("other"));
    }

    @Test
    void brandLookups() {
        // getAppNumbers returns the whole group that contains the app, and null for an unknown or
        // empty number.
        assertEquals(Arrays.asList("wf", "bpm", "bec"), BrandUpEnum.getAppNumbers("bpm"));
        assertNull(BrandUpEnum.getAppNumbers("wf-bpm"));
        assertNull(BrandUpEnum.getAppNumbers(""));
        assertEquals(Arrays.asList("iscb", "wf", "bpm", "bec", "bcc", "bea"), BrandUpEnum.getAllAppNumbers());
        // The image depends on the language: zh_TW gives logo_jcpt_378_72.png, and en_US gives the
        // _en image.
        login("tb2", "ab2", Lang.zh_TW);
        assertEquals(IMG + "logo_jcpt_378_72.png", BrandUpEnum.getImgUrl("iscb"));
        login("tb3", "ab3", Lang.en_US);
        assertEquals(IMG + "logo_jcpt_en_442_72.png", BrandUpEnum.getImgUrl("iscb"));
        assertNull(BrandUpEnum.getImgUrl("x"));
        // bec maps to the localized text of WFS, and an unknown number gives null.
        assertEquals(BrandUpEnum.WFS.getBridge().loadKDString(), BrandUpEnum.getLoginSourceTypeValue("bec"));
        assertNull(BrandUpEnum.getLoginSourceTypeValue("x"));
        // TRUE is read like true, and it switches both group lookups off.
        Platform.setting("cosmic_brandupgrade_restore", "TRUE");
        assertNull(BrandUpEnum.getAppNumbers("wf"));
        assertNull(BrandUpEnum.getAllAppNumbers());
    }

    @Test
    void brandImagePrecedence() {
        login("tp1", "ap1", Lang.zh_CN);
        Platform.setting(CFG, "{\"lefttoplogoimg\":\"/lc.png\"}");
        Platform.setting("image.server.url", "http://img");
        // A brand app uses the login-config logo only when tenant.login.config.share_to_cosmic is
        // true. The logo is then image.server.url plus the path, without the checkauth suffix.
        assertEquals(IMG + "logo_lcpt_378_72.png", BrandUpEnum.getImgUrl("wf"));
        Platform.setting("tenant.login.config.share_to_cosmic", "true");
        assertEquals("http://img/lc.png", BrandUpEnum.getImgUrl("wf"));
        login("tp2", "ap2", Lang.en_US);
        // The shared login-config logo still wins when portal.newportal is on. When the config is
        // empty, newportal gives the logo_ccs_abbr image.
        Platform.setting("portal.newportal", "true");
        assertEquals("http://img/lc.png", BrandUpEnum.getImgUrl("wf"));
        login("tp3", "ap3", Lang.en_US);
        Platform.setting(CFG, "");
        assertEquals(IMG + "logo_ccs_abbr_278_72.png", BrandUpEnum.getImgUrl("wf"));
    }

    @Test
    void defaultLogoPerModeAndLanguage() {
        // license.modetype picks the default. Mode 1 gives the single logo, and mode 2 gives a
        // Chinese or an English logo by language. Mode 3 gives logo_ccs_abbr in English,
        // logo_1280_288 when license.education is true, and logo_ccs_cn in zh_TW.
        Platform.setting("license.modetype", "1");
        assertEquals(IMG + "logo_single_357_64.png", LogoUtils.getDefaultLogo());
        Platform.setting("license.modetype", "2");
        assertEquals(IMG + "logo_qjb_cn_310_64.png", LogoUtils.getDefaultLogo());
        login("tm1", "am1", Lang.en_US);
        assertEquals(IMG + "logo_qjb_en_398_64.png", LogoUtils.getDefaultLogo());
        Platform.setting("license.modetype", "3");
        assertEquals(IMG + "logo_ccs_abbr_278_72.png", LogoUtils.getDefaultLogo());
        Platform.setting("license.education", "true");
        assertEquals(IMG + "logo_1280_288.png", LogoUtils.getDefaultLogo());
        Platform.setting("license.education", "false");
        login("tm2", "am2", Lang.zh_TW);
        assertEquals(IMG + "logo_ccs_cn_242_72.png", LogoUtils.getDefaultLogo());
        // Null until portal.customlogo is set.
        assertNull(LogoUtils.getCustomLogo());
        Platform.setting("portal.customlogo", "/c.png");
        assertEquals("/c.png", LogoUtils.getCustomLogo());
    }

    @Test
    void loginConfigLogoCachedPerTenantOrAccount() {
        login("tc1", "ac1", Lang.zh_CN);
        // A missing value is not kept, since the next call finds /a.png. A found value is kept, so
        // changing the setting to /b.png still gives /a.png for tc1.
        assertNull(LogoUtils.getLoginConfigLogo());
        Platform.setting(CFG, "{\"lefttoplogoimg\":\"/a.png\"}");
        assertEquals("/a.png", LogoUtils.getLoginConfigLogo());
        Platform.setting(CFG, "{\"lefttoplogoimg\":\"/b.png\"}");
        assertEquals("/a.png", LogoUtils.getLoginConfigLogo());
        // Another tenant reads afresh and gets /b.png.
        login("tc2", "ac1", Lang.zh_CN);
        assertEquals("/b.png", LogoUtils.getLoginConfigLogo());
        // With isolate_by_account true, the key gets "." plus the account id and the cache is kept
        // per account. ac3 and ac4 of one tenant get their own logos, and ac4 keeps /d.png after
        // its setting changes.
        Platform.setting("tenant.login.config.isolate_by_account", "true");
        Platform.setting(CFG + ".ac3", "{\"lefttoplogoimg\":\"/c.png\"}");
        Platform.setting(CFG + ".ac4", "{\"lefttoplogoimg\":\"/d.png\"}");
        login("tc3", "ac3", Lang.zh_CN);
        assertEquals("/c.png", LogoUtils.getLoginConfigLogo());
        login("tc3", "ac4", Lang.zh_CN);
        assertEquals("/d.png", LogoUtils.getLoginConfigLogo());
        Platform.setting(CFG + ".ac4", "{\"lefttoplogoimg\":\"/e.png\"}");
        assertEquals("/d.png", LogoUtils.getLoginConfigLogo());
    }
}
