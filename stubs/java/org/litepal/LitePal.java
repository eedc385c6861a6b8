/*
 * Stand-in for LitePal (an SQLite ORM no registry serves), on the platform's SQLite: each model
 * class (a LitePalSupport) gets a table named after it, made on first use, with an id and one
 * column per instance field; values go in as parameters.
 */
package org.litepal;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LitePal {
    private static SQLiteDatabase db;
    private int limit = -1;
    private int offset;

    /** The instance fields stored as columns. */
    public static List<Field> columns(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /** The database, with the class's table made if missing. */
    public static synchronized SQLiteDatabase db(Class<?> c) {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (db == null || !db.isOpen() || !db.getPath().equals(app.getDatabasePath("litepal.db").getPath())) {
                db = app.openOrCreateDatabase("litepal.db", 0, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + c.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(c)) {
            sql.append(", ").append(f.getName()).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
        return db;
    }

    public static int count(Class<?> c) {
        return (int) DatabaseUtils.queryNumEntries(db(c), c.getSimpleName());
    }

    /** Deletes the rows matching conditions[0] (a where clause) with conditions[1..] as its arguments. */
    public static int deleteAll(Class<?> c, String... conditions) {
        return db(c).delete(c.getSimpleName(), conditions.length == 0 ? null : conditions[0],
                conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static <T> List<T> findAll(Class<T> c) {
        return new LitePal().find(c);
    }

    public static LitePal limit(int limit) {
        LitePal query = new LitePal();
        query.limit = limit;
        return query;
    }

    public LitePal offset(int offset) {
        this.offset = offset;
        return this;
    }

    public <T> List<T> find(Class<T> c) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db(c).query(c.getSimpleName(), null, null, null, null, null, "id",
                limit < 0 ? null : offset + "," + limit)) {
            while (cursor.moveToNext()) {
                T row = c.getDeclaredConstructor().newInstance();
                for (Field f : columns(c)) {
                    String v = cursor.getString(cursor.getColumnIndexOrThrow(f.getName()));
                    f.set(row, v == null ? null : f.getType() == int.class ? (Object) Integer.valueOf(v) : v);
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
