/*
 * Renders a portal grid card that shows message-center counts, one entry per configured option.
 * The card's configuration lives under the "config" entry of the map from getAllConfigMap, as JSON
 * keyed by an item number, with each value holding the data returned by the picker form. The page
 * cache keeps a copy in ITEM_DATA and the highest item number in ITEM_COUNT. In design mode the
 * add icon opens the picker modally, and closedCallBack builds the new entry and saves it; a
 * delete icon removes an entry from the cache, the config and the panel. At runtime, clicking a
 * count or title opens the "wftask" app on that option. customEvent clears the panel and the cache
 * and then rebuilds through refreshCard.
 */
package kd.bos.portal.pluginnew;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.IconAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.portal.util.OpenPageUtils;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;

public class MessageCenterCardPlugin extends GridCardPlugin
{
	// 消息数字前缀
	public static final String ICON_PREFIX = "iconap";
	// 消息标题前缀
	public static final String LABEL_PREFIX = "label";
	// 卡片标题标签
	public static final String TITLE = "title";
	// 添加按钮
	public static final String BTN_ADD = "btn_add";
	// 添加按钮所在面板标识
	public static final String PANEL_ADDBTN = "flexpanel_addbtn";
	// 消息卡片面板标识
	public static final String PANEL_MSGCARD = "msgcentercard_panel";
	// 添加页面关闭回调标识
	public static final String CLOSECALLBACK_CARDCONFIG = "Card_Config";
	// 卡片标题修改页面关闭回调标识
	public static final String CLOSECALLBACK_TITLEEDIT = "ModifyCardCaption";
	// 卡片标题编辑页面标识
	public static final String FORM_CAPTION_MODIFY = "bos_card_modifycaption";

	// 插件所处包名
	public static final String BOS_PORTAL_PLUGIN = "bos-portal-plugin";
	// 已设置条目数
	public static final String ITEM_COUNT = "itemCount";
	// 已设置条目数据
	public static final String ITEM_DATA = "itemData";
	// 居中
	public static final String CENTER = "center";
	// 像素
	public static final String PX = "-30px";

	/**
	 * Option ids in the order the service returns them, built on first use by
	 * getAllMsgCenterOpIds.
	 */
	private List<String> opIdList = null;
	/**
	 * Per-instance cache of the user's options, so every count shown or looked up comes from the
	 * first load, not a fresh query.
	 */
	private List<Map<String, Object>> mMsgCenterCardOptions = null;
	private static final Log logger = LogFactory.getLog(MessageCenterCardPlugin.class);

	@Override
	public void initialize()
	{
		super.initialize();

		// 初始化：标题默认字段
		lstrDefaultTitle = new LocaleString();
		// Both zh_CN and zh_TW get the same localized text; the inherited defaults derived below
		// follow from this LocaleString.
		lstrDefaultTitle.setItem("zh_CN", ResManager.loadKDString("消息中心", "MessageCenterCardPlugin_0", BOS_PORTAL_PLUGIN, new Object[0]));
		lstrDefaultTitle.setItem("zh_TW", ResManager.loadKDString("消息中心", "MessageCenterCardPlugin_0", BOS_PORTAL_PLUGIN, new Object[0]));
		TITLE_DEFAULT = lstrDefaultTitle.getLocaleValue();
		TITLE_MAPENTRYSTR_DEFAULT = CardUtils.getMapEntryStrFromLocaleString(lstrDefaultTitle);
	}

	private List<Map<String, Object>> getMsgCenterCardOptions()
	{
		if (mMsgCenterCardOptions == null)
		{
			String userId = RequestContext.get().getUserId();
			mMsgCenterCardOptions = MessageCenterServiceHelper.getMsgCenterCardOptions(userId);
		}
		return mMsgCenterCardOptions;
	}

	@Override
	public void registerListener(EventObject e)
	{
		super.registerListener(e);
		// Only the add icon is registered here; count, title and delete controls get listeners in
		// onGetControl.
		this.addClickListeners(BTN_ADD);
	}

	@Override
	public void click(EventObject evt)
	{
		super.click(evt);
		// 当前点击按钮所在面板标识
		String operate = "";
		// A source that is not a Control leaves operate empty, which matches no branch below, so
		// the click is ignored.
		Object source = evt.getSource();
		if (source instanceof Control)
		{
			operate = ((Control) source).getKey();
		}
		// 设计页面-点击添加跳转添加页面
		if (BTN_ADD.equals(operate))
		{
			openCardConfigPage();
		}
		else
		{
			// 运行态点击卡片中任何位置，打开消息中心待办
			if (operate.startsWith(ICON_PREFIX) || operate.startsWith(LABEL_PREFIX))
			{
				// Takes the text after the first "#", e.g. "iconap3#abc" gives "abc", then
				// restores the id's casing from the options list.
				String id = operate.substring(operate.indexOf("#") + 1);
				id = getOriginalOpId(getAllMsgCenterOpIds(), id);
				// Stays null if no option id matches, and is then passed on as null.
				String billFormId = null;
				List<Map<String, Object>> msgCenterCardOptions = getMsgCenterCardOptions();
				for (Map<String, Object> map : msgCenterCardOptions)
				{
					if (map.get("id").toString().equals(id))
					{
						billFormId = map.get("billFormId").toString();
						break;
					}
				}
				// Without the wftask app installed the jump cannot open, so the user gets a tip
				// and nothing else happens.
				AppInfo app = AppMetadataCache.getAppInfo("wftask");
				if (app == null)
				{
					this.getView().showTipNotification(ResManager.loadKDString("跳转失败，请联系管理员", "MessageCenterCardPlugin_1", BOS_PORTAL_PLUGIN, new Object[0]));
					return;
				}

				Map<String, Object> customParam = new HashMap<>();
				customParam.put("id", id);
				customParam.put("billFormId", billFormId);
				customParam.put("view", this.getView());
				customParam.put("appmainnumber", app.getHomeNum());
				customParam.put("appname", app.getName());
				Map<String, Object> customparameters = new HashMap<>();
				customparameters.put("openPage", id);
				customparameters.put("billFormId", billFormId);
				// Picks the tab to open: 2 for the "wf_msg_message" form, compared ignoring case,
				// and 1 for every other form.
				if ("wf_msg_message".equalsIgnoreCase(billFormId))
				{
					customparameters.put("tabType", 2);
				}
				else
				{
					customparameters.put("tabType", 1);
				}
				customParam.put("customparameters", customparameters);
				OpenPageUtils.openApp(app.getNumber(), null, customParam, this.getView());
			}
			// 点击节点上的删除图标，删除该节点
			else if (operate.startsWith("icon_del"))
			{
				deleteNode(operate);
			}
		}
	}

	/**
	 * 删除卡片中的节点
	 *
	 * @param id
	 *            节点标识
	 */
	private void deleteNode(String id)
	{
		// 根据key取所有节点数据（需更新）
		Map<String, String> cardInfo = getAllConfigMap();
		// With no stored config, nothing is removed from the cache, the config or the panel.
		Map<String, Object> configMap = CardUtils.getDetailConfigMap(cardInfo);
		if (configMap == null)
		{
			return;
		}

		Map<String, Map<String, String>> nodeData = null;
		// ITEM_DATA is kept as a JSON string and parsed back into a map on each use.
		Object obj = getPageCache().get(ITEM_DATA);
		if (obj == null)
		{
			nodeData = new HashMap<>();
		}
		else
		{
			nodeData = (Map<String, Map<String, String>>) SerializationUtils.fromJsonString(obj.toString(), Map.class);
		}

		// 拿到删除控件的索引
		String index = id.substring("icon_del".length());

		// 删除缓存中的控件数据
		nodeData.remove(index);
		// ITEM_COUNT is not lowered here, so a deleted item's number is never handed out again.
		getPageCache().put(ITEM_DATA, SerializationUtils.toJsonString(nodeData));

		// key和index是一样的
		configMap.remove(index);
		// The config and ITEM_DATA share keys: deleting "icon_del3" removes key "3" from both.
		String config = SerializationUtils.toJsonString(configMap);
		cardInfo.put("config", config);

		// 将更新后的control控件数据重新设置到key上
		updateAllConfigMap(cardInfo);

		// 删除ui上的控件
		Container c = getView().getControl(PANEL_MSGCARD);
		// The panel key is built the same way as in createNode, so "3" removes "dflexpanel3".
		c.deleteControls(new String[] {"dflexpanel" + index});
	}

	/**
	 * 打开卡片详细配置页面
	 */
	private void openCardConfigPage()
	{
		// 参数
		FormShowParameter fsp = new FormShowParameter();
		// 表单ID
		fsp.setFormId("bos_card_msgcenterconfig");
		// The modal's result comes back through closedCallBack under the CLOSECALLBACK_CARDCONFIG
		// action id.
		fsp.getOpenStyle().setShowType(ShowType.Modal);
		fsp.setShowTitle(true);
		// 设置返回处理
		fsp.setCloseCallBack(new CloseCallBack(this, CLOSECALLBACK_CARDCONFIG));
		// 弹出
		this.getView().showForm(fsp);
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent e)
	{
		super.closedCallBack(e);
		String actionId = e.getActionId();

		// 卡片详细配置页面返回,添加卡片组件，并存储配置数据
		if (CLOSECALLBACK_CARDCONFIG.equals(actionId))
		{
			@SuppressWarnings("unchecked")
			Map<String, String> returnData = (Map<String, String>) e.getReturnData();
			// A null result means the picker closed without a selection, so nothing is added.
			if (returnData == null)
				return;
			// 取已设置条目数
			int itemCount = 0;
			Object count = getPageCache().get(ITEM_COUNT);
			if (count != null)
			{
				itemCount = Integer.parseInt(count.toString());
			}
			// The new item's number is one above the stored highest: a cached "3" gives key 4, or
			// 1 when nothing is cached.
			itemCount++;
			// 控件数据保存
			Map<String, Map<String, String>> itemData = null;
			Object data = getPageCache().get(ITEM_DATA);
			if (data == null)
			{
				itemData = new HashMap<>();
			}
			else
			{
				itemData = (Map<String, Map<String, String>>) SerializationUtils.fromJsonString(data.toString(), Map.class);
			}
			// 添加控件
			createNode(itemData.size() + 1, itemCount, returnData, isDesignMode());

			// 存储控件数据
			itemData.put(Integer.toString(itemCount), returnData);
			// 存储设置的控件个数
			getPageCache().put(ITEM_DATA, SerializationUtils.toJsonString(itemData));
			// The cache is written before the config is saved, so the next add sees the new number
			// even if saving fails later.
			getPageCache().put(ITEM_COUNT, Integer.toString(itemCount));

			// 存储卡片关联及配置信息（json格式）

			// 根据key取所有节点信息（需更新）
			Map<String, String> cardInfo = getAllConfigMap();
			Map<String, Object> configMap = CardUtils.getDetailConfigMap(cardInfo);
			// No prior config starts an empty map, so the first add creates the "config" entry.
			if (configMap == null)
			{
				configMap = new HashMap<>();
			}
			// 将新取的节点信息添加到之前节点上
			configMap.put(Integer.toString(itemCount), SerializationUtils.toJsonString(returnData));
			// 更新节点
			String config = SerializationUtils.toJsonString(configMap);
			cardInfo.put("config", config);
			updateAllConfigMap(cardInfo);
		}
	}

	@Override
	public void onGetControl(OnGetControlArgs e)
	{
		super.onGetControl(e);
		String key = e.getKey();
		// Delete icons become click-listening buttons in both modes, so their clicks reach click()
		// and then deleteNode.
		if (key.startsWith("icon_del"))
		{
			Button button = new Button();
			button.setKey(key);
			button.setView(this.getView());
			button.addClickListener(this);
			e.setControl(button);
		}

		// In design mode, counts and titles stay plain controls and clicking them does nothing.
		if (isDesignMode())
		{
			return;
		}
		// At runtime, count and title keys get click-listening buttons; "vectorap" becomes a
		// button without a listener, so its clicks are not handled.
		if (key.startsWith(ICON_PREFIX) || key.startsWith(LABEL_PREFIX) || key.equals("vectorap"))
		{
			Button button = new Button();
			button.setKey(key);
			button.setView(this.getView());
			if (!key.equals("vectorap"))
				button.addClickListener(this);
			e.setControl(button);
		}
	}

	/**
	 * 添加单条消息组件
	 *
	 * @param index
	 *            消息位置
	 * @param itemCount
	 *            节点序号
	 */
	private void createNode(int index, int itemCount, Map<String, String> returnData, boolean designMode)
	{
		// 整个节点的面板
		FlexPanelAp flexAp = new FlexPanelAp();
		// The panel key "dflexpanel" plus the item number is what deleteNode later removes.
		flexAp.setKey("dflexpanel" + itemCount);
		flexAp.setDirection("column");
		flexAp.setGrow(1);
		flexAp.setJustifyContent(CENTER);
		flexAp.setAlignItems(CENTER);
		flexAp.setAlignContent(CENTER);
		flexAp.setShrink(0);
		flexAp.setOverflow("hidden");
		// Each entry is pulled up 30px; entries after the first replace this style with one that
		// also draws a left divider.
		Style sty = new Style();
		Margin mrg = new Margin();
		mrg.setTop(PX);
		sty.setMargin(mrg);
		flexAp.setStyle(sty);
		// 设置样式
		if (index > 1)
		{
			Style style = new Style();
			Border border = new Border();
			border.setLeft("1px_solid_#E2E2E2");
			style.setBorder(border);
			Margin margin = new Margin();
			margin.setTop(PX);
			style.setMargin(margin);
			flexAp.setStyle(style);
		}

		// 获取消息数目及消息标题
		String nodeId = returnData.get("nodeId");
		// getItem returns "count|name" and the text is split at the first "|"; an option id no
		// longer offered yields "null|null", which shows as "null".
		String item = getItem(nodeId);
		String count = item.substring(0, item.indexOf("|"));
		String title = item.substring(item.indexOf("|") + 1);

		// 消息个数
		LabelAp numAp = new LabelAp();
		// Both label keys embed the item number and node id, e.g. "iconap2#abc", which click()
		// parses back into "abc".
		numAp.setKey(ICON_PREFIX + itemCount + "#" + nodeId);
		numAp.setName(new LocaleString(count));
		numAp.setFontSize(60);
		numAp.setGrow(0);
		numAp.setForeColor("#ff7f00");
		// 可点击
		numAp.setClickable(true);

		LabelAp numTitle = new LabelAp();
		numTitle.setKey(LABEL_PREFIX + itemCount + "#" + nodeId);
		numTitle.setName(new LocaleString(title));
		numTitle.setTextAlign(CENTER);
		numTitle.setForeColor("#666666");
		numTitle.setFontSize(14);
		// 可点击
		numTitle.setClickable(true);

		// 设计模式
		if (designMode)
		{
			// 设计模式不需要设置卡片模式;将节点的外边距设置为0，避免看着难受
			Style style = flexAp.getStyle();
			if (style == null)
			{
				style = new Style();
			}
			Margin margin = new Margin();
			margin.setTop("0px");
			style.setMargin(margin);
			flexAp.setStyle(style);

			// The delete icon sits above the count: a negative bottom margin pulls it over the
			// count and z-index 1 keeps it clickable.
			IconAp icondel = new IconAp();
			icondel.setKey("icon_del" + itemCount);
			icondel.setName(new LocaleString(ResManager.loadKDString("删除", "MessageCenterCardPlugin_2", BOS_PORTAL_PLUGIN, new Object[0])));
			icondel.setImageKey("/icons/pc/other/deleteicon_normal.png");
			icondel.setHeight(new LocaleString("19px"));
			icondel.setWidth(new LocaleString("19px"));
			icondel.setZIndex(1);
			// 可点击
			icondel.setClickable(true);
			Style iconStyle = new Style();
			margin = new Margin();
			margin.setBottom("-20px");
			margin.setLeft("50px");
			iconStyle.setMargin(margin);
			icondel.setStyle(iconStyle);
			flexAp.getItems().add(icondel);
		}

		flexAp.getItems().add(numAp);
		flexAp.getItems().add(numTitle);

		// 将面板添加到设计态面板
		Container c = getView().getControl(PANEL_MSGCARD);
		List<Map<String, Object>> list = new ArrayList<>();
		list.add(flexAp.createControl());
		// Design mode inserts the new panel with insertControls at index -1, while runtime simply
		// appends it with addControls.
		if (designMode)
		{
			c.insertControls(-1, list);
		}
		else
		{
			c.addControls(list);
		}
	}

	/**
	 * 根据节点标识取消息数目及名称，格式为"数目|名称"
	 */
	private String getItem(String nodeId)
	{
		String count = null;
		String name = null;
		List<Map<String, Object>> msgCenterCardOptions = getMsgCenterCardOptions();
		for (Map<String, Object> map : msgCenterCardOptions)
		{
			if (map.get("id").toString().equals(nodeId))
			{
				count = map.get("count").toString();
				// A missing name becomes the text "null"; a missing count throws a
				// NullPointerException instead.
				name = map.get("name") != null ? map.get("name").toString() : "null";
				break;
			}
		}
		return count + "|" + name;
	}

	/**
	 * 刷新卡片
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void refreshCard(Map<String, String> allConfigMap)
	{
		super.refreshCard(allConfigMap);
		// 是否是设计
		boolean isDesignMode = isDesignMode();
		// The add-icon panel shows only in design mode and is hidden at runtime.
		this.getView().setVisible(isDesignMode, PANEL_ADDBTN);
		if (allConfigMap == null || allConfigMap.size() == 0)
		{
			return;
		}
		Map<String, Object> configMap = CardUtils.getDetailConfigMap(allConfigMap);
		if (configMap == null || configMap.size() == 0)
		{
			return;
		}
		Map<String, String> itemMap = new HashMap<>();
		int itemCount = 0;
		int maxCount = 0;
		int index = 0;
		Map<String, Map<String, String>> itemData = new HashMap<>(16);
		// index counts entries in iteration order and only controls the divider; itemCount is the
		// stored key, which must parse as an integer.
		for (Iterator<Map.Entry<String, Object>> it = configMap.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<String, Object> entry = it.next();
			index++;
			itemCount = Integer.parseInt(entry.getKey());
			maxCount = Math.max(maxCount, itemCount);
			itemMap = (Map<String, String>) entry.getValue();
			createNode(index, itemCount, itemMap, isDesignMode);
			itemData.put(Integer.toString(itemCount), itemMap);
		}
		// ITEM_DATA is rebuilt from the config, replacing whatever the cache held before.
		getPageCache().put(ITEM_DATA, SerializationUtils.toJsonString(itemData));
		// ITEM_COUNT holds the largest stored key, so the next item added gets a key of its own.
		getPageCache().put(ITEM_COUNT, Integer.toString(maxCount));
	}

	/**
	 * Built once per instance from the cached options; click() uses it to restore the original
	 * casing of an id.
	 */
	private List<String> getAllMsgCenterOpIds()
	{
		if (opIdList == null)
		{
			opIdList = new ArrayList<>(10);
			List<Map<String, Object>> msgCenterCardOptions = getMsgCenterCardOptions();
			for (Map<String, Object> map : msgCenterCardOptions)
			{
				opIdList.add(map.get("id").toString());
			}
		}
		return opIdList;
	}

	/**
	 * Matches ignoring case and returns the stored form; an id with no match comes back unchanged.
	 */
	private String getOriginalOpId(List<String> pOpIdList, String pOpId)
	{
		for (String originalOpId : pOpIdList)
		{
			if (originalOpId.equalsIgnoreCase(pOpId))
			{
				return originalOpId;
			}
		}
		return pOpId;
	}

	/**
	 * 切换页签刷新卡片信息
	 */
	public void customEvent(CustomEventArgs e)
	{
		try
		{
			// Only the "refreshFromGridContainer" event is handled; other keys are ignored.
			if (e.getKey().equals("refreshFromGridContainer"))
			{
				// 重置
				Map<String, Object> prop = new HashMap<>(1);
				// An empty items list clears every control in the card panel, and the cache reset
				// keeps refreshCard from carrying old numbers forward.
				prop.put("items", new ArrayList<Map<String, Object>>());
				getView().updateControlMetadata(PANEL_MSGCARD, prop);
				getPageCache().put(ITEM_DATA, null);
				getPageCache().put(ITEM_COUNT, null);

				// 是否是设计模式
				boolean isDesignMode = isDesignMode();
				// The clear also removed the add-icon panel, so in design mode it is rebuilt
				// before the entries.
				if (isDesignMode)
				{
					// 添加按钮
					FlexPanelAp flexAp = new FlexPanelAp();
					flexAp.setKey(PANEL_ADDBTN);
					flexAp.setDirection("column");
					flexAp.setJustifyContent(CENTER);
					// 不自动伸缩
					flexAp.setGrow(0);
					// 控制按钮的上下距离
					Style sty = new Style();
					Margin mrg = new Margin();
					mrg.setTop(PX);
					sty.setMargin(mrg);
					flexAp.setStyle(sty);

					// 添加图标
					IconAp iconAdd = new IconAp();
					iconAdd.setKey(BTN_ADD);
					iconAdd.setName(new LocaleString(ResManager.loadKDString("添加", "MessageCenterCardPlugin_3", BOS_PORTAL_PLUGIN, new Object[0])));
					iconAdd.setImageKey("/icons/pc/entrance/addicon_48_48.png");
					iconAdd.setHeight(new LocaleString("48px"));
					iconAdd.setWidth(new LocaleString("48px"));
					iconAdd.setRadius("0px");
					flexAp.getItems().add(iconAdd);
					// 取消息卡片面板
					Container c = getView().getControl(PANEL_MSGCARD);
					List<Map<String, Object>> list = new ArrayList<>();
					// 添加到面板上
					list.add(flexAp.createControl());
					c.addControls(list);
				}

				// refreshCard recreates one entry per stored config item and reloads ITEM_DATA and
				// ITEM_COUNT.
				Map<String, String> cardInfo = getAllConfigMap();
				// 刷新卡片
				this.refreshCard(cardInfo);
			}
		}
		catch (Exception exception)
		{
			// 打印异常
			logger.error("切换页签刷新消息中心卡片出错", exception);
		}

	}
}
