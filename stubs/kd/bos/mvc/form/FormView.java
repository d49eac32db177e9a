package kd.bos.mvc.form;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Stand-in for the platform: the view of an open form. It makes the controls of the layout
 * (layout.properties: control key = class, key.items = a panel's first items, form.&lt;id&gt; =
 * plug-in), raises the plug-ins' events and keeps what the client would receive, in public fields,
 * for the host's part to read.
 */
public class FormView implements IFormView, IClientViewProxy {

    private static final Properties LAYOUT = new Properties();

    static {
        try (InputStream in = FormView.class.getResourceAsStream("/layout.properties")) {
            LAYOUT.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private final FormShowParameter parameter;
    private final List<AbstractFormPlugin> plugins;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    private FormView parent;
    private IFormView mainView;
    private String confirmCallBackId;

    public final Map<String, Boolean> visible = new HashMap<>();
    public final Map<String, Map<String, Object>> metadata = new HashMap<>();
    public final List<Object[]> actions = new ArrayList<>();
    public final List<String> tips = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();
    public final List<String> confirms = new ArrayList<>();
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<FormView> openedViews = new ArrayList<>();
    public final Map<String, Object> values = new HashMap<>();
    public Object returnData;
    public boolean closed;

    public FormView(FormShowParameter parameter, AbstractFormPlugin... plugins) {
        this.parameter = parameter;
        this.plugins = Arrays.asList(plugins);
    }

    public void setMainView(IFormView mainView) {
        this.mainView = mainView;
    }

    /** Opens the form; false, with the plug-in's message in messages, when a plug-in cancels it. */
    public boolean open() {
        EventObject e = new EventObject(this);
        plugins.forEach(p -> {
            p.setView(this);
            p.initialize();
        });
        plugins.forEach(p -> p.registerListener(e));
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(this);
        plugins.forEach(p -> p.preOpenForm(preOpen));
        if (preOpen.isCancel()) {
            messages.add(preOpen.getCancelMessage());
            return false;
        }
        plugins.forEach(p -> p.afterCreateNewData(e));
        plugins.forEach(p -> p.afterBindData(e));
        return true;
    }

    /** A user's click on the control of this key. */
    public void click(String key) {
        getControl(key).click();
    }

    /** A user's click on a toolbar item: beforeItemClick, then the operation unless cancelled. */
    public void itemClick(String itemKey, String operationKey) {
        BeforeItemClickEvent evt = new BeforeItemClickEvent(this, itemKey);
        plugins.forEach(p -> p.beforeItemClick(evt));
        if (!evt.isCancel()) {
            invokeOperation(operationKey);
        }
    }

    /** A user's answer to the last confirmation. */
    public void answer(MessageBoxResult result) {
        MessageBoxClosedEvent e = new MessageBoxClosedEvent(this, confirmCallBackId, result);
        plugins.forEach(p -> p.confirmCallBack(e));
    }

    /** An event that a client control raises. */
    public void customEvent(String key, String eventName, String eventArgs) {
        CustomEventArgs e = new CustomEventArgs(this, key, eventName, eventArgs);
        plugins.forEach(p -> p.customEvent(e));
    }

    /** The last client action of this name, or null. */
    public Object action(String name) {
        Object data = null;
        for (Object[] action : actions) {
            data = name.equals(action[0]) ? action[1] : data;
        }
        return data;
    }

    /** What the client has of this control: at first the items that the layout gives a panel. */
    public Map<String, Object> metadata(String key) {
        return metadata.computeIfAbsent(key, k -> {
            Map<String, Object> properties = new HashMap<>();
            String items = LAYOUT.getProperty(k + ".items");
            if (items != null) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String item : items.split(",")) {
                    Map<String, Object> control = new HashMap<>();
                    control.put("key", item);
                    list.add(control);
                }
                properties.put("items", list);
            }
            return properties;
        });
    }

    /** Runs an operation; a list adds its own. */
    protected void runOperation(String operationKey) {
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IFormView getMainView() {
        return mainView;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, String value) {
                if (value == null) {
                    cache.remove(key);
                } else {
                    cache.put(key, value);
                }
            }

            @Override
            public void remove(String key) {
                cache.remove(key);
            }
        };
    }

    /**
     * Values sit in one flat map by property name, with no entry rows, and setting one raises no
     * propertyChanged on the plug-ins, unlike the platform's data model.
     */
    @Override
    public IDataModel getModel() {
        return new IDataModel() {
            @Override
            public void setValue(String property, Object value) {
                values.put(property, value);
            }

            @Override
            public Object getValue(String property) {
                return values.get(property);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (type == IPageCache.class) {
            return (T) getPageCache();
        }
        return type.isInstance(this) ? (T) this : null;
    }

    /** The control the plug-ins hand out, else the layout's, else a plain control. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            OnGetControlArgs e = new OnGetControlArgs(this, key);
            plugins.forEach(p -> p.onGetControl(e));
            control = e.getControl() != null ? e.getControl() : (Control) create(LAYOUT.getProperty(key, Control.class.getName()));
            control.setKey(key);
            control.setView(this);
            controls.put(key, control);
        }
        return (T) control;
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setVisible(Boolean show, String... keys) {
        for (String key : keys) {
            visible.put(key, show);
        }
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> properties) {
        properties.forEach((name, value) -> metadata(key).put(name, value instanceof List ? new ArrayList<>((List<?>) value) : value));
    }

    @Override
    public void addAction(String actionName, Object param) {
        actions.add(new Object[]{actionName, param});
    }

    @Override
    public void setFieldProperty(String key, String property, Object value) {
        metadata(key).put(property, value);
    }

    @Override
    public void showTipNotification(String message) {
        tips.add(message);
    }

    /**
     * Only the message text is kept; the title and message type are dropped in this stub, while
     * the platform's view shows all three to the user.
     */
    @Override
    public void showMessage(String title, String message, MessageTypes type) {
        messages.add(message);
    }

    /**
     * The options are ignored and only the latest callback id is kept, so answer() always reports
     * to the most recent confirmation; the platform's view shows the buttons that the options ask
     * for.
     */
    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(message);
        confirmCallBackId = listener.getCallBackId();
    }

    /** Keeps the parameter; a form of the layout opens, as a child of this view. */
    @Override
    public void showForm(FormShowParameter shown) {
        shownForms.add(shown);
        String plugin = LAYOUT.getProperty("form." + shown.getFormId());
        if (plugin != null) {
            FormView child = new FormView(shown, (AbstractFormPlugin) create(plugin));
            child.parent = this;
            child.mainView = mainView;
            openedViews.add(child);
            child.open();
        }
    }

    @Override
    public void invokeOperation(String operationKey) {
        runOperation(operationKey);
        AfterDoOperationEventArgs e = new AfterDoOperationEventArgs(new FormOperate(operationKey));
        plugins.forEach(p -> p.afterDoOperation(e));
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /** Raises beforeClosed, closes, and answers the opener's close callback. */
    @Override
    public void close() {
        BeforeClosedEvent e = new BeforeClosedEvent(this);
        plugins.forEach(p -> p.beforeClosed(e));
        closed = true;
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            ((AbstractFormPlugin) callBack.getController()).closedCallBack(new ClosedCallBackEvent(parent, callBack.getActionId(), returnData));
        }
    }
}
