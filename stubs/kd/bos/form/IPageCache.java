package kd.bos.form;

/** Stand-in for the platform: a page's cache of strings. */
public interface IPageCache {

    String get(String key);

    /** A null value removes the key. */
    void put(String key, String value);

    void remove(String key);
}
