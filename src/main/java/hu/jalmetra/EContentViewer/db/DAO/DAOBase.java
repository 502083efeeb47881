/*
 * Gives each DAO its table and bean class, and turns SQL plus loose arguments into beans or ints.
 * query and ints open a cursor, read the rows and always close it. select, first and selectAll
 * build SELECT statements on top of query; firstInt builds on ints. Arguments go through params(),
 * which flattens arrays and collections and drops nulls, so they line up with the "?" marks that
 * marks() writes.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.BeanBase;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * What the DAOs share: the table, the bean a row becomes and the queries. Every call goes to the
 * database of the running application. Query arguments are bound as "?" parameters; a collection
 * among them stands for as many parameters as it has values (see marks()).
 */
public class DAOBase<T extends BeanBase> {

    protected final String table;
    /**
     * The class is instantiated by reflection for each row, so it needs a constructor that
     * newInstance can call.
     */
    private final Class<T> type;

    protected DAOBase(String table, Class<T> type) {
        this.table = table;
        this.type = type;
    }

    /**
     * Always uses the application context, so the context given to the DAOs' getInstance methods
     * plays no part here.
     */
    public Context getContext() {
        return ApplicationContext.getAppContext();
    }

    /**
     * Asks DatabaseHandler for the database on every call instead of keeping a reference in the
     * DAO.
     */
    protected SQLiteDatabase db() {
        return DatabaseHandler.getInstance(getContext()).getDb();
    }

    public T initWithContentValues(ContentValues values) {
        try {
            // Creates a new bean for every row. A reflective failure becomes an unchecked
            // IllegalStateException, so callers do not have to declare it.
            T bean = type.newInstance();
            bean.fill(values);
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected ArrayList<T> query(String sql, Object... args) {
        ArrayList<T> list = new ArrayList<T>();
        Cursor c = db().rawQuery(sql, params(args));
        try {
            // Each row goes through Toolkit.convertToContentValues and then the bean's fill. The
            // finally block closes the cursor even if that conversion throws.
            while (c.moveToNext()) {
                list.add(initWithContentValues(Toolkit.convertToContentValues(c)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    protected ArrayList<T> select(String where, Object... args) {
        // The where text is pasted into the SQL as it stands; only values passed in args are bound
        // as parameters.
        return query("SELECT * FROM " + table + " WHERE " + where, args);
    }

    protected T first(String where, Object... args) {
        // " LIMIT 1" is appended after the caller's text, so a where clause may end in ORDER BY
        // but must not contain its own LIMIT.
        ArrayList<T> list = select(where + " LIMIT 1", args);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The first column of the rows as numbers. */
    protected ArrayList<Integer> ints(String sql, Object... args) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        Cursor c = db().rawQuery(sql, params(args));
        try {
            while (c.moveToNext()) {
                list.add(c.getInt(0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The first column of the first row as a number, 0 when there is none. */
    protected int firstInt(String sql, Object... args) {
        // The same appending happens here, so the sql must end where a LIMIT can follow. An empty
        // result gives 0, which callers cannot tell apart from a real 0; ContentDAO relies on this
        // when its "SELECT 1" probe finds no row.
        ArrayList<Integer> list = ints(sql + " LIMIT 1", args);
        return list.isEmpty() ? 0 : list.get(0);
    }

    protected void exec(String sql, Object... args) {
        db().execSQL(sql, params(args));
    }

    public boolean insertOrUpdate(T bean) {
        // CONFLICT_REPLACE makes a row with the same key replace the old one. The result is false
        // only when insertWithOnConflict returns -1.
        return db().insertWithOnConflict(table, null, bean.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public void insertAll(ArrayList<T> beans) {
        SQLiteDatabase db = db();
        // All inserts share one transaction, so the batch is written once, or rolled back if an
        // exception escapes. A single insert that returns false does not stop the loop.
        db.beginTransaction();
        try {
            for (T bean : beans) {
                insertOrUpdate(bean);
            }
            // Marked successful only after the loop has finished; an exception skips this, and
            // endTransaction then discards the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<T> selectAll() {
        // The where "1" matches every row, so this returns the whole table.
        return select("1");
    }

    /** "?,?,?": one parameter mark per value. */
    protected static String marks(Collection<?> values) {
        String marks = Toolkit.repeatString("?,", values.size());
        // For three values the repeated "?," string is "?,?,?," and cutting the last character
        // leaves "?,?,?". An empty collection gives "", and the caller's "IN ()" then matches
        // nothing.
        return marks.isEmpty() ? "" : marks.substring(0, marks.length() - 1);
    }

    private static String[] params(Object[] args) {
        ArrayList<String> params = new ArrayList<String>();
        // The varargs array is wrapped as one collection, so nested arrays and lists are flattened
        // in order. For example, (7, "en", [1,2]) becomes {"7","en","1","2"}.
        add(params, Arrays.asList(args));
        return params.toArray(new String[params.size()]);
    }

    private static void add(List<String> params, Collection<?> args) {
        for (Object arg : args) {
            // The recursion lets selectChildren pass its own varargs array as a single argument.
            // Because nulls are dropped, an absent optional list adds no parameter, which matches
            // the SQL that leaves its marks out.
            if (arg instanceof Object[]) add(params, Arrays.asList((Object[]) arg));
            else if (arg instanceof Collection) add(params, (Collection<?>) arg);
            else if (arg != null) params.add(String.valueOf(arg));
        }
    }
}
