/*
 * Stand-in for a database library that is not served, on android.database.sqlite: an entity's
 * fields are stored as one row of a table named after its class, and read back as entities.
 * Fields are String-valued.
 */
package com.shizhefei.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DBExecutor {

    private final SQLiteDatabase db;

    private DBExecutor(Context context) {
        db = context.openOrCreateDatabase("DBExecutor.db", Context.MODE_PRIVATE, null);
    }

    public static DBExecutor getInstance(Context context) {
        return new DBExecutor(context);
    }

    /** Stores the entity's fields as a new row, making its table when missing. */
    public void insert(Object entity) {
        List<Field> fields = fields(entity.getClass());
        createTable(entity.getClass(), fields);
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                values.put(field.getName(), (String) field.get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db.insertOrThrow(entity.getClass().getSimpleName(), null, values);
    }

    /** Every row of the class's table, as entities, in the order stored. */
    public <T> List<T> findAll(Class<T> clazz) {
        List<Field> fields = fields(clazz);
        createTable(clazz, fields);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + clazz.getSimpleName() + " ORDER BY rowid", null)) {
            while (cursor.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    field.set(entity, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private void createTable(Class<?> clazz, List<Field> fields) {
        StringBuilder columns = new StringBuilder();
        for (Field field : fields) {
            columns.append(columns.length() == 0 ? "" : ", ").append(field.getName()).append(" TEXT");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + clazz.getSimpleName() + " (" + columns + ")");
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
