// Stands in for AndBase's AbSDDBHelper: a database file on external storage holding the tables of the given entity classes.
package com.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.ab.db.orm.dao.AbDBDaoImpl;

import java.io.File;
import java.lang.reflect.Field;

public class AbSDDBHelper extends SQLiteOpenHelper {

	private Class<?>[] mTables;

	public AbSDDBHelper(Context context, String dir, String name, SQLiteDatabase.CursorFactory factory, int version,
			Class<?>[] tables) {
		super(context, makeDir(dir) + "/" + name, factory, version);
		mTables = tables;
	}

	/** dir is relative to the external storage root */
	private static String makeDir(String dir) {
		File folder = new File(Environment.getExternalStorageDirectory() + dir);
		folder.mkdirs();
		return folder.getPath();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : mTables) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(clazz.getAnnotation(Table.class).name()).append(" (");
			String separator = "";
			for (Field field : AbDBDaoImpl.getColumnFields(clazz)) {
				Column column = field.getAnnotation(Column.class);
				sql.append(separator).append(column.name()).append(' ');
				if (field.isAnnotationPresent(Id.class)) {
					sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
				} else if (column.type().length() > 0) {
					sql.append(column.type());
				} else {
					Class<?> type = field.getType();
					sql.append(type == int.class || type == long.class || type == boolean.class ? "INTEGER" : "TEXT");
				}
				separator = ", ";
			}
			db.execSQL(sql.append(')').toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : mTables) {
			db.execSQL("DROP TABLE IF EXISTS " + clazz.getAnnotation(Table.class).name());
		}
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}
}
