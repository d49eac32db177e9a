package kd.bos.entity.datamodel;

/** Stand-in for the platform: a form's data. */
public interface IDataModel {

    void setValue(String property, Object value);

    Object getValue(String property);
}
