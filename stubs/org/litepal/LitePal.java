package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for LitePal (no registry serves it), on android.database.sqlite. A model class is a
 * table of the same name, made when first used; each field is a column, beside an id column.
 */
public class LitePal {

    /**
     * The name is fixed in this stub, whereas LitePal takes the database name from litepal.xml.
     */
    private static final String DATABASE_NAME = "litepal.db";
    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Set<String> tables = new HashSet<>();
    private static final Field ID_FIELD;

    static {
        try {
            ID_FIELD = LitePalSupport.class.getDeclaredField("baseObjId");
            ID_FIELD.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Opens the database of this application from now on. */
    public static synchronized void initialize(Context applicationContext) {
        context = applicationContext.getApplicationContext();
        if (helper != null) {
            helper.close();
        }
        helper = null;
        tables.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            // onCreate and onUpgrade do nothing and the version stays 1: unlike LitePal, which
            // builds and upgrades tables from the classes and version listed in litepal.xml, this
            // stub makes a table only when table() first meets its class, with CREATE TABLE IF NOT
            // EXISTS, and never alters an existing one, so a field added to a model gets no column
            // in a database made earlier.
            helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static FluentQuery limit(int value) {
        return new FluentQuery().limit(value);
    }

    public static FluentQuery offset(int value) {
        return new FluentQuery().offset(value);
    }

    public static int count(Class<?> modelClass) {
        return new FluentQuery().count(modelClass);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static <T extends LitePalSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                save(model);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the rows that the conditions (a where clause, then its values) select, or all. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String table = table(modelClass);
        if (conditions == null || conditions.length == 0) {
            return getDatabase().delete(table, "1", null);
        }
        return getDatabase().delete(table, conditions[0], values(conditions));
    }

    public static boolean save(LitePalSupport model) {
        String table = table(model.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
            long id = ID_FIELD.getLong(model);
            SQLiteDatabase db = getDatabase();
            if (id > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            id = db.insert(table, null, values);
            ID_FIELD.setLong(model, id);
            return id > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> List<T> find(FluentQuery query, Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        List<Field> fields = fields(modelClass);
        try (Cursor cursor = query(query, modelClass, "*")) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, value(field.getType(), cursor, index));
                    }
                }
                ID_FIELD.setLong(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    static int count(FluentQuery query, Class<?> modelClass) {
        try (Cursor cursor = query(query, modelClass, "count(*)")) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static Cursor query(FluentQuery query, Class<?> modelClass, String columns) {
        StringBuilder sql = new StringBuilder("SELECT " + columns + " FROM " + table(modelClass));
        List<String> args = new ArrayList<>();
        if (query.conditions != null && query.conditions.length > 0) {
            sql.append(" WHERE ").append(query.conditions[0]);
            args.addAll(Arrays.asList(values(query.conditions)));
        }
        if (query.orderBy != null) {
            sql.append(" ORDER BY ").append(query.orderBy);
        }
        if (query.limit != null || query.offset != null) {
            sql.append(" LIMIT ? OFFSET ?");
            args.add(String.valueOf(query.limit == null ? -1 : query.limit));
            args.add(String.valueOf(query.offset == null ? 0 : query.offset));
        }
        return getDatabase().rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    private static String[] values(String[] conditions) {
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static Object value(Class<?> type, Cursor cursor, int index) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The model's table, made the first time the class is used. */
    private static synchronized String table(Class<?> modelClass) {
        String table = modelClass.getSimpleName();
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(modelClass)) {
                Class<?> type = field.getType();
                String columnType = type == String.class ? "TEXT"
                        : type == double.class || type == float.class || type == Double.class
                        || type == Float.class ? "REAL" : "INTEGER";
                sql.append(", ").append(field.getName()).append(' ').append(columnType);
            }
            getDatabase().execSQL(sql.append(')').toString());
        }
        return table;
    }
}
