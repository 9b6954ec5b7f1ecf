/*
 * Keeps records of taken photos and can wipe them together with their image files.
 */
package com.zennelio.decoration.db.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.zennelio.decoration.db.DBSDHelper;
import com.zennelio.decoration.db.TakePhotoInfoVO;

import java.io.File;
import java.util.List;

public class TakePhotoInfoDao extends AbDBDaoImpl<TakePhotoInfoVO>{

	public TakePhotoInfoDao(Context context) {
		super(new DBSDHelper(context),TakePhotoInfoVO.class);
	}
	
	/**
	 * 清除数据
	 */
	public void clearPhotoData(){
		startWritableDatabase(true);
		try {
			List<TakePhotoInfoVO> lst = queryList();
			for(TakePhotoInfoVO vo:lst){
				// Image files go first, then all rows; finally closes the database even when a
				// step throws.
				File file = new File(vo.getIMAGE_PATH());
				file.delete();
			}
			deleteAll();
			setTransactionSuccessful();
		} finally {
			closeDatabase(true);
		}
	}
}
