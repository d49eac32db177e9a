package kd.bos.portal.pluginnew;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;

/**
 * Reads and writes a card's stored info.
 */
public class CardUtils
{
	/**
	 * The title's language-to-text entries as one JSON string.
	 */
	public static String getMapEntryStrFromLocaleString(LocaleString localeString)
	{
		return JSON.toJSONString(localeString);
	}

	/**
	 * The "config" entry as a map, in stored order, of item maps; an item stored as a JSON string is
	 * parsed too. Null when there is no config.
	 */
	public static Map<String, Object> getDetailConfigMap(Map<String, String> cardInfo)
	{
		String config = cardInfo == null ? null : cardInfo.get("config");
		if (StringUtils.isBlank(config))
		{
			return null;
		}
		Map<String, Object> configMap = JSON.parseObject(config, Feature.OrderedField);
		configMap.replaceAll((key, item) -> item instanceof String ? JSON.parseObject((String) item) : item);
		return configMap;
	}
}
