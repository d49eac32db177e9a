package kd.bos.form;

/** Stand-in for the platform: what a view sends to its client. */
public interface IClientViewProxy {

    void addAction(String actionName, Object param);

    void setFieldProperty(String key, String property, Object value);
}
