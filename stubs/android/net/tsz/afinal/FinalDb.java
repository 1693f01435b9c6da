// Stand-in for afinal's FinalDb: a small working ORM over android.database.sqlite.SQLiteDatabase
// with the members the app (and its UtilFinalDbHelper) call.
//
// Tables and columns: one table per entity class, named by @Table(name) or else by the full class
// name with '.' replaced by '_'; created on first use (CREATE TABLE IF NOT EXISTS). Every table has
// "id INTEGER PRIMARY KEY AUTOINCREMENT", mapped to the entity's field `id` (int/Integer/long/Long)
// when it has one; every other non-static, non-transient field of type String, int/Integer,
// long/Long, boolean/Boolean (stored 1/0) or double/Double (the class's and its superclasses')
// is a column named exactly as the field. Fields are read and written directly (reflection).
// Rows come back in id order unless an orderBy is given.
//
// create(...): databases are cached by name. A context without a base context (the app's
// `new ThcApplication().getFinalDb()`) gets the FinalDb already opened under that name. A real
// context gets the cached one if the same Application opened it and it is still open; otherwise
// the database is opened anew (onUpgrade goes to the DbUpdateListener), replaces the cached one
// (which is closed) and is returned.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FinalDb {

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private static final String TAG = "FinalDb";
    private static final Map<String, FinalDb> OPENED = new HashMap<>();
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<>();

    private final SQLiteDatabase db;
    private final Context owner;
    private final boolean debug;
    private final Set<String> createdTables = new HashSet<>();

    private FinalDb(Context context, String dbName, boolean debug, int version,
                    final DbUpdateListener listener) {
        this.owner = appOf(context);
        this.debug = debug;
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // With no listener, this stub leaves the existing tables as they are on a version
                // upgrade; afinal's own helper drops every table in that case.
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
        this.db = helper.getWritableDatabase();
    }

    public static synchronized FinalDb create(Context context, String dbName, boolean isDebug,
                                              int dbVersion, DbUpdateListener listener) {
        FinalDb cached = OPENED.get(dbName);
        boolean bare = context == null
                || (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null);
        if (bare) {
            if (cached == null) {
                throw new IllegalStateException("FinalDb \"" + dbName + "\" has not been opened by the Application yet");
            }
            return cached;
        }
        // afinal hands back the cached FinalDb for a name whatever context is passed. This stub
        // opens the database again when a different Application asks or the cached one was closed,
        // and it closes the old one.
        if (cached != null && cached.owner == appOf(context) && cached.db.isOpen()) {
            return cached;
        }
        FinalDb fresh = new FinalDb(context, dbName, isDebug, dbVersion, listener);
        OPENED.put(dbName, fresh);
        if (cached != null && cached.db.isOpen()) {
            cached.db.close();
        }
        return fresh;
    }

    private static Context appOf(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    // ---- writes ----

    public void save(Object entity) {
        TableInfo t = table(entity.getClass());
        long id = db.insertOrThrow(t.quotedName, "id", t.values(entity));
        debug("save " + t.name + " -> id " + id);
        // On every save this stub writes the new row id back into the entity's id field. afinal's
        // save() does not do this and leaves it to saveBindId().
        t.setId(entity, id);
    }

    public void update(Object entity) {
        TableInfo t = table(entity.getClass());
        db.update(t.quotedName, t.values(entity), "id=?", new String[]{String.valueOf(t.getId(entity))});
    }

    public void update(Object entity, String where) {
        TableInfo t = table(entity.getClass());
        db.update(t.quotedName, t.values(entity), where, null);
    }

    /** Deletes the entity's row (by its id); given a Class, deletes all rows of that class. */
    public void delete(Object entity) {
        if (entity instanceof Class) {
            deleteAll((Class<?>) entity);
            return;
        }
        deleteById(entity.getClass(), table(entity.getClass()).getId(entity));
    }

    public void deleteById(Class<?> clazz, Object id) {
        db.delete(table(clazz).quotedName, "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        db.delete(table(clazz).quotedName, where, null);
    }

    public void deleteAll(Class<?> clazz) {
        db.delete(table(clazz).quotedName, null, null);
    }

    // ---- reads ----

    public <T> T findById(Object id, Class<T> clazz) {
        List<T> rows = query(clazz, "id=?", new String[]{String.valueOf(id)}, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, where, null, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
        return query(clazz, where, null, orderBy);
    }

    private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
        TableInfo t = table(clazz);
        debug("select " + t.name + " where " + where + " order by " + orderBy);
        List<T> result = new ArrayList<>();
        // With no orderBy this stub sorts by id. afinal's findAll and findAllByWhere add no ORDER
        // BY, so SQLite's row order applies there.
        Cursor c = db.query(t.quotedName, null, where, args, null, null, orderBy != null ? orderBy : "id");
        try {
            while (c.moveToNext()) {
                result.add(t.read(c, clazz));
            }
        } finally {
            c.close();
        }
        return result;
    }

    private synchronized TableInfo table(Class<?> clazz) {
        TableInfo t = TABLES.get(clazz);
        if (t == null) {
            t = new TableInfo(clazz);
            TABLES.put(clazz, t);
        }
        if (createdTables.add(t.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.quotedName)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : t.columns) {
                sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            }
            sql.append(')');
            debug(sql.toString());
            db.execSQL(sql.toString());
        }
        return t;
    }

    private void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    /** The table of one entity class: its name, its id field and its column fields. */
    private static final class TableInfo {
        final String name;
        final String quotedName;
        Field idField;
        final List<Field> columns = new ArrayList<>();

        TableInfo(Class<?> clazz) {
            Table table = clazz.getAnnotation(Table.class);
            name = table != null && table.name().length() > 0 ? table.name() : clazz.getName().replace('.', '_');
            quotedName = quote(name);
            for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    // Here only a field named id becomes the key. afinal also takes a field marked
                    // @Id, or one named _id.
                    if (f.getName().equals("id")) {
                        Class<?> t = f.getType();
                        if (idField == null && (t == int.class || t == Integer.class || t == long.class || t == Long.class)) {
                            idField = f;
                        }
                    } else if (!hasColumn(f.getName())) {
                        columns.add(f);
                    }
                }
            }
        }

        private boolean hasColumn(String column) {
            for (Field f : columns) {
                if (f.getName().equals(column)) {
                    return true;
                }
            }
            return false;
        }

        ContentValues values(Object entity) {
            ContentValues v = new ContentValues();
            try {
                for (Field f : columns) {
                    String key = quote(f.getName());
                    Object value = f.get(entity);
                    if (value == null) {
                        v.putNull(key);
                    } else if (value instanceof String) {
                        v.put(key, (String) value);
                    } else if (value instanceof Integer) {
                        v.put(key, (Integer) value);
                    } else if (value instanceof Long) {
                        v.put(key, (Long) value);
                    } else if (value instanceof Boolean) {
                        v.put(key, ((Boolean) value) ? 1 : 0);
                    } else if (value instanceof Double) {
                        v.put(key, (Double) value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return v;
        }

        Object getId(Object entity) {
            if (idField == null) {
                throw new IllegalArgumentException(entity.getClass().getName() + " has no id field");
            }
            try {
                return idField.get(entity);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        void setId(Object entity, long id) {
            if (idField == null) {
                return;
            }
            try {
                Class<?> t = idField.getType();
                idField.set(entity, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        <T> T read(Cursor c, Class<T> clazz) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                T entity = constructor.newInstance();
                if (idField != null) {
                    setId(entity, c.getLong(c.getColumnIndexOrThrow("id")));
                }
                for (Field f : columns) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (c.isNull(i)) {
                        if (!t.isPrimitive()) {
                            f.set(entity, null);
                        }
                    } else if (t == String.class) {
                        f.set(entity, c.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(entity, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(entity, c.getLong(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(entity, c.getInt(i) != 0);
                    } else if (t == double.class || t == Double.class) {
                        f.set(entity, c.getDouble(i));
                    }
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot read a " + clazz.getName() + " row", e);
            }
        }
    }
}
