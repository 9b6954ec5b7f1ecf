package com.zennelio.decoration.db;

import android.content.Context;

import com.ab.db.orm.AbSDDBHelper;
import com.zennelio.decoration.global.Constant;

/**
 * 基础数据库 base.db（随应用发布于 assets，首次启动时复制到 SD 卡）
 */
public class BaseDBSDHelper extends AbSDDBHelper {

	private static final int DBVERSION = 1;
	private static final String DBNAME = "base.db";
	private static final Class<?>[] clazz = { NodeCellVO.class };

	public BaseDBSDHelper(Context context) {
		super(context, DBSDHelper.DBPATH.substring(DBSDHelper.DBPATH.lastIndexOf("/")), DBNAME, null, DBVERSION, clazz);
	}

	/**
	 * 基础数据库文件路径
	 */
	public static String getDBFilePath() {
		return DBSDHelper.DBPATH + "/" + DBNAME;
	}
}
