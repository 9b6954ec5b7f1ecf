/*
 * Saves and reads user records, opening and closing the database inside each method.
 */
package com.zennelio.decoration.db.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.zennelio.decoration.db.DBSDHelper;
import com.zennelio.decoration.db.UserVO;

import java.util.List;

public class UserDao extends AbDBDaoImpl<UserVO>{

	public UserDao(Context context) {
		super(new DBSDHelper(context),UserVO.class);
	}
	
	/**
	 * 保存用户数据
	 * @return 成功为正数
	 */
	public long saveUserVO(UserVO vo) {
		long id;
		// Acts as an upsert by id: returns the update result for an existing id, the insert result
		// otherwise.
		startWritableDatabase(true);
		//判断是否存在
		if(queryOne(vo.getId())!=null){
			//进行修改
			id = update(vo);
		}else{
			//进行新增
			id = insert(vo);
		}
		setTransactionSuccessful();
		closeDatabase(true);
		return id;
	}
	
	public boolean updateUserVO(UserVO vo) {
		startWritableDatabase(true);
		long id = update(vo);
		setTransactionSuccessful();
		closeDatabase(true);
		return id > 0 ? true : false;
	}
	
	public UserVO getUserVO(){
		
		startReadableDatabase(false);
		UserVO vo;
		List<UserVO> lst = queryList();
		closeDatabase(false);
		
		// Returns the first stored user, or a new empty UserVO when none exists, so callers never
		// get null.
		if(lst != null && lst.size() > 0){
			vo = lst.get(0);
		}else{
			vo =new UserVO();
		}
		return vo;
	}

}
