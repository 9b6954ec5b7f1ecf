/*
 * DAO for tab_node_cell whose helper is a new BaseDBSDHelper, so every query goes to base.db.
 */
package com.zennelio.decoration.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;

/**
 * 节点格子表 tab_node_cell，存放在基础数据库中
 */
public class NodeCellDao extends AbDBDaoImpl<NodeCellVO> {

	public NodeCellDao(Context context) {
		super(new BaseDBSDHelper(context), NodeCellVO.class);
	}
}
