/*
 * Stores and reads messages for one user, filtering queries by the login user id taken when the
 * DAO is built, so a DAO kept across a change of login keeps the old id. Each method opens the
 * database and closes it before returning. Writes open it with true and mark the transaction
 * successful before closing.
 */
package com.zennelio.decoration.db.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.zennelio.decoration.db.DBSDHelper;
import com.zennelio.decoration.db.MessageVO;
import com.zennelio.decoration.global.DecorationEApplication;

import java.util.List;
import java.util.Map;

public class MessageDao extends AbDBDaoImpl<MessageVO>{
	private String userId = DecorationEApplication.getLoginUserId();
	
	public MessageDao(Context context) {
		super(new DBSDHelper(context),MessageVO.class);
	}
	
	public int getNoReadMessageNum() {
		int count = 0;
		startReadableDatabase(false);
		List<Map<String, String>> data = this.queryMapList("SELECT count(*) as count FROM tab_message WHERE isRead=0 and user_id="+userId, null);
		closeDatabase(false);
		if(data != null && data.size() > 0) {
			// count(*) always yields one row; its value arrives as a string and is parsed, and 0
			// is kept if no row comes back.
			count = Integer.parseInt(data.get(0).get("count"));
		}
		return count;
	}
	
	public List<MessageVO> getNoReadMessage() {
		startReadableDatabase(false);
		String sql = "SELECT * FROM tab_message WHERE isRead=0 and user_id="+userId;
		List<MessageVO> lstData = rawQuery(sql, null, MessageVO.class);
		closeDatabase(false);
		return lstData;
	}
	
	public long saveMessage(MessageVO vo) {
		vo.setUserId(userId);
		long id = 0L;
		startWritableDatabase(true);
		// An existing id is skipped, and 0 is returned instead of a row id.
		if(queryOne(vo.getId())==null) {	// 如果数据不存在
			id = insert(vo, false);
		}
		setTransactionSuccessful();// 操作完成
		closeDatabase(true);// 关闭数据库
		return id;
	}
	
	public boolean updateMessage(MessageVO vo) {
		startWritableDatabase(true);// 开始事物
		vo.setUserId(userId);
		long id = update(vo);
		setTransactionSuccessful();// 操作完成
		closeDatabase(true);// 关闭数据库
		// True only when update returns a positive count.
		return id > 0 ? true : false;
	}

	
	
	public List<MessageVO> loadAllMessageData() {
		String sql = "SELECT * from tab_message where user_id="+userId +  " order by create_datetime desc";
		//打开数据库
		startWritableDatabase(true);
		List<MessageVO> lstData = rawQuery(sql, null, MessageVO.class);
		closeDatabase(true);
		return lstData;
	}

	
	public MessageVO queryMessageVO(int id) {
		//打开数据库
		startReadableDatabase(false);
		MessageVO vo =super.queryOne(id);
		closeDatabase(false);
		return vo;
	}
	
	public String lastRecordDateTime() {
		String sql = "SELECT max(create_datetime) as create_datetime from tab_message where  user_id="+userId;
		//打开数据库
		startWritableDatabase(true);
		List<Map<String, String>> lstData = queryMapList(sql, null);
		closeDatabase(true);
		if(lstData != null && lstData.size() > 0){
			String maxDatetime = lstData.get(0).get("create_datetime");
			// max() over no rows returns one NULL row, so a user with no messages also gets the
			// epoch string; as text, later times in this format sort higher, which suits the >
			// comparison in loadNewMessageData when stored times share the format.
			if(maxDatetime == null){
				maxDatetime = "1970-01-01 00:00:00";
			}
			return maxDatetime;
		} else {
			return "1970-01-01 00:00:00";
		}
	}
	
	/**
	 * 获取tab_message当前的序列值
	 */
	public static int getNextSqliteSequence(Context context) {
		// Returns the last id SQLite handed out for tab_message, not that value plus one; 0 if the
		// table has never had a row inserted.
		int seq = 0;
		MessageDao dao = new MessageDao(context);
		String sql = " select seq from sqlite_sequence where name='tab_message' ";
		dao.startReadableDatabase(false);
		List<Map<String, String>> data = dao.queryMapList(sql, null);
		dao.closeDatabase(false);
		if(data != null && data.size() > 0) {
			seq = Integer.parseInt(data.get(0).get("seq"));
		}
		return seq;
	}
	
	public List<MessageVO> loadMessageDataOfPage(int limit,int offset) {
		// With limit 20 and offset 40 this returns the 41st to 60th newest messages.
		String sql = "SELECT * from tab_message where user_id="+userId +  " order by create_datetime desc" +" LIMIT " + limit + " OFFSET " + offset;
		//打开数据库
		startWritableDatabase(true);
		List<MessageVO> lstData = rawQuery(sql, null, MessageVO.class);
		closeDatabase(true);
		return lstData;
	}
	
	public List<MessageVO> loadNewMessageData(String datetime) {
		String sql = "SELECT * from tab_message where user_id="+userId 
				+ " and create_datetime> ?  order by create_datetime desc  ";
		//打开数据库
		startWritableDatabase(true);
		String[] params = new String[]{datetime};
		List<MessageVO> lstData = rawQuery(sql, params, MessageVO.class);
		closeDatabase(true);
		return lstData;		
	}
	
	@Override
	public long delete(int id) {
		startWritableDatabase(true);
		long flag = super.delete(id);
		setTransactionSuccessful();// 操作完成
		closeDatabase(true);
		return flag;
	}
	
}
