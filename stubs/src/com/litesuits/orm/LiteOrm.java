// Stand-in for the litesuits-orm library's LiteOrm: keeps @Table model objects as rows of Android's SQLite.
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each model class is one table, made on first use: its name is @Table's value (else the class
 * name), its columns are the non-static, non-transient fields of the class and its superclasses
 * (name from @Column, else the field name) of type String, byte[], or a primitive or its box. The key is the
 * @PrimaryKey field (else a field named "id"). An AUTO_INCREMENT key is always numbered by SQLite
 * on insert and written back into the object; a BY_MYSELF key is taken from the object.
 */
public class LiteOrm {
    private final SQLiteOpenHelper helper;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();

    private LiteOrm(final DataBaseConfig config) {
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config.onUpdateListener != null) {
                    config.onUpdateListener.onUpdate(db, oldVersion, newVersion);
                }
            }
        };
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /** Returns the new row id, or -1 when the row could not be added (e.g. its key is taken). */
    public long insert(Object entity) {
        TableInfo table = table(entity.getClass());
        ContentValues values = table.toValues(entity, table.autoKey());
        long rowId = db().insert(table.name, null, values);
        if (rowId != -1 && table.autoKey()) {
            table.setKey(entity, rowId);
        }
        return rowId;
    }

    /** Adds all rows in one transaction; returns how many were added. */
    public int insert(Collection<?> entities) {
        SQLiteDatabase db = db();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                if (insert(entity) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Writes every column of the row with this object's key; returns the rows changed. */
    public int update(Object entity) {
        TableInfo table = table(entity.getClass());
        return db().update(table.name, table.toValues(entity, false), table.key.column + "=?",
                new String[]{String.valueOf(table.get(table.key, entity))});
    }

    /** Adds the row, or replaces the one with the same key. */
    public long save(Object entity) {
        TableInfo table = table(entity.getClass());
        Object key = table.get(table.key, entity);
        boolean noKey = table.autoKey() && (key == null || ((Number) key).longValue() == 0);
        long rowId = db().insertWithOnConflict(table.name, null, table.toValues(entity, noKey),
                SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId != -1 && noKey) {
            table.setKey(entity, rowId);
        }
        return rowId;
    }

    /** Returns how many rows were deleted. */
    public int delete(WhereBuilder where) {
        TableInfo table = table(where.getTableClass());
        return db().delete(table.name, where.getWhere(), where.getWhereArgs());
    }

    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        TableInfo table = table(qb.getQueryClass());
        Cursor cursor = db().query(table.name, null, qb.getWhere(), qb.getWhereArgs(), null, null,
                qb.getOrderBy(), qb.getLimit());
        return table.read(cursor, qb.getQueryClass());
    }

    /** Returns null when there is no row with this key. */
    public <T> T queryById(long id, Class<T> claxx) {
        TableInfo table = table(claxx);
        Cursor cursor = db().query(table.name, null, table.key.column + "=?",
                new String[]{String.valueOf(id)}, null, null, null, "1");
        ArrayList<T> list = table.read(cursor, claxx);
        return list.isEmpty() ? null : list.get(0);
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private synchronized TableInfo table(Class<?> claxx) {
        TableInfo table = tables.get(claxx);
        if (table == null) {
            table = new TableInfo(claxx);
            db().execSQL(table.createSql());
            tables.put(claxx, table);
        }
        return table;
    }

    private static final class ColumnInfo {
        final Field field;
        final String column;

        ColumnInfo(Field field, String column) {
            this.field = field;
            this.column = column;
        }
    }

    private static final class TableInfo {
        final String name;
        final List<ColumnInfo> columns = new ArrayList<>();
        ColumnInfo key;
        AssignType assign = AssignType.BY_MYSELF;

        TableInfo(Class<?> claxx) {
            Table t = claxx.getAnnotation(Table.class);
            name = t != null ? t.value() : claxx.getSimpleName();
            for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    // Fields of any other type are skipped here and never stored, whereas
                    // litesuits-orm also keeps Serializable fields, writing them as blobs.
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    Column col = f.getAnnotation(Column.class);
                    ColumnInfo info = new ColumnInfo(f, col != null ? col.value() : f.getName());
                    columns.add(info);
                    PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                    if (pk != null) {
                        key = info;
                        assign = pk.value();
                    } else if (key == null && f.getName().equals("id")) {
                        key = info;
                    }
                }
            }
            if (key == null) {
                throw new IllegalArgumentException(claxx.getName() + " has no @PrimaryKey field");
            }
        }

        boolean autoKey() {
            return assign == AssignType.AUTO_INCREMENT;
        }

        String createSql() {
            // CREATE TABLE IF NOT EXISTS leaves a table that already exists unchanged, so a field
            // added to a model later gets no column here, whereas litesuits-orm adds the new
            // columns to the existing table.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                ColumnInfo c = columns.get(i);
                sql.append(i > 0 ? ", " : "").append(c.column).append(' ').append(sqlType(c.field.getType()));
                if (c == key) {
                    sql.append(autoKey() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            return sql.append(')').toString();
        }

        static String sqlType(Class<?> type) {
            if (type == String.class || type == char.class || type == Character.class) {
                return "TEXT";
            } else if (type == byte[].class) {
                return "BLOB";
            } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
                return "REAL";
            } else if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                    || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                    || type == boolean.class || type == Boolean.class) {
                return "INTEGER";
            }
            return null;
        }

        Object get(ColumnInfo c, Object entity) {
            try {
                return c.field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void setKey(Object entity, long rowId) {
            Class<?> type = key.field.getType();
            try {
                if (type == int.class || type == Integer.class) {
                    key.field.set(entity, (int) rowId);
                } else if (type == long.class || type == Long.class) {
                    key.field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        ContentValues toValues(Object entity, boolean skipKey) {
            ContentValues values = new ContentValues();
            for (ColumnInfo c : columns) {
                if (skipKey && c == key) {
                    continue;
                }
                Object v = get(c, entity);
                if (v == null) {
                    values.putNull(c.column);
                } else if (v instanceof Boolean) {
                    values.put(c.column, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Character || v instanceof String) {
                    values.put(c.column, v.toString());
                } else if (v instanceof byte[]) {
                    values.put(c.column, (byte[]) v);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(c.column, ((Number) v).doubleValue());
                } else {
                    values.put(c.column, ((Number) v).longValue());
                }
            }
            return values;
        }

        <T> ArrayList<T> read(Cursor cursor, Class<T> claxx) {
            ArrayList<T> list = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    T entity = claxx.getDeclaredConstructor().newInstance();
                    for (ColumnInfo c : columns) {
                        int i = cursor.getColumnIndex(c.column);
                        if (i >= 0 && !cursor.isNull(i)) {
                            c.field.set(entity, value(cursor, i, c.field.getType()));
                        }
                    }
                    list.add(entity);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                cursor.close();
            }
            return list;
        }

        static Object value(Cursor cursor, int i, Class<?> type) {
            if (type == String.class) return cursor.getString(i);
            if (type == char.class || type == Character.class) return cursor.getString(i).charAt(0);
            if (type == byte[].class) return cursor.getBlob(i);
            if (type == double.class || type == Double.class) return cursor.getDouble(i);
            if (type == float.class || type == Float.class) return cursor.getFloat(i);
            if (type == long.class || type == Long.class) return cursor.getLong(i);
            if (type == int.class || type == Integer.class) return cursor.getInt(i);
            if (type == short.class || type == Short.class) return cursor.getShort(i);
            if (type == byte.class || type == Byte.class) return (byte) cursor.getInt(i);
            return cursor.getInt(i) != 0;
        }
    }
}
