package com.zennelio.decoration.db;

import android.content.Context;

import com.ab.db.orm.AbSDDBHelper;
import com.zennelio.decoration.global.Constant;

/**
 * 数据库方式
 *
 */
public class DBSDHelper extends AbSDDBHelper {
	
	private static final int DBVERSION=23;
	private static final String DBNAME="decorationE.db";
	/**
	 * Only the last path segment, with its leading slash, is passed as the directory. For example,
	 * "/a/b/dir" gives "/dir".
	 */
	public static final String DBPATH = Constant.FILE_DIR_PATH;
	
	
	private static final Class<?>[] clazz = {MessageVO.class,UserVO.class,TakePhotoInfoVO.class};

	/**
	 * 构造函数需要根据父类的构造函数来添加.
	 * @param context    上下文对象
	 */
	public DBSDHelper(Context context) {
		//第一个参数：context
		//第二个参数: 数据库目录
		//第三个参数: 数据库名字
		//第四个参数: CursorFactory
		//第五个参数: 数据库版本
		//第六个参数: Class数组
		super(context, DBPATH.substring(DBPATH.lastIndexOf("/")),DBNAME, null, DBVERSION, clazz);
	}

}
