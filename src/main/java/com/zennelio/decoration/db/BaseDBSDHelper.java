/*
 * Opens base.db, whose only table is NodeCellVO, under the same directory name that
 * DBSDHelper.DBPATH ends with.
 */
package com.zennelio.decoration.db;

import android.content.Context;
import android.os.Environment;

import com.ab.db.orm.AbSDDBHelper;

/**
 * 基础数据库 base.db（随应用发布于 assets，首次启动时复制到 SD 卡）
 */
public class BaseDBSDHelper extends AbSDDBHelper {

	private static final int DBVERSION = 1;
	/**
	 * Takes the last segment of DBPATH with its leading slash, so a path ending in "/db" gives
	 * "/db".
	 */
	private static final String DBDIR = DBSDHelper.DBPATH.substring(DBSDHelper.DBPATH.lastIndexOf("/"));
	private static final String DBNAME = "base.db";
	private static final Class<?>[] clazz = { NodeCellVO.class };

	public BaseDBSDHelper(Context context) {
		super(context, DBDIR, DBNAME, null, DBVERSION, clazz);
	}

	/**
	 * 基础数据库文件路径：与 AbSDDBHelper 打开的文件相同（SD 卡根目录 + 目录 + 文件名）
	 */
	public static String getDBFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + DBDIR + "/" + DBNAME;
	}
}
