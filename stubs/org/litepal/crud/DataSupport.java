/*
 * Stand-in for LitePal's DataSupport (org.litepal), which no registry serves at a fitting version: each model
 * class is a table of the app's database VipSki.db (the one com.pelvalio.running.old_db.OldDbHelper reads),
 * named after the class in lower case, one column per field ("id" is the key), over Android's SQLite.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike LitePal, only fields of the types accepted by columnType are mapped. Associated models,
 * collections and Date, char or byte[] fields are neither stored nor loaded, and save, delete and
 * the finds never touch associated rows.
 */
public abstract class DataSupport {

    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the row, or updates it when this object was saved or loaded before. */
    public boolean save() {
        if (isSaved()) {
            return update(baseObjId) > 0;
        }
        baseObjId = db(getClass()).insert(table(getClass()), null, values());
        setId(this, baseObjId);
        return baseObjId > 0;
    }

    /** Writes this object's fields into the row with that id. */
    public int update(long id) {
        // Every mapped field is written, including zeros, false and null. LitePal's update(id)
        // skips fields that hold default values unless setToDefault is called, and this stub has
        // no counterpart for that.
        return db(getClass()).update(table(getClass()), values(), "id = ?", new String[]{String.valueOf(id)});
    }

    public int delete() {
        int n = db(getClass()).delete(table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), conditions.length > 0 ? conditions[0] : null, args(conditions));
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> found = where("id = ?", String.valueOf(id)).find(modelClass);
        return found.isEmpty() ? null : found.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery().find(modelClass);
    }

    public static int count(Class<?> modelClass) {
        return findAll(modelClass).size();
    }

    /** conditions[0] is the where clause, the rest its ? values. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static ClusterQuery limit(int value) {
        return new ClusterQuery().limit(value);
    }

    /** A query built up by where/order/limit and run by find. */
    public static class ClusterQuery {
        private String[] conditions = new String[0];
        private String order;
        private String limit;

        public ClusterQuery where(String... conditions) {
            this.conditions = conditions;
            return this;
        }

        public ClusterQuery order(String column) {
            order = column;
            return this;
        }

        public ClusterQuery limit(int value) {
            limit = String.valueOf(value);
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> list = new ArrayList<>();
            try (Cursor c = db(modelClass).query(table(modelClass), null, conditions.length > 0 ? conditions[0] : null,
                    args(conditions), null, null, order, limit)) {
                while (c.moveToNext()) {
                    list.add(load(modelClass, c));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return list;
        }
    }

    private static String[] args(String[] conditions) {
        if (conditions.length < 2) {
            return null;
        }
        String[] a = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, a, 0, a.length);
        return a;
    }

    private static String table(Class<?> c) {
        return c.getSimpleName().toLowerCase();
    }

    /** The stored fields: not static or transient, of a type a column holds; "id" is the key. */
    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && columnType(f) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String columnType(Field f) {
        Class<?> t = f.getType();
        if (t == String.class) {
            return "text";
        } else if (t == double.class || t == float.class || t == Double.class || t == Float.class) {
            return "real";
        } else if (t == int.class || t == long.class || t == short.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Boolean.class) {
            return "integer";
        }
        return null;
    }

    private ContentValues values() {
        ContentValues v = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                Object o = f.get(this);
                String name = f.getName().toLowerCase();
                if (name.equals("id")) {
                    continue;
                } else if (o instanceof Boolean) {
                    v.put(name, (Boolean) o ? 1 : 0);
                } else if (o instanceof Double || o instanceof Float) {
                    v.put(name, ((Number) o).doubleValue());
                } else if (o instanceof Number) {
                    v.put(name, ((Number) o).longValue());
                } else {
                    v.put(name, (String) o);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    private static <T> T load(Class<T> c, Cursor cursor) throws ReflectiveOperationException {
        // A no-argument constructor is required; without one, find throws IllegalStateException.
        // LitePal instead picks a constructor it can fill with default values.
        java.lang.reflect.Constructor<T> ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        T o = ctor.newInstance();
        for (Field f : fields(c)) {
            int i = cursor.getColumnIndex(f.getName().toLowerCase());
            if (i < 0 || cursor.isNull(i)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(o, cursor.getString(i));
            } else if (t == double.class || t == Double.class) {
                f.set(o, cursor.getDouble(i));
            } else if (t == float.class || t == Float.class) {
                f.set(o, cursor.getFloat(i));
            } else if (t == long.class || t == Long.class) {
                f.set(o, cursor.getLong(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(o, cursor.getInt(i) != 0);
            } else if (t == short.class || t == Short.class) {
                f.set(o, cursor.getShort(i));
            } else {
                f.set(o, cursor.getInt(i));
            }
        }
        long id = cursor.getLong(cursor.getColumnIndex("id"));
        ((DataSupport) o).baseObjId = id;
        setId(o, id);
        return o;
    }

    /** Sets the model's own "id" field, when it has one. */
    private static void setId(Object o, long id) {
        for (Field f : fields(o.getClass())) {
            if (f.getName().equals("id")) {
                try {
                    f.set(o, f.getType() == int.class || f.getType() == Integer.class ? (Object) (int) id : id);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * The database, with the model's table made if missing. LitePal takes the context from
     * LitePalApplication, which the app does not register; the stand-in takes the running application.
     */
    private static synchronized SQLiteDatabase db(Class<?> c) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (helper == null || helperContext != app) {
                helperContext = app;
                // The name and version are fixed here, and onCreate and onUpgrade do nothing.
                // LitePal reads both from litepal.xml and, when the version rises, changes the
                // tables to match the models.
                helper = new SQLiteOpenHelper(app, "VipSki.db", null, 2) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A table is made the first time its model is used, and an existing table is never
        // altered, so a field added later gets no column, unlike LitePal's upgrade.
        StringBuilder sql = new StringBuilder("create table if not exists " + table(c) + " (id integer primary key autoincrement");
        for (Field f : fields(c)) {
            if (!f.getName().equals("id")) {
                sql.append(", ").append(f.getName().toLowerCase()).append(' ').append(columnType(f));
            }
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql.append(')').toString());
        return db;
    }
}
