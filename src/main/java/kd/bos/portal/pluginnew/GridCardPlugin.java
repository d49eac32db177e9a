package kd.bos.portal.pluginnew;

import com.alibaba.fastjson.JSON;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Base of the portal's cards. The grid container opens a card with its id ("cardId") and whether
 * the portal is being designed ("isDesignMode"); the card's info (its config and its title) is
 * stored in entity bos_portal_cardinfo under that id.
 */
public class GridCardPlugin extends AbstractFormPlugin
{
	private static final String CARD_INFO = "bos_portal_cardinfo";

	// 卡片标题（多语言）
	protected LocaleString lstrDefaultTitle;
	// 卡片默认标题
	protected String TITLE_DEFAULT;
	// 卡片默认标题（多语言json）
	protected String TITLE_MAPENTRYSTR_DEFAULT;

	@Override
	public void afterBindData(EventObject e)
	{
		super.afterBindData(e);
		refreshCard(getAllConfigMap());
	}

	protected boolean isDesignMode()
	{
		return Boolean.parseBoolean(String.valueOf(this.getView().getFormShowParameter().getCustomParam("isDesignMode")));
	}

	private DynamicObject loadCardInfo()
	{
		Object cardId = this.getView().getFormShowParameter().getCustomParam("cardId");
		DynamicObject[] cards = BusinessDataServiceHelper.load(CARD_INFO, "cardid,config,title", new QFilter[] {new QFilter("cardid", "=", cardId)});
		return cards.length == 0 ? null : cards[0];
	}

	/**
	 * The card's stored config and title; a card with nothing stored gets its default title.
	 */
	protected Map<String, String> getAllConfigMap()
	{
		DynamicObject card = loadCardInfo();
		Map<String, String> cardInfo = new HashMap<>();
		cardInfo.put("title", card == null ? TITLE_MAPENTRYSTR_DEFAULT : card.getString("title"));
		if (card != null)
		{
			cardInfo.put("config", card.getString("config"));
		}
		return cardInfo;
	}

	protected void updateAllConfigMap(Map<String, String> cardInfo)
	{
		DynamicObject card = loadCardInfo();
		if (card == null)
		{
			card = BusinessDataServiceHelper.newDynamicObject(CARD_INFO);
			card.set("cardid", this.getView().getFormShowParameter().getCustomParam("cardId"));
		}
		card.set("config", cardInfo.get("config"));
		card.set("title", cardInfo.get("title"));
		SaveServiceHelper.save(new DynamicObject[] {card});
	}

	/**
	 * Shows the card title in the current language, else the default title.
	 */
	protected void refreshCard(Map<String, String> allConfigMap)
	{
		String title = allConfigMap == null ? null : allConfigMap.get("title");
		Object text = StringUtils.isBlank(title) ? null : JSON.parseObject(title).get(Lang.get().name());
		Label label = this.getControl("title");
		label.setText(text == null ? TITLE_DEFAULT : text.toString());
	}
}
