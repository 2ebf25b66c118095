/*
 * Part of the ActiveAndroid stand-in (see ActiveAndroid.java): a model's table and columns.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class TableInfo {

    static final String ID = "Id";

    final String name;
    private final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    public static TableInfo of(Class<?> type) {
        return new TableInfo(type);
    }

    /**
     * The rows matching where (null for all), with args as its parameters.
     */
    public static <T extends Model> List<T> select(Class<T> type, String where, String[] args, String limit) {
        TableInfo info = of(type);
        List<T> rows = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase(type).query(info.name, null, where, args, null, null, TableInfo.ID, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add(info.fromCursor(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(columnName(field)).append(' ').append(sqlType(field.getType()));
        }
        return sql.append(')').toString();
    }

    private static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    /**
     * Text columns for strings; every other column (the app's are whole numbers) is an integer.
     */
    private static String sqlType(Class<?> type) {
        return type == String.class ? "TEXT" : "INTEGER";
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                Object value = field.get(model);
                String column = columnName(field);
                if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
            for (Field field : fields) {
                int index = cursor.getColumnIndexOrThrow(columnName(field));
                Class<?> t = field.getType();
                if (t == int.class) {
                    field.set(model, cursor.getInt(index));
                } else if (t == long.class) {
                    field.set(model, cursor.getLong(index));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
