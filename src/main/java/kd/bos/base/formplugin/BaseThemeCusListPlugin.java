/*
 * Restricts the theme list to administrators and keeps the browser's theme in step with enable and
 * disable operations. preOpenForm cancels opening for non-admin users, and beforeItemClick checks
 * the edit and enable toolbar clicks. For one specific theme record, an enable click is cancelled
 * and replaced by a Yes/No confirm. Only when the user answers Yes does confirmCallBack run the
 * enable operation. When enable or disable completes, afterDoOperation sends the user's resolved
 * theme to the client.
 */
package kd.bos.base.formplugin;

import java.util.EventObject;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

public class BaseThemeCusListPlugin extends AbstractListPlugin {

    private static final Log logger = LogFactory.getLog(BaseThemeCusListPlugin.class);
    /*隐藏域-底层json数据*/
    private static final String KEY_HIDE_JSON_KEY = "content";
    /*主题色*/
    private static final String KEY_COLOR_KEY = "color";
    /*主题样式*/
    private static final String KEY_JSON_KEY = "jsonedit";
    /*工具栏*/
    private static final String KEY_MAINBAR = "toolbarap";
    /*保存*/
    private static final String BTN_SAVE = "bar_save";
    /*启用按钮*/
    private static final String BTN_ENABLE = "tblenable";
    /*默认值*/
    private static final String KEY_ISDEFAULT_KEY = "isdefault";
    /*是否启用*/
    private static final String KEY_ENABLE_KEY = "enable";
    /*主题表名*/
    private static final String TBL_NAME = "T_BAS_UITheme";
    /*主题编码*/
    private static final String KEY_NUMBER_KEY = "number";
    /*主题类型*/
    private static final String KEY_THEME_TYPE = "ispreset";
    /*编辑*/
    private static final String KEY_MODIFY_KEY = "btnupdate";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registering the enable toolbar item is what makes its clicks reach beforeItemClick.
        addItemClickListeners(new String[]{BTN_ENABLE});
    }

    /**
     * 插件以及其他订阅者处理后，对操作结果做后处理
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // Either operation can change which theme the current user actually gets, so the client is
        // told to apply it again. Other operation keys leave the page as it is.
        if (StringUtils.equals("disable", formOperate.getOperateKey())
                || StringUtils.equals("enable", formOperate.getOperateKey())) {
            switchTheme();
        }
    }

    public void beforeItemClick(BeforeItemClickEvent evt) {
        String key = evt.getItemKey();
        ListSelectedRowCollection col = ((ListView)this.getView()).getSelectedRows();
        // Editing needs a single selected row. With two or more rows selected, the click is
        // cancelled and a tip is shown. With zero or one row, the click goes ahead.
        if (StringUtils.equals(KEY_MODIFY_KEY, key) && col != null && col.size() > 1) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择一条记录修改。", "BaseThemeCusListPlugin_1", BOS_BASE_FORMPLUGIN, new Object[0]));
            evt.setCancel(true);
        } else if (BTN_ENABLE.equals(key) && col != null) {
            // Only the row whose primary key equals the fixed id below is checked, and only while
            // its stored enable value is "0". In that case the click is cancelled so the confirm
            // box can decide, and the actual enable is issued from confirmCallBack.
            col.forEach((row) -> {
                Object pkId = row.getPrimaryKeyValue();
                if (pkId != null && "1394191290278625280".equals(pkId.toString())) {
                    DynamicObject dyObj = BusinessDataServiceHelper.loadSingle(pkId, "bas_uitheme");
                    Object status = dyObj.get("enable");
                    if ("0".equals(status)) {
                        this.getView().showConfirm(ResManager.loadKDString("紧凑主题beta为灰度功能，该主题下可能存在部分页面不适配情况（不影响其他主题使用）。确认要启用该主题吗？", "BaseThemeCusListPlugin_2", BOS_BASE_FORMPLUGIN, new Object[0]), MessageBoxOptions.YesNo, new ConfirmCallBackListener("tblenableCallBack"));
                        evt.setCancel(true);
                    }
                }

            });
        }

    }

    public void confirmCallBack(MessageBoxClosedEvent event) {
        // The callback id ties this to the enable confirm. Answering No, or any other callback,
        // does nothing; Yes runs the enable operation, whose completion then reaches
        // afterDoOperation.
        if ("tblenableCallBack".equals(event.getCallBackId()) && event.getResult() == MessageBoxResult.Yes) {
            this.getView().invokeOperation("enable");
        }

    }

    /**
     * 通知前端按用户当前主题动态替换主题
     */
    private void switchTheme() {
        // The user id in the request context is a string and must parse as a long. The map of
        // theme number and version is sent as the "modifyTheme" client action.
        long userId = Long.parseLong(RequestContext.get().getUserId());
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        // 获取修改后用户实际主题信息中的主题编码、版本
        Map<String, Object> defaultThemeMap = UserServiceHelper.getUserThemeNumAndVerNew(userId);
        proxy.addAction("modifyTheme", defaultThemeMap);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // The check runs before the form opens, so a non-admin gets the cancel message instead of
        // the list.
        boolean isAdmin = PermissionServiceHelper.isAdminUser(Long.parseLong(RequestContext.get().getUserId()));
        if (!isAdmin) {
            e.setCancel(true);
            e.setCancelMessage(ResManager.loadKDString("当前用户不是管理员，不能使用管理员功能。","BaseThemeCusListPlugin_0",BOS_BASE_FORMPLUGIN, new Object[0]) );
        }
    }

    public static final String BOS_BASE_FORMPLUGIN = "bos-portal-plugin";
}
