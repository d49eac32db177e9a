package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

/** Stand-in for the platform: a form's view, as the plug-ins see it. */
public interface IFormView {

    FormShowParameter getFormShowParameter();

    IFormView getMainView();

    IPageCache getPageCache();

    IDataModel getModel();

    <T> T getService(Class<T> type);

    <T extends Control> T getControl(String key);

    void setVisible(Boolean visible, String... keys);

    void updateControlMetadata(String key, Map<String, Object> properties);

    void showTipNotification(String message);

    void showMessage(String title, String message, MessageTypes type);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showForm(FormShowParameter parameter);

    void invokeOperation(String operationKey);

    void returnDataToParent(Object data);

    void close();
}
