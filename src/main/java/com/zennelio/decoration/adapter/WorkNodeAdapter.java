/*
 * Fills a fixed 10-by-8 grid with node cells. The constructor creates 80 placeholder cells, loads
 * stored cells from tab_node_cell in POSITION order and attaches to each the model at the same
 * index. getView gives each slot its row and column, shows matching stored cells with a status
 * background, label and tag, and hides the rest. When nothing is stored, each placeholder's
 * checked flag picks the background.
 */
package com.zennelio.decoration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zennelio.decoration.R;
import com.zennelio.decoration.db.NodeCellDao;
import com.zennelio.decoration.db.NodeCellVO;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.model.NodesModel;

import java.util.ArrayList;
import java.util.List;

public class WorkNodeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Placeholder cells, one per grid slot, which getItem and getView index by position; getCount
	 * stays at 80, so any list passed to setNodeList needs at least 80 entries.
	 */
	private List<NodeCellVO> dataList = new ArrayList<NodeCellVO>();
	private List<NodesModel.NodesChildModel> nodeModelList;
	public List<NodeCellVO> NodeVoList;

	public List<NodesModel.NodesChildModel> getNodeModelList() {
		return nodeModelList;
	}
	public void setNodeModelList(List<NodesModel.NodesChildModel> nodeModelList) {
		this.nodeModelList = nodeModelList;
	}

	public List<NodeCellVO> getNodeList() {
		return dataList;
	}

	public void setNodeList(List<NodeCellVO> nodeList) {
		this.dataList = nodeList;
	}

	public static final int lineNum = 10;
	public static final int columnNum = 8;
	
	public WorkNodeAdapter(Context context,List<NodesModel.NodesChildModel> nodeModelList) {
		this.mContext = context;
		this.nodeModelList = nodeModelList;

		for(int i=0;i<lineNum*columnNum;i++) {
			NodeCellVO nodeVo = new NodeCellVO();
			dataList.add(nodeVo);
		}

		
		NodeCellDao nodeCellDao = new NodeCellDao(context);
		nodeCellDao.startWritableDatabase(false);
		NodeVoList = nodeCellDao.rawQuery("SELECT * from tab_node_cell ORDER BY POSITION ",null,NodeCellVO.class);
		// Pairing is by index: the n-th row by POSITION gets the n-th model, so nodeModelList
		// needs at least as many entries as the table has rows.
		for(int i=0;i<NodeVoList.size();i++)
		{
			NodeVoList.get(i).setNodesChildModel(nodeModelList.get(i));
		}
		nodeCellDao.closeDatabase(false);
	}
	
	class ViewHolder{
		RelativeLayout parent;
		ImageView icon;
		TextView text;
		TextView notify;
		RelativeLayout root;
	}

	@Override
	public int getCount() {
		return lineNum*columnNum;
	}


	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@SuppressWarnings("deprecation")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.work_node_grid_item, null);
		}
		
		TextView text = (TextView)convertView.findViewById(R.id.module_lable);

		//计算每一项的宽高，保证每一项都是小格子，能够占满GridView的宽高
		WindowManager wm=(WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
		// Both sides use the screen width less 5dp on each side, divided by 8, so cells are
		// square; on a 1080px screen where 5dp is 15px, each cell is (1080 - 30) / 8 = 131px.
		int gridviewWidth = (wm.getDefaultDisplay().getWidth() - (AbViewUtil.dip2px(mContext, 5)*2))/columnNum;
		int gridviewHeight = (wm.getDefaultDisplay().getWidth() - (AbViewUtil.dip2px(mContext, 5)*2))/columnNum;

		AbsListView.LayoutParams param= new AbsListView.LayoutParams(gridviewWidth,gridviewHeight);
		convertView.setLayoutParams(param);
		
		NodeCellVO nodeVo = dataList.get(position);
		// Position 19, for example, becomes row 2, column 3.
		nodeVo.setLINENUM(position/columnNum);
		nodeVo.setCOLUMNNUM(position%columnNum);
		
		if(NodeVoList != null && NodeVoList.size()>0)
		{
			// contains and indexOf go through NodeCellVO.equals, so whether a slot matches depends
			// on how that class compares cells, with the row and column just set on the
			// placeholder.
			if(NodeVoList.contains(nodeVo))
			{
				int index = NodeVoList.indexOf(nodeVo);
				convertView.setVisibility(View.VISIBLE);

				NodeCellVO vo = NodeVoList.get(index);
				NodesModel.NodesChildModel model =vo.getNodesChildModel();

                // Status codes map to backgrounds; both starting codes share one drawable, and a
                // code matching none keeps the view's current background.
                if(Constant.NODE_ITEM_STATE_NO_START.equals(model.getNodeCode())) {
                    convertView.setBackgroundResource(R.drawable.sel_node_item_no_start);
                } else if (Constant.NODE_ITEM_STATE_STARTING.equals(model.getNodeCode())||Constant.NODE_ITEM_STATE_STARTING_DELAY.equals(model.getNodeCode())) {
                    convertView.setBackgroundResource(R.drawable.sel_node_item_starting);
                } else if(Constant.NODE_ITEM_STATE_ALREADY.equals(model.getNodeCode())) {
                    convertView.setBackgroundResource(R.drawable.sel_node_item_already);
                } else if(Constant.NODE_ITEM_STATE_ALREADY_DELAY.equals(model.getNodeCode())) {
                    convertView.setBackgroundResource(R.drawable.sel_node_item_delay);
                }
				// The tag carries the model with its grid slot and stored POSITION, for code that
				// later reads the view's tag.
				model.setPosition(position);
				model.setNodePosition(vo.getPOSITION());
				convertView.setTag(model);
				text.setText(String.valueOf(vo.getPOSITION()));
			}
			else
			{
				convertView.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			if(nodeVo.isChecked())
			{
				convertView.setBackgroundResource(R.drawable.sel_node_item_already);
			}
			else
			{
				convertView.setBackgroundResource(R.drawable.sel_node_item_no_start);
			}
		}

		return convertView;
	}

}
