/*
 * Drives the message-center card plug-in and its config dialog through FormView, then checks the
 * panel items the card builds, their label texts and the config saved in bos_portal_cardinfo.
 * setUp resets Platform and saves two msg_cardoption rows for user 1001. card opens a card in
 * design or run mode, and add clicks btn_add, focuses a node in the dialog that click opened and
 * confirms it. keys, labels and config read the result back, and opened checks the custom params
 * of a form that a run-mode click shows. The last test calls CardUtils.getDetailConfigMap
 * directly.
 */
package kd.bos.portal.pluginnew;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.TreeView;
import kd.bos.entity.tree.TreeNode;
import kd.bos.metadata.form.Style;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.Platform;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class MessageCenterCardTest {

    /**
     * Every test relies on these two options: m1 with count 5 and bill wf_msg_message, and m2 with
     * count 7 and bill wf_task; a login as 1002 sees neither.
     */
    @BeforeEach
    void setUp() {
        Platform.reset();
        opt("m1", "Todo", 5, "wf_msg_message");
        opt("m2", "Done", 7, "wf_task");
    }

    /**
     * The count becomes the item's icon text (5 shows as "5" on iconap1#m1), and billFormId is
     * what a run-mode click passes on and what decides tabType.
     */
    private static void opt(String id, String name, int count, String bill) {
        Platform.save("msg_cardoption", "user", "1001", "id", id, "name", name, "count", count, "billFormId", bill);
    }

    /**
     * Design mode shows the add panel and a delete icon on each item; run mode hides the add panel
     * and has no delete icons. Stored items already exist once open returns.
     */
    private static FormView card(String id, boolean design) {
        FormShowParameter p = new FormShowParameter();
        p.setCustomParam("cardId", id);
        p.setCustomParam("isDesignMode", design);
        FormView v = new FormView(p, new MessageCenterCardPlugin());
        v.open();
        return v;
    }

    private static FormView dialog() {
        FormShowParameter p = new FormShowParameter();
        p.setFormId("bos_card_msgcenterconfig");
        FormView d = new FormView(p, new MessageCenterCardConfigPlugin());
        d.open();
        return d;
    }

    /**
     * The dialog is taken to be the last entry of openedViews, so btn_add must have just opened
     * it; confirming a focused node is what adds an item and saves the config.
     */
    private static void add(FormView v, String nodeId) {
        v.click("btn_add");
        FormView d = v.openedViews.get(v.openedViews.size() - 1);
        d.<TreeView>getControl("tree_msgcenter_status").focus(nodeId);
        d.click("button_ok");
    }

    /**
     * A map with no items entry gives an empty list, so an empty panel reads as no keys instead of
     * failing.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> m) {
        return (List<Map<String, Object>>) m.getOrDefault("items", new ArrayList<>());
    }

    /**
     * Keys come in panel order; item n is dflexpanel<n>, and the add panel is flexpanel_addbtn.
     */
    private static List<Object> keys(FormView v) {
        return items(v.metadata("msgcentercard_panel")).stream().map(i -> i.get("key")).collect(Collectors.toList());
    }

    /**
     * Goes one level down: it finds the item whose key is panel and maps each child's key to its
     * text. Child keys such as label1#m1 join the item number and the node id.
     */
    private static Map<Object, String> labels(FormView v, String panel) {
        Map<Object, String> r = new HashMap<>();
        items(v.metadata("msgcentercard_panel")).stream().filter(i -> panel.equals(i.get("key")))
                .flatMap(i -> items(i).stream()).forEach(l -> r.put(l.get("key"), ((LocaleString) l.get("name")).getLocaleValue()));
        return r;
    }

    /**
     * With no stored row the config is null, which getDetailConfigMap turns into null; otherwise
     * the map is keyed by item number as text, in stored order.
     */
    private static Map<String, Object> config(String cardId) {
        DynamicObject[] rows = BusinessDataServiceHelper.load("bos_portal_cardinfo", "*", new QFilter[]{new QFilter("cardid", "=", cardId)});
        Map<String, String> info = new HashMap<>();
        info.put("config", rows.length == 0 ? null : rows[0].getString("config"));
        return CardUtils.getDetailConfigMap(info);
    }

    /**
     * The three values are compared as one list, so a failure shows all of them together.
     */
    private static void opened(FormView v, int i, String page, String bill, int tab) {
        Map<String, Object> c = v.shownForms.get(i).getCustomParams();
        assertEquals(Arrays.asList(page, bill, tab), Arrays.asList(c.get("openPage"), c.get("billFormId"), c.get("tabType")));
    }

    private static void store(String cardId, String config, String title) {
        Platform.save("bos_portal_cardinfo", "cardid", cardId, "config", config, "title", title);
    }

    /**
     * OK with nothing focused neither closes the dialog nor returns data; once m2 is focused, OK
     * returns cardType, nodeId and nodeText and closes.
     */
    @Test
    void dialogListsOptionsAndReturnsFocusedNode() {
        FormView d = dialog();
        @SuppressWarnings("unchecked")
        List<TreeNode> nodes = (List<TreeNode>) d.metadata("tree_msgcenter_status").get("nodes");
        assertEquals(Arrays.asList("m1:Todo", "m2:Done"), nodes.stream().map(n -> n.getId() + ":" + n.getText()).collect(Collectors.toList()));
        assertTrue(d.tips.isEmpty());
        d.click("button_ok");
        assertFalse(d.closed);
        assertNull(d.returnData);
        d.<TreeView>getControl("tree_msgcenter_status").focus("m2");
        d.click("button_ok");
        Map<String, String> r = new HashMap<>();
        r.put("cardType", "bos_card_msgcenter");
        r.put("nodeId", "m2");
        r.put("nodeText", "Done");
        assertEquals(r, d.returnData);
        assertTrue(d.closed);

        // User 1002 owns no options, so the dialog shows one tip and the tree gets no nodes entry
        // at all, rather than an empty list.
        Platform.login("1002", "tenant1", "account1", kd.bos.lang.Lang.zh_CN);
        FormView none = dialog();
        assertEquals(1, none.tips.size());
        assertNull(none.metadata("tree_msgcenter_status").get("nodes"));
    }

    /**
     * The first add on an empty card puts item 1 ahead of the add panel and saves it under key 1,
     * and a freshly opened card shows it again.
     */
    @Test
    void designAddMakesStoredItem() {
        FormView v = card("c2", true);
        add(v, "m1");
        assertEquals(Arrays.asList("dflexpanel1", "flexpanel_addbtn"), keys(v));
        Map<Object, String> l = labels(v, "dflexpanel1");
        assertEquals("5", l.get("iconap1#m1"));
        assertEquals("Todo", l.get("label1#m1"));
        assertEquals("m1", ((Map<?, ?>) config("c2").get("1")).get("nodeId"));
        assertEquals("Todo", labels(card("c2", true), "dflexpanel1").get("label1#m1"));

        opt("m3", "Sent", 2, "wf_task");
        add(v, "m2");
        add(v, "m3");
        assertEquals(Arrays.asList("dflexpanel1", "dflexpanel2", "dflexpanel3", "flexpanel_addbtn"), keys(v));
        // Only the first item has no border; each later item gets a 1px_solid_#E2E2E2 left border.
        assertEquals(Arrays.asList(null, "1px_solid_#E2E2E2", "1px_solid_#E2E2E2"), items(v.metadata("msgcentercard_panel")).stream().limit(3)
                .map(i -> ((Style) i.get("style")).getBorder()).map(b -> b == null ? null : b.left).collect(Collectors.toList()));
        assertEquals("7", labels(v, "dflexpanel2").get("iconap2#m2"));
        assertEquals(Arrays.asList("1", "2", "3"), new ArrayList<>(config("c2").keySet()));
    }

    /**
     * Deleting item 1 leaves item 2 with its own number, so items are not renumbered; the removal
     * is saved, because a new card opens without it.
     */
    @Test
    void designDeleteRemovesItem() {
        FormView v = card("c3", true);
        add(v, "m1");
        add(v, "m2");
        v.click("icon_del1");
        assertEquals(Arrays.asList("dflexpanel2", "flexpanel_addbtn"), keys(v));
        assertEquals(Arrays.asList("2"), new ArrayList<>(config("c3").keySet()));
        assertEquals(Arrays.asList("dflexpanel2", "flexpanel_addbtn"), keys(card("c3", true)));
    }

    @Test
    void refreshRebuildsItemsAndTitle() {
        // Item 1 is stored as a JSON string and item 3 as an object. Both load, and the gap at 2
        // stays.
        store("c4", "{\"1\":\"{\\\"nodeId\\\":\\\"m1\\\"}\",\"3\":{\"nodeId\":\"m2\"}}", "{\"zh_CN\":\"My card\"}");
        FormView run = card("c4", false);
        // Before any refresh, a run-mode card lists the hidden add panel first, ahead of the
        // items.
        assertEquals(Arrays.asList("flexpanel_addbtn", "dflexpanel1", "dflexpanel3"), keys(run));
        assertEquals(false, run.visible.get("flexpanel_addbtn"));
        // Two refreshes still give two items, so a refresh rebuilds the list instead of appending
        // to it; in run mode it also drops the add panel.
        run.customEvent("refreshFromGridContainer", null, null);
        run.customEvent("refreshFromGridContainer", null, null);
        assertEquals(Arrays.asList("dflexpanel1", "dflexpanel3"), keys(run));
        assertFalse(labels(run, "dflexpanel1").containsKey("icon_del1"));
        assertEquals("My card", run.metadata("title").get("text"));

        FormView d = card("c4", true);
        // In design mode the add panel stays last and visible, both before and after a refresh.
        assertEquals(Arrays.asList("dflexpanel1", "dflexpanel3", "flexpanel_addbtn"), keys(d));
        d.customEvent("refreshFromGridContainer", null, null);
        assertEquals(Arrays.asList("dflexpanel1", "dflexpanel3", "flexpanel_addbtn"), keys(d));
        assertEquals("Todo", labels(d, "dflexpanel1").get("label1#m1"));
        assertTrue(labels(d, "dflexpanel3").containsKey("icon_del3"));
        assertEquals(true, d.visible.get("flexpanel_addbtn"));
        // Card c4x has no stored row, so it shows the default title.
        assertEquals("消息中心", card("c4x", true).metadata("title").get("text"));
    }

    /**
     * Without a bos_app row numbered wftask, a click only shows a tip and opens nothing. Once that
     * row exists, an icon or a label click opens its homenum form with appNumber set, and tabType
     * is 2 for wf_msg_message and 1 for wf_task.
     */
    @Test
    void runClickOpensWftask() {
        store("c5", "{\"1\":{\"nodeId\":\"m1\"},\"2\":{\"nodeId\":\"m2\"}}", null);
        FormView v = card("c5", false);
        v.click("iconap1#m1");
        assertEquals(1, v.tips.size());
        assertTrue(v.shownForms.isEmpty());

        Platform.save("bos_app", "id", "a1", "number", "wftask", "name", "Tasks", "homenum", "wf_home");
        v.click("iconap1#m1");
        v.click("label2#m2");
        assertEquals(2, v.shownForms.size());
        assertEquals("wf_home", v.shownForms.get(0).getFormId());
        assertEquals("wftask", v.shownForms.get(0).getCustomParam("appNumber"));
        opened(v, 0, "m1", "wf_msg_message", 2);
        opened(v, 1, "m2", "wf_task", 1);
    }

    /**
     * Card c6 has no stored config, so a click is resolved from the control key after #. Here ab
     * finds option Ab, whose own id and bill are passed on. Bill WF_MSG_MESSAGE still gives
     * tabType 2, and zz, which has no option, gets a null bill and tabType 1.
     */
    @Test
    void runClickMatchesOptionIdIgnoringCase() {
        opt("Ab", "Mixed", 1, "WF_MSG_MESSAGE");
        Platform.save("bos_app", "id", "a1", "number", "wftask", "name", "Tasks", "homenum", "wf_home");
        FormView v = card("c6", false);
        v.click("label3#ab");
        v.click("iconap4#zz");
        opened(v, 0, "Ab", "WF_MSG_MESSAGE", 2);
        opened(v, 1, "zz", null, 1);
    }

    @Test
    void itemKeysGrowAndDeleteClearsItemData() {
        FormView v = card("c7", true);
        // Closing the dialog without OK adds no item and saves no config row.
        v.click("btn_add");
        v.openedViews.get(0).close();
        assertEquals(Arrays.asList("flexpanel_addbtn"), keys(v));
        assertNull(config("c7"));

        // Numbers are not reused, so after item 1 is deleted the next add becomes item 2. Being
        // first, it has no border, because the border follows position and not number.
        add(v, "m1");
        v.click("icon_del1");
        add(v, "m2");
        assertEquals(Arrays.asList("dflexpanel2", "flexpanel_addbtn"), keys(v));
        Style s = (Style) items(v.metadata("msgcentercard_panel")).get(0).get("style");
        assertNull(s.getBorder());
        assertEquals(Arrays.asList("2"), new ArrayList<>(config("c7").keySet()));

        // With stored keys 10 and 9 the next key is 11, so keys are compared as numbers (as text,
        // 9 sorts after 10). The new key goes after the stored ones.
        store("c8", "{\"10\":{\"nodeId\":\"m1\"},\"9\":{\"nodeId\":\"m1\"}}", null);
        add(card("c8", true), "m2");
        assertEquals(Arrays.asList("10", "9", "11"), new ArrayList<>(config("c8").keySet()));
    }

    /**
     * A null info map, a missing config and a blank config each give null. An item stored as a
     * JSON string is parsed into a map just like an object item, and the key order of the JSON
     * text is kept.
     */
    @Test
    void detailConfigMapParsesStringItems() {
        assertNull(CardUtils.getDetailConfigMap(null));
        Map<String, String> info = new HashMap<>();
        assertNull(CardUtils.getDetailConfigMap(info));
        info.put("config", " ");
        assertNull(CardUtils.getDetailConfigMap(info));
        info.put("config", "{\"2\":\"{\\\"nodeId\\\":\\\"a\\\"}\",\"1\":{\"nodeId\":\"b\"}}");
        Map<String, Object> m = CardUtils.getDetailConfigMap(info);
        assertEquals(Arrays.asList("2", "1"), new ArrayList<>(m.keySet()));
        assertEquals("a", ((Map<?, ?>) m.get("2")).get("nodeId"));
        assertEquals("b", ((Map<?, ?>) m.get("1")).get("nodeId"));
    }
}
