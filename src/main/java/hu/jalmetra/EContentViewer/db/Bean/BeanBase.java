package hu.jalmetra.EContentViewer.db.Bean;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the row beans. A bean's fields carry the names of its table's columns, so the DAOs
 * move values between rows and beans through toContentValues() and fill().
 */
public class BeanBase implements Cloneable {

    public BeanBase() {
    }

    /** A shallow copy (used for the other languages of a project or a GPS category). */
    public BeanBase copy() {
        try {
            return (BeanBase) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields as column values, each under its own name. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields()) {
                Object v = f.get(this);
                if (v instanceof Integer) values.put(f.getName(), (Integer) v);
                else if (v instanceof Long) values.put(f.getName(), (Long) v);
                else if (v instanceof Double) values.put(f.getName(), (Double) v);
                else values.put(f.getName(), (String) v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Sets each field whose column is among the values; the others keep their value. */
    public void fill(ContentValues values) {
        try {
            for (Field f : fields()) {
                String name = f.getName();
                Class<?> type = f.getType();
                Object v;
                if (type == int.class) v = values.getAsInteger(name);
                else if (type == long.class) v = values.getAsLong(name);
                else if (type == double.class) v = values.getAsDouble(name);
                else v = values.getAsString(name);
                if (v != null) f.set(this, v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Field> fields() {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }
}
