/*
 * Stand-in for LitePal (an SQLite ORM no registry serves): a model saved as one row of the table
 * named after its class, one column per instance field (see LitePal).
 */
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : LitePal.columns(getClass())) {
                Object v = f.get(this);
                values.put(f.getName(), v == null ? null : v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return LitePal.db(getClass()).insert(getClass().getSimpleName(), null, values) != -1;
    }
}
