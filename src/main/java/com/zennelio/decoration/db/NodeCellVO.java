/*
 * Row of tab_node_cell in base.db giving a grid cell by line and column, with a checked flag, plus
 * an attached NodesChildModel that has no @Column. Identity is the grid coordinate: equals and
 * hashCode use only LINENUM and COLUMNNUM, so list lookups and hash sets treat cells at the same
 * place as one.
 */
package com.zennelio.decoration.db;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.zennelio.decoration.model.NodesModel;

@Table(name = "tab_node_cell")
public class NodeCellVO {

	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "POSITION")
	private int POSITION;
	@Column(name = "LINENUM")
	private int LINENUM;
	@Column(name = "COLUMNNUM")
	private int COLUMNNUM;
	@Column(name = "checked")
	private boolean checked;
	private NodesModel.NodesChildModel nodesChildModel;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPOSITION() {
		return POSITION;
	}

	public int getLINENUM() {
		return LINENUM;
	}

	public void setLINENUM(int LINENUM) {
		this.LINENUM = LINENUM;
	}

	public int getCOLUMNNUM() {
		return COLUMNNUM;
	}

	public void setCOLUMNNUM(int COLUMNNUM) {
		this.COLUMNNUM = COLUMNNUM;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public NodesModel.NodesChildModel getNodesChildModel() {
		return nodesChildModel;
	}

	public void setNodesChildModel(NodesModel.NodesChildModel nodesChildModel) {
		this.nodesChildModel = nodesChildModel;
	}

	/** 两个格子的行列相同即为同一格子 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NodeCellVO)) {
			return false;
		}
		NodeCellVO other = (NodeCellVO) o;
		return LINENUM == other.LINENUM && COLUMNNUM == other.COLUMNNUM;
	}

	@Override
	public int hashCode() {
		return LINENUM * 31 + COLUMNNUM;
	}
}
