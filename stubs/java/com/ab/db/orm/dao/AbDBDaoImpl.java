// Stands in for AndBase's AbDBDaoImpl: reads and writes annotated entities in SQLite, values bound as parameters.
package com.ab.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class AbDBDaoImpl<T> {

	private SQLiteOpenHelper mHelper;
	private Class<T> mClazz;
	private String mTableName;
	private List<Field> mFields;
	private Field mIdField;
	private SQLiteDatabase mDb;
	private boolean mTransaction;

	public AbDBDaoImpl(SQLiteOpenHelper helper, Class<T> clazz) {
		mHelper = helper;
		mClazz = clazz;
		mTableName = clazz.getAnnotation(Table.class).name();
		mFields = getColumnFields(clazz);
		for (Field field : mFields) {
			if (field.isAnnotationPresent(Id.class)) {
				mIdField = field;
			}
		}
	}

	/** The @Column fields of the class and its superclasses, made accessible. */
	public static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static String columnName(Field field) {
		return field.getAnnotation(Column.class).name();
	}

	public void startReadableDatabase(boolean transaction) {
		start(mHelper.getReadableDatabase(), transaction);
	}

	public void startWritableDatabase(boolean transaction) {
		start(mHelper.getWritableDatabase(), transaction);
	}

	private void start(SQLiteDatabase db, boolean transaction) {
		mDb = db;
		mTransaction = transaction;
		if (transaction) {
			db.beginTransaction();
		}
	}

	public void setTransactionSuccessful() {
		if (mTransaction) {
			mDb.setTransactionSuccessful();
		}
	}

	/** Ends the transaction the database was started with, if any. */
	public void closeDatabase(boolean transaction) {
		if (mDb == null) {
			return;
		}
		if (mTransaction) {
			mDb.endTransaction();
			mTransaction = false;
		}
		mDb.close();
		mDb = null;
	}

	/** Runs on the open database, or opens one for this call alone. */
	private <R> R use(Function<SQLiteDatabase, R> operation) {
		if (mDb != null) {
			return operation.apply(mDb);
		}
		try (SQLiteDatabase db = mHelper.getWritableDatabase()) {
			return operation.apply(db);
		}
	}

	public T queryOne(int id) {
		List<T> list = rawQuery("SELECT * FROM " + mTableName + " WHERE " + columnName(mIdField) + " = ?",
				new String[] { String.valueOf(id) }, mClazz);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> queryList() {
		return rawQuery("SELECT * FROM " + mTableName, null, mClazz);
	}

	public List<T> rawQuery(String sql, String[] selectionArgs, Class<T> clazz) {
		return use(db -> {
			List<T> list = new ArrayList<T>();
			List<Field> fields = getColumnFields(clazz);
			try (Cursor cursor = db.rawQuery(sql, selectionArgs)) {
				while (cursor.moveToNext()) {
					T entity = clazz.getDeclaredConstructor().newInstance();
					for (Field field : fields) {
						int i = cursor.getColumnIndex(columnName(field));
						if (i >= 0 && !cursor.isNull(i)) {
							field.set(entity, read(cursor, i, field.getType()));
						}
					}
					list.add(entity);
				}
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			return list;
		});
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		}
		return cursor.getString(i);
	}

	public List<Map<String, String>> queryMapList(String sql, String[] selectionArgs) {
		return use(db -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			try (Cursor cursor = db.rawQuery(sql, selectionArgs)) {
				while (cursor.moveToNext()) {
					Map<String, String> row = new HashMap<String, String>();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						row.put(cursor.getColumnName(i), cursor.getString(i));
					}
					list.add(row);
				}
			}
			return list;
		});
	}

	public long insert(T entity) {
		return insert(entity, true);
	}

	/** autoId: the database gives the id and it is set on the entity; otherwise the entity's id is stored. */
	public long insert(T entity, boolean autoId) {
		return use(db -> {
			long rowId = db.insert(mTableName, null, toValues(entity, !autoId));
			if (autoId && mIdField != null && rowId != -1) {
				try {
					mIdField.set(entity, mIdField.getType() == long.class ? (Object) rowId : (Object) (int) rowId);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			return rowId;
		});
	}

	public void insertList(List<T> entityList) {
		for (T entity : entityList) {
			insert(entity);
		}
	}

	public int update(T entity) {
		return use(db -> {
			try {
				return db.update(mTableName, toValues(entity, false), columnName(mIdField) + " = ?",
						new String[] { String.valueOf(mIdField.get(entity)) });
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
	}

	public long delete(int id) {
		return use(db -> db.delete(mTableName, columnName(mIdField) + " = ?", new String[] { String.valueOf(id) }));
	}

	public void deleteAll() {
		use(db -> db.delete(mTableName, null, null));
	}

	private ContentValues toValues(T entity, boolean withId) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : mFields) {
				if (field == mIdField && !withId) {
					continue;
				}
				Object value = field.get(entity);
				String name = columnName(field);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Boolean) {
					values.put(name, (Boolean) value ? 1 : 0);
				} else if (value instanceof Number) {
					values.put(name, ((Number) value).longValue());
				} else {
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}
}
