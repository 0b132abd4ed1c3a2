package com.talsarel.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores plain objects in DataHelper's database by reflection. The table of a class is its simple
 * name; its columns are the fields (its own and inherited) marked with
 * com.talsarel.common.annotation.DatabaseField or ormlite's DatabaseField, named by the
 * annotation's name/columnName or else by the field. A generatedId field is the table's
 * autoincrement key and is not written on insert. Each class's table and columns are DataHelper's.
 */
public class DBManager {

	private static DBManager sInstance;

	private final SQLiteDatabase mDatabase;

	/** One mapped field. */
	private static class Column {
		final Field field;
		final String name;
		final boolean generatedId;

		Column(Field field, String name, boolean generatedId) {
			this.field = field;
			this.name = name;
			this.generatedId = generatedId;
		}
	}

	private static final Map<Class<?>, List<Column>> sColumns = new HashMap<Class<?>, List<Column>>();

	private DBManager(Context context) {
		mDatabase = new DataHelper(context).getWritableDatabase();
	}

	public static synchronized DBManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DBManager(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return sInstance;
	}

	/**
	 * The rows of clazz's table that match selection, each as a new clazz object (which needs a
	 * no-argument constructor) with its mapped fields filled from the columns that were read.
	 */
	public <T> List<T> query(Class<T> clazz, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy)
			throws InstantiationException, IllegalAccessException {
		List<T> result = new ArrayList<T>();
		List<Column> mapped = columnsOf(clazz);
		Cursor cursor = mDatabase.query(clazz.getSimpleName(), columns, selection, selectionArgs,
				groupBy, having, orderBy);
		try {
			while (cursor.moveToNext()) {
				T item = clazz.newInstance();
				for (Column column : mapped) {
					int index = cursor.getColumnIndex(column.name);
					if (index < 0) {
						continue;
					}
					Object value = readValue(cursor, index, column.field.getType());
					if (value != null || !column.field.getType().isPrimitive()) {
						column.field.set(item, value);
					}
				}
				result.add(item);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Adds a row for entity to the table named after its class, with the values of its getters
	 * (or fields); returns the new row id, or -1 on failure.
	 */
	public long insert(Object entity) throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		Class<?> clazz = entity.getClass();
		ContentValues values = new ContentValues();
		for (Column column : columnsOf(clazz)) {
			if (column.generatedId) {
				continue;
			}
			putValue(values, column.name, readField(entity, column.field));
		}
		return mDatabase.insert(clazz.getSimpleName(), null, values);
	}

	/**
	 * Deletes the rows of table that match where; returns how many were deleted.
	 */
	public int delete(String table, String where, String[] whereArgs) {
		return mDatabase.delete(table, where, whereArgs);
	}

	// ------------------------------------------------------------------ mapping

	private static synchronized List<Column> columnsOf(Class<?> clazz) {
		List<Column> columns = sColumns.get(clazz);
		if (columns != null) {
			return columns;
		}
		columns = new ArrayList<Column>();
		Set<String> names = new HashSet<String>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				String name = null;
				boolean generatedId = false;
				com.talsarel.common.annotation.DatabaseField own = field
						.getAnnotation(com.talsarel.common.annotation.DatabaseField.class);
				com.j256.ormlite.field.DatabaseField orm = field
						.getAnnotation(com.j256.ormlite.field.DatabaseField.class);
				if (own != null) {
					name = own.name();
					generatedId = own.generatedId();
				} else if (orm != null) {
					name = orm.columnName();
					generatedId = orm.generatedId();
				} else {
					continue;
				}
				if (name == null || "".equals(name)) {
					name = field.getName();
				}
				if (!names.add(name.toLowerCase())) {
					continue; // a subclass field of the same column wins
				}
				field.setAccessible(true);
				columns.add(new Column(field, name, generatedId));
			}
		}
		sColumns.put(clazz, columns);
		return columns;
	}

	// ------------------------------------------------------------------ values

	/** The value of a field through its getter (getX / isX), or the field itself without one. */
	private static Object readField(Object entity, Field field) throws IllegalAccessException,
			InvocationTargetException {
		String name = field.getName();
		String capitalized = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		Method getter = findGetter(entity.getClass(), "get" + capitalized);
		if (getter == null && (field.getType() == boolean.class || field.getType() == Boolean.class)) {
			getter = findGetter(entity.getClass(), "is" + capitalized);
		}
		if (getter != null) {
			return getter.invoke(entity);
		}
		return field.get(entity);
	}

	private static Method findGetter(Class<?> clazz, String name) {
		try {
			Method method = clazz.getMethod(name);
			return method.getReturnType() == void.class ? null : method;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private static void putValue(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof String) {
			values.put(key, (String) value);
		} else if (value instanceof Integer) {
			values.put(key, (Integer) value);
		} else if (value instanceof Long) {
			values.put(key, (Long) value);
		} else if (value instanceof Short) {
			values.put(key, (Short) value);
		} else if (value instanceof Boolean) {
			values.put(key, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Double) {
			values.put(key, (Double) value);
		} else if (value instanceof Float) {
			values.put(key, (Float) value);
		} else {
			values.put(key, String.valueOf(value));
		}
	}

	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (cursor.isNull(index)) {
			return null;
		}
		if (type == String.class) {
			return cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		return null;
	}
}
