package kd.bos.orm.query;

import java.util.Objects;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in for the platform: a filter on one property; only "=" (compared as text) is known. */
public class QFilter implements Predicate<DynamicObject> {

    private final String property;
    private final Object value;

    public QFilter(String property, String compare, Object value) {
        if (!"=".equals(compare)) {
            throw new IllegalArgumentException("unsupported compare " + compare);
        }
        this.property = property;
        this.value = value;
    }

    @Override
    public boolean test(DynamicObject row) {
        return Objects.equals(String.valueOf(row.get(property)), String.valueOf(value));
    }
}
