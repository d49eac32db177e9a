/*
 * Tests BaseThemeCusListPlugin on the bas_uitheme list. Only an administrator may open it, and
 * edit needs exactly one selected row. Enabling the disabled compact theme waits for a Yes answer
 * and holds back every row picked with it. Enable and disable send the client a modifyTheme action
 * with the user's current theme number. Each test starts with admin user 1001 and an enabled
 * default theme, and Ops, added as a second plug-in, records which operations ran.
 */
package kd.bos.base.formplugin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.mvc.list.ListView;
import kd.bos.portal.Platform;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

class BaseThemeCusListPluginTest {

    /**
     * Row id given to the compact theme. Enabling it while it is disabled asks for confirmation,
     * which theme 2 does not.
     */
    static final long COMPACT = 1394191290278625280L;

    /** Records the operations the view ran after the plug-in's checks. */
    static class Ops extends AbstractFormPlugin {
        final List<String> run = new ArrayList<>();

        @Override
        public void afterDoOperation(AfterDoOperationEventArgs e) {
            // An operation the plug-in cancelled never gets here, so an empty list means it was
            // stopped.
            run.add(((FormOperate) e.getSource()).getOperateKey());
        }
    }

    Ops ops;

    @BeforeEach
    void setUp() {
        Platform.reset();
        // Matches the user that reset logs in, so open() succeeds as an administrator.
        Platform.save("bos_user", "id", 1001L, "isadmin", true);
        // The enabled default theme, which the action reports once the user's own theme is
        // disabled.
        theme(1L, "default", "1", true);
    }

    /**
     * Name equals number, and color is "#" plus the id, e.g. id 2 gives "#2".
     */
    static void theme(long id, String number, String enable, boolean isDefault) {
        Platform.save("bas_uitheme", "id", id, "number", number, "name", number, "color", "#" + id,
                "enable", enable, "isdefault", isDefault, "themetype", "false");
    }

    /**
     * Reloads the row from the store, so the value shows what an operation actually saved.
     */
    static String enable(long id) {
        return BusinessDataServiceHelper.loadSingle(id, "bas_uitheme").getString("enable");
    }

    /**
     * Creates a fresh Ops on each call, so ops.run holds only this view's operations. Keys may be
     * Long or String.
     */
    ListView open(Object... pks) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId("bas_uitheme");
        ops = new Ops();
        ListView v = new ListView(p, new BaseThemeCusListPlugin(), ops);
        assertTrue(v.open());
        for (Object pk : pks) {
            v.getSelectedRows().add(new ListSelectedRow(pk));
        }
        return v;
    }

    /**
     * Fails unless a modifyTheme action was sent, then returns its number entry.
     */
    static Object number(ListView v) {
        Object a = v.action("modifyTheme");
        assertNotNull(a);
        return ((Map<?, ?>) a).get("number");
    }

    @Test
    void onlyAdministratorOpens() {
        // The view is built before the login changes, yet opening is refused for the user logged
        // in at open time. User 1002 has no bos_user row, and user 1003 has one with isadmin
        // false.
        ListView v = new ListView(new FormShowParameter(), new BaseThemeCusListPlugin());
        Platform.login("1002", "tenant1", "account1", Lang.zh_CN);
        assertFalse(v.open());
        assertEquals(1, v.messages.size());
        assertTrue(v.messages.get(0).contains("管理员"));

        Platform.save("bos_user", "id", 1003L, "isadmin", false);
        Platform.login("1003", "tenant1", "account1", Lang.zh_CN);
        v = new ListView(new FormShowParameter(), new BaseThemeCusListPlugin());
        assertFalse(v.open());

        Platform.login("1001", "tenant1", "account1", Lang.zh_CN);
        assertTrue(open().messages.isEmpty());
    }

    @Test
    void editNeedsOneRow() {
        theme(2L, "b", "1", false);
        // With two rows selected, modify gets one tip and never runs.
        ListView v = open(1L, 2L);
        v.itemClick("btnupdate", "modify");
        assertEquals(1, v.tips.size());
        assertTrue(ops.run.isEmpty());

        v = open(2L);
        v.itemClick("btnupdate", "modify");
        assertTrue(v.tips.isEmpty());
        assertEquals(Arrays.asList("modify"), ops.run);
        // A modify that runs sends no modifyTheme action.
        assertNull(v.action("modifyTheme"));
    }

    @Test
    void compactThemeEnabledOnlyAfterYes() {
        theme(COMPACT, "compact", "0", false);
        ListView v = open(COMPACT);
        // The click only raises the confirmation, and nothing is saved or run until it is
        // answered.
        v.itemClick("tblenable", "enable");
        assertEquals(1, v.confirms.size());
        assertEquals("0", enable(COMPACT));
        assertTrue(ops.run.isEmpty());

        v.answer(MessageBoxResult.No);
        assertEquals("0", enable(COMPACT));
        assertTrue(ops.run.isEmpty());

        v.answer(MessageBoxResult.Yes);
        assertEquals("1", enable(COMPACT));
        assertEquals(Arrays.asList("enable"), ops.run);
        // Yes saves and runs enable without asking again, so there is still one confirmation.
        assertEquals(1, v.confirms.size());
    }

    @Test
    void otherThemesEnableAtOnce() {
        theme(2L, "b", "0", false);
        ListView v = open(2L);
        v.itemClick("tblenable", "enable");
        assertTrue(v.confirms.isEmpty());
        assertEquals("1", enable(2L));

        // the compact theme already enabled needs no confirmation either
        theme(COMPACT, "compact", "1", false);
        // The compact id given as a String is matched too. Because that row is already enabled,
        // there is no confirmation.
        v = open(String.valueOf(COMPACT));
        v.itemClick("tblenable", "enable");
        assertTrue(v.confirms.isEmpty());
        assertEquals(Arrays.asList("enable"), ops.run);
    }

    @Test
    void compactAmongSeveralHoldsTheWholeClick() {
        theme(2L, "b", "0", false);
        theme(COMPACT, "compact", "0", false);
        // One confirmation covers both rows. Neither is enabled until Yes, and then both are.
        ListView v = open(2L, COMPACT);
        v.itemClick("tblenable", "enable");
        assertEquals(1, v.confirms.size());
        assertEquals("0", enable(2L));
        assertEquals("0", enable(COMPACT));
        v.answer(MessageBoxResult.Yes);
        assertEquals("1", enable(2L));
        assertEquals("1", enable(COMPACT));
    }

    @Test
    void clientGetsTheThemeTheUserNowHas() {
        theme(2L, "b", "1", false);
        // The user's theme is b, so disabling b makes the action fall back to "default", and
        // enabling b again reports b.
        UserServiceHelper.setUserTheme(1001L, "b");
        ListView v = open(2L);
        v.itemClick("tbldisable", "disable");
        assertEquals("default", number(v));

        v.itemClick("tblenable", "enable");
        assertEquals("b", number(v));
        // Each operation sends its own action, two in all.
        assertEquals(2, v.actions.size());
    }
}
