/*
 * Stand-in for the afinal ORM's FinalDb, which no registry serves: the four calls the SDK makes
 * (create, deleteAll, saveBindId, getUnique), over Android's SQLite. An entity is a class with an
 * int "id" key and int, long, boolean or String fields; its table is named after the class.
 */
package net.zl.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {
	private static final String DB_NAME = "afinal.db";
	private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();
	private final SQLiteDatabase db;

	private FinalDb(Context context) {
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/** One open database a data folder, as afinal keeps one a name. */
	public static synchronized FinalDb create(Context context) {
		String path = context.getApplicationContext().getDatabasePath(DB_NAME).getPath();
		FinalDb finalDb = instances.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(context.getApplicationContext());
			instances.put(path, finalDb);
		}
		return finalDb;
	}

	public void deleteAll(Class<?> clazz) {
		db.delete(table(clazz), null, null);
	}

	/** Inserts the entity and sets its id to the new row's. */
	public boolean saveBindId(Object entity) {
		try {
			String table = table(entity.getClass());
			ContentValues values = new ContentValues();
			Field key = null;
			for (Field field : fields(entity.getClass())) {
				if (field.getName().equals("id")) {
					key = field;
				} else {
					Object value = field.get(entity);
					values.put(field.getName(), value == null ? null : value.toString());
				}
			}
			long id = db.insert(table, null, values);
			if (id < 0 || key == null) {
				return false;
			}
			key.setInt(entity, (int) id);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The first row that strWhere (an SQL condition, or null for any) selects, or null. */
	public <T> T getUnique(Class<T> clazz, String strWhere) {
		Cursor cursor = db.query(table(clazz), null, strWhere, null, null, null, "id", "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			T entity = clazz.newInstance();
			for (Field field : fields(clazz)) {
				int column = cursor.getColumnIndex(field.getName());
				if (column < 0 || cursor.isNull(column)) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == int.class) {
					field.setInt(entity, cursor.getInt(column));
				} else if (type == long.class) {
					field.setLong(entity, cursor.getLong(column));
				} else if (type == boolean.class) {
					field.setBoolean(entity, Boolean.parseBoolean(cursor.getString(column)));
				} else {
					field.set(entity, cursor.getString(column));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
	}

	private String table(Class<?> clazz) {
		String table = clazz.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
				.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : fields(clazz)) {
			if (!field.getName().equals("id")) {
				sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
			}
		}
		db.execSQL(sql.append(")").toString());
		return table;
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
