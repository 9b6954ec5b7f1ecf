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
		this.mHelper = helper;
		this.mClazz = clazz;
		this.mTableName = clazz.getAnnotation(Table.class).name();
		this.mFields = AbDBDaoImpl.getColumnFields(clazz);
		for (Field field : this.mFields) {
			if (!field.isAnnotationPresent(Id.class)) continue;
			this.mIdField = field;
		}
	}

	public static List<Field> getColumnFields(Class<?> clazz) {
		ArrayList<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!field.isAnnotationPresent(Column.class)) continue;
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String columnName(Field field) {
		return field.getAnnotation(Column.class).name();
	}

	public void startReadableDatabase(boolean transaction) {
		this.start(this.mHelper.getReadableDatabase(), transaction);
	}

	public void startWritableDatabase(boolean transaction) {
		this.start(this.mHelper.getWritableDatabase(), transaction);
	}

	private void start(SQLiteDatabase db, boolean transaction) {
		this.mDb = db;
		this.mTransaction = transaction;
		if (transaction) {
			db.beginTransaction();
		}
	}

	public void setTransactionSuccessful() {
		if (this.mTransaction) {
			this.mDb.setTransactionSuccessful();
		}
	}

	public void closeDatabase(boolean transaction) {
		if (this.mDb == null) {
			return;
		}
		if (this.mTransaction) {
			this.mDb.endTransaction();
			this.mTransaction = false;
		}
		this.mDb.close();
		this.mDb = null;
	}

	/** Runs on the open database, or opens one for this call alone. */
	private <R> R use(Function<SQLiteDatabase, R> operation) {
		if (this.mDb != null) {
			return operation.apply(this.mDb);
		}
		try (SQLiteDatabase db = this.mHelper.getWritableDatabase()) {
			return operation.apply(db);
		}
	}

	public T queryOne(int id) {
		List<T> list = this.rawQuery("SELECT * FROM " + this.mTableName + " WHERE " + AbDBDaoImpl.columnName(this.mIdField) + " = ?", new String[]{String.valueOf(id)}, this.mClazz);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> queryList() {
		return this.rawQuery("SELECT * FROM " + this.mTableName, null, this.mClazz);
	}

	public List<T> rawQuery(String sql, String[] selectionArgs, Class<T> clazz) {
		return this.use(db -> {
			List<T> list = new ArrayList<T>();
			List<Field> fields = AbDBDaoImpl.getColumnFields(clazz);
			try (Cursor cursor = db.rawQuery(sql, selectionArgs)) {
				while (cursor.moveToNext()) {
					T entity = clazz.getDeclaredConstructor().newInstance();
					for (Field field : fields) {
						int i = cursor.getColumnIndex(AbDBDaoImpl.columnName(field));
						if (i < 0 || cursor.isNull(i)) continue;
						field.set(entity, AbDBDaoImpl.read(cursor, i, field.getType()));
					}
					list.add(entity);
				}
			}
			catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			return list;
		});
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == Integer.TYPE || type == Integer.class) {
			return cursor.getInt(i);
		}
		if (type == Long.TYPE || type == Long.class) {
			return cursor.getLong(i);
		}
		if (type == Boolean.TYPE || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		}
		return cursor.getString(i);
	}

	public List<Map<String, String>> queryMapList(String sql, String[] selectionArgs) {
		return this.use(db -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			try (Cursor cursor = db.rawQuery(sql, selectionArgs)) {
				while (cursor.moveToNext()) {
					HashMap<String, String> row = new HashMap<String, String>();
					for (int i = 0; i < cursor.getColumnCount(); ++i) {
						row.put(cursor.getColumnName(i), cursor.getString(i));
					}
					list.add(row);
				}
			}
			return list;
		});
	}

	public long insert(T entity) {
		return this.insert(entity, true);
	}

	public long insert(T entity, boolean flag) {
		return this.use(db -> {
			long rowId = db.insert(this.mTableName, null, this.toValues(entity, !flag));
			if (flag && this.mIdField != null && rowId != -1L) {
				try {
					this.mIdField.set(entity, this.mIdField.getType() == Long.TYPE ? (Number)rowId : (Number)((int)rowId));
				}
				catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			return rowId;
		});
	}

	public void insertList(List<T> entityList) {
		for (T entity : entityList) {
			this.insert(entity);
		}
	}

	public int update(T entity) {
		return this.use(db -> {
			try {
				return db.update(this.mTableName, this.toValues(entity, false), AbDBDaoImpl.columnName(this.mIdField) + " = ?", new String[]{String.valueOf(this.mIdField.get(entity))});
			}
			catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
	}

	public long delete(int id) {
		return this.use(db -> db.delete(this.mTableName, AbDBDaoImpl.columnName(this.mIdField) + " = ?", new String[]{String.valueOf(id)}));
	}

	public void deleteAll() {
		this.use(db -> db.delete(this.mTableName, null, null));
	}

	private ContentValues toValues(T entity, boolean withId) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : this.mFields) {
				if (field == this.mIdField && !withId) continue;
				Object value = field.get(entity);
				String name = AbDBDaoImpl.columnName(field);
				if (value == null) {
					values.putNull(name);
					continue;
				}
				if (value instanceof Boolean) {
					values.put(name, (Boolean)value != false ? 1 : 0);
					continue;
				}
				if (value instanceof Number) {
					values.put(name, ((Number)value).longValue());
					continue;
				}
				values.put(name, value.toString());
			}
		}
		catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}
}
