/*
 * Lets the user pick one message-center card option for a portal card. After new data is created,
 * it loads the current user's options from MessageCenterServiceHelper and adds one tree node per
 * option, using the option's id and name. If the user has no options, it shows a tip instead.
 * Clicking OK reads the tree's focused node, returns the card type, node id and node text to the
 * opening view, and closes this form.
 */
package kd.bos.portal.pluginnew;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;

public class MessageCenterCardConfigPlugin extends AbstractFormPlugin
{
	private static final String TREE_MSGCENTER_STATUS = "tree_msgcenter_status";
	// OK按钮
	private static final String BTN_OK = "button_ok";
	private List<Map<String,Object>> msgCenterCardOptions = null;

	@Override
	public void initialize()
	{
		super.initialize();
	}

	@Override
	public void registerListener(EventObject e)
	{
		super.registerListener(e);
		// Only the OK button is registered, so every click() call here comes from it, and click()
		// does not check the source key.
		this.addClickListeners(BTN_OK);
	}

	@Override
	public void afterCreateNewData(EventObject e)
	{
		super.afterCreateNewData(e);
		String userId = RequestContext.get().getUserId();
		msgCenterCardOptions = MessageCenterServiceHelper.getMsgCenterCardOptions(userId);
		if (msgCenterCardOptions != null && msgCenterCardOptions.size() > 0)
		{
			// Each option becomes a flat tree node whose node id is the option id; click() later
			// reads that id back from the focused node.
			for (Map<String, Object> map : msgCenterCardOptions)
			{
				String id = map.get("id").toString();
				String name = (String) map.get("name");
				TreeView msgCenterStatusTree = this.getControl(TREE_MSGCENTER_STATUS);
				TreeNode node = new TreeNode("", id, name);
				msgCenterStatusTree.addNode(node);
			}
		}
		else
		{
			this.getView().showTipNotification(ResManager.loadKDString("当前用户无可用的消息中心卡片服务！", "MessageCenterCardConfigPlugin_0", "bos-portal-plugin", new Object[0]));
		}
	}

	@Override
	public void click(EventObject evt)
	{
		super.click(evt);
		TreeView msgCenterStatusTree = this.getControl(TREE_MSGCENTER_STATUS);
		Map<String, Object> focusNode = msgCenterStatusTree.getTreeState().getFocusNode();
		// With no focused node the click does nothing and the form stays open, so the parent gets
		// no return data.
		if (focusNode != null)
		{
			Map<String, String> returnMap = new HashMap<>();
			returnMap.put("cardType", "bos_card_msgcenter");
			// nodeId is what the opening card uses to look up the option's count and name when it
			// builds the new entry.
			returnMap.put("nodeId", focusNode.get("id").toString());
			returnMap.put("nodeText", focusNode.get("text").toString());
			this.getView().returnDataToParent(returnMap);
			this.getView().close();
		}
	}

}
