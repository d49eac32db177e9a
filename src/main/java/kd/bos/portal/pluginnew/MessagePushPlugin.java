/*
 * Web API service that pushes one message to one or more data centers. It reads the message,
 * title, send time, end time, business code and a comma-separated list of data-center ids from the
 * request parameters, and fails at once if the id list is blank. The push lifetime is the number
 * of seconds from the send time to the end time. For each id it sends the message through
 * MessagePushUtils and stores the message and title in a distributed cache, keyed by cluster name
 * plus id, with that lifetime as the timeout. Any exception turns into a failed result with the
 * error text appended.
 */
package kd.bos.portal.pluginnew;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.instance.Instance;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.portal.util.MessagePushUtils;

/**
 * 用于业务中心直接调用发送消息推送
 */
public class MessagePushPlugin extends AbstractTreeListPlugin implements IBillWebApiPlugin
{
	public static final String BOS_PORTAL_PLUGIN = "bos-portal-plugin";
	// 记录日志
	private static Log logger = LogFactory.getLog(MessagePushPlugin.class);
	// 消息推送标识
	private static final String BOS_MSG_PUSH = "bos_messagepushlayput";
	// 推送缓存
	private static DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("MEASSGEPUSH", new DistributeCacheHAPolicy(true,true));

	@Override
	public ApiResult doCustomService(Map<String, Object> params)
	{
		// 获取参数
		// 消息推送内容
		String message = (String) params.get("message");
		// 消息推送摘要
		String title = (String) params.get("title");
		// 消息发送时间
		String sendTime = (String) params.get("sendTime");
		// 消息结束时间
		String endTime = (String) params.get("endTime");
		// 业务标识
		String msgCode = (String) params.get("msgCode");
		// 数据中心id，逗号分隔
		String accountIds = (String) params.get("accountIds");
		// msgCode is only logged; it is not used anywhere else in this method.
		logger.info(String.format("MessagePushPlugin.doCustomService.msgCode:%s,message:%s,sendTime:%s,endTime:%s,accountIds:%s", msgCode, message, sendTime, endTime, accountIds));

		if (StringUtils.isBlank(accountIds))
		{
			return ApiResult.fail(ResManager.loadKDString("消息推送失败,数据中心参数为空", "MessagePushPlugin_0", BOS_PORTAL_PLUGIN, new Object[0]));
		}
		// Splits on commas without trimming, so "a, b" yields "a" and " b", and the space becomes
		// part of the cache key.
		String[] accountIdArray = accountIds.split(",");
		try
		{
			// Computed once before the loop, so a time that fails to parse stops the push before
			// any message is sent.
			long timeOutSecond = getTimeOutSecond(sendTime, endTime);
			for (String accountId : accountIdArray)
			{
				// The send takes no data-center id, so the same message and title are sent once
				// for each entry in the list.
				MessagePushUtils.sendMessage(message, BOS_MSG_PUSH, title);
				this.putCache(accountId, timeOutSecond, message, title);
			}
		}
		catch (Exception e)
		{
			logger.error("消息推送出现错误：" + e.getMessage(), e);
			return ApiResult.fail(ResManager.loadKDString("消息推送失败", "MessagePushPlugin_2", BOS_PORTAL_PLUGIN, new Object[0]) + e.getMessage());
		}

		return ApiResult.success(ResManager.loadKDString("消息推送成功", "MessagePushPlugin_1", BOS_PORTAL_PLUGIN, new Object[0]));
	}

	private void putCache(String accountId, long timeOutSecond, String message, String title)
	{
		// Keys join cluster name, id and a suffix, e.g. cluster "c1" and id "100" give
		// "c1100_msgPush"; the timeout is cut to int seconds.
		cache.put(Instance.getClusterName() + accountId + "_msgPush", message, (int) timeOutSecond);
		cache.put(Instance.getClusterName() + accountId + "_msgTitlePush", title, (int) timeOutSecond);
	}

	/**
	 * 获取推送有效时长（秒）
	 * 
	 * @throws ParseException
	 */
	private long getTimeOutSecond(String sendTime, String endTime) throws ParseException
	{
		// Both times must match "yyyy-MM-dd HH:mm:ss"; a null or malformed value fails parsing,
		// and doCustomService reports that as a failure.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
		Date sendDate = sdf.parse(sendTime);
		Date endDate = sdf.parse(endTime);
		// Whole seconds between the two times, rounded toward zero: 10:00:00 to 10:30:00 on the
		// same day gives 1800.
		return (endDate.getTime() - sendDate.getTime()) / 1000;
	}
}
