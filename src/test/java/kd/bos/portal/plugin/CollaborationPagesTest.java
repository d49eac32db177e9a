/*
 * Tests the collaboration pages in kd.bos.portal.plugin.yzj. Each app page builds its iframe
 * address from the data center's dc_account row (yzjversion, yzjurl) and its app id. It then
 * appends a pending URL parameter, URL-encoded, that it takes from the main view's page cache and
 * then clears. Also covered are the failure message, the showTRDForm error event that opens the
 * work app, the light-app home page that counts tab closes, and the login-IP detail button. setUp
 * resets the platform, clears YZJContext's URL params and builds the main view.
 */
package kd.bos.portal.plugin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.notification.events.ButtonClickEventArgs;
import kd.bos.portal.Platform;
import kd.bos.portal.plugin.yzj.*;
import kd.bos.servicehelper.notification.NotificationServiceHelper;

class CollaborationPagesTest {

    /**
     * Base address stored in yzjurl, to which the pages append appid and urlParam.
     */
    static final String URL = "https://yz.test/app";
    /**
     * The message a page shows when it has no main view or cannot get an address.
     */
    static final String FAIL = "下游系统连接不成功，请联系系统管理员处理。";

    FormView main;

    @BeforeEach
    void setUp() {
        Platform.reset();
        YZJContext.get().setUrlParams(null);
        main = new FormView(new FormShowParameter());
    }

    /**
     * The main view is set before opening, because the page reads and clears the pending parameter
     * in that view's page cache while it opens.
     */
    FormView open(AbstractFormPlugin p, FormView mainView) {
        FormView v = new FormView(new FormShowParameter(), p);
        v.setMainView(mainView);
        v.open();
        return v;
    }

    /**
     * Null when the page never set a src on that control.
     */
    static Object src(FormView v, String key) {
        return v.metadata(key).get("src");
    }

    @Test
    void appPagesLoadTheirAppWithThePendingUrlParam() {
        // yzjversion true with a yzjurl lets every page build a full address.
        Platform.save("dc_account", "id", "account1", "yzjversion", true, "yzjurl", URL);
        // Pairs each page plug-in with the app id it must put after appid=.
        Object[][] pages = {
            {(Supplier<AbstractFormPlugin>) CloudDiskFormPlugin::new, "101091498"},
            {(Supplier<AbstractFormPlugin>) CollaborativeCheckFormPlugin::new, "10104"},
            {(Supplier<AbstractFormPlugin>) FeedFormPlugin::new, "10171"},
            {(Supplier<AbstractFormPlugin>) KnowlegeCenterFormPlugin::new, "10879"},
            {(Supplier<AbstractFormPlugin>) MettingFormPlugin::new, "101091433"},
            {(Supplier<AbstractFormPlugin>) SignInFormPlugin::new, "10243"},
            {(Supplier<AbstractFormPlugin>) WorkAssitantFormPlugin::new, "10619"},
            {(Supplier<AbstractFormPlugin>) WorkReportFormPlugin::new, "101091429"}};
        for (Object[] page : pages) {
            // The key is urlparam_ plus the session id plus the app id, e.g.
            // urlparam_session110171 for app 10171 in session1.
            String key = BaseYZJPlugin.getURLParamCacheKey((String) page[1]);
            main.getPageCache().put(key, "x=1&y " + page[1]);
            FormView v = open(((Supplier<AbstractFormPlugin>) page[0]).get(), main);
            // Form URL encoding turns "x=1&y 10171" into "x%3D1%26y+10171": = becomes %3D, &
            // becomes %26 and the space becomes +.
            assertEquals(URL + "?appid=" + page[1] + "&urlParam=x%3D1%26y+" + page[1], src(v, "iframeap"));
            // Opening uses up the parameter, leaving an empty string under the key rather than
            // removing it.
            assertEquals("", main.getPageCache().get(key));
            assertTrue(v.messages.isEmpty());
        }
    }

    @Test
    void addressBranches() {
        assertEquals("urlparam_session110171", BaseYZJPlugin.getURLParamCacheKey("10171"));
        // no data center row, then one without the version: empty address
        assertEquals("", src(open(new FeedFormPlugin(), main), "iframeap"));
        Platform.save("dc_account", "id", "account1", "yzjversion", false, "yzjurl", URL);
        assertEquals("", src(open(new FeedFormPlugin(), main), "iframeap"));
        // with the version and no pending parameter: the bare app address
        Platform.save("dc_account", "id", "account1", "yzjversion", true, "yzjurl", URL);
        // Without a pending parameter, only appid is appended.
        FormView v = open(new SignInFormPlugin(), main);
        assertEquals(URL + "?appid=10243", src(v, "iframeap"));
        // no main view: the message, no address
        v = open(new SignInFormPlugin(), null);
        // Without a main view the page shows FAIL and sets no src at all.
        assertEquals(FAIL, v.messages.get(0));
        assertNull(src(v, "iframeap"));
        // the address can't be had
        Platform.save("dc_account", "id", "account1", "yzjversion", true);
        v = open(new SignInFormPlugin(), main);
        assertEquals(FAIL, v.messages.get(0));
        assertNull(src(v, "iframeap"));
    }

    @Test
    void errorStatusOpensWorkApp() {
        // The work app that the error event opens: its homenum becomes the form id and its name
        // the caption.
        Platform.save("bos_app", "id", "a1", "number", "wklw_t", "name", "Work", "homenum", "wklw_home");
        FormView v = open(new FeedFormPlugin(), main);
        // Only showTRDForm with JSON status error opens anything. Status ok, another event name
        // and an empty argument open nothing.
        v.customEvent("iframeap", "showTRDForm", "{\"status\":\"ok\"}");
        v.customEvent("iframeap", "other", "{\"status\":\"error\"}");
        v.customEvent("iframeap", "showTRDForm", "");
        assertTrue(v.shownForms.isEmpty());
        v.customEvent("iframeap", "showTRDForm", "{\"status\":\"error\"}");
        assertEquals(1, v.shownForms.size());
        FormShowParameter f = v.shownForms.get(0);
        assertEquals("wklw_home", f.getFormId());
        assertEquals("Work", f.getCaption());
        assertEquals("wklw_t", f.getCustomParam("appNumber"));
        // Opened without a menu, in a new main tab, as openApp does for an empty menu id.
        assertNull(f.getCustomParam("menuId"));
        assertEquals(ShowType.MainNewTabPage, f.getOpenStyle().getShowType());
    }

    /**
     * Passes the address in the custom param yzjurl.
     */
    FormView home(Object url, FormView mainView) {
        FormShowParameter p = new FormShowParameter();
        p.setCustomParam("yzjurl", url);
        FormView v = new FormView(p, new YzjPortalPlugin());
        v.setMainView(mainView);
        v.open();
        return v;
    }

    @Test
    void lightAppHomeLoadsUrlAndCountsClose() {
        // Closing this home page lowers the main view's tab count from 3 to 2.
        main.getPageCache().put("homepage_tabap_count", "3");
        FormView v = home("https://la.test/h", main);
        assertEquals("https://la.test/h", src(v, "iframeyzj"));
        // With an address, flexpanelap1 is hidden and flexpanelap is untouched. The next test
        // shows the reverse without one.
        assertEquals(Boolean.FALSE, v.visible.get("flexpanelap1"));
        assertNull(v.visible.get("flexpanelap"));
        v.close();
        assertEquals("2", main.getPageCache().get("homepage_tabap_count"));
    }

    @Test
    void lightAppHomeWithoutUrlOrCount() {
        // A blank address sets no src. With no count cached, closing writes none, and a page with
        // a null address and no main view also closes without error.
        FormView v = home(" ", main);
        assertNull(src(v, "iframeyzj"));
        assertEquals(Boolean.FALSE, v.visible.get("flexpanelap"));
        assertNull(v.visible.get("flexpanelap1"));
        v.close();
        assertNull(main.getPageCache().get("homepage_tabap_count"));
        home(null, null).close();
    }

    @Test
    void loginIpDetailOpensMenuAndIgnores() {
        // The app the detail button opens; its homenum sec_home and number sec show up in the
        // shown form.
        Platform.save("bos_app", "id", "18XSXYEL8//U", "number", "sec", "name", "Sec", "homenum", "sec_home");
        LoginIpMessagePlugin p = new LoginIpMessagePlugin();
        FormView v = new FormView(new FormShowParameter());
        p.setFormView(v);
        p.buttonClick(new ButtonClickEventArgs(v, "ignore"));
        assertTrue(v.shownForms.isEmpty());
        assertTrue(NotificationServiceHelper.IGNORED.isEmpty());
        // Detail opens that app at a fixed menu id with the user id as a custom param, and records
        // user 1001 in IGNORED.
        p.buttonClick(new ButtonClickEventArgs(v, "detail"));
        FormShowParameter f = v.shownForms.get(0);
        assertEquals("sec_home", f.getFormId());
        assertEquals("sec", f.getCustomParam("appNumber"));
        assertEquals("1027481225142513664", f.getCustomParam("menuId"));
        assertEquals("1001", f.getCustomParam("userId"));
        assertEquals("[1001/1]", NotificationServiceHelper.IGNORED.toString());
    }
}
