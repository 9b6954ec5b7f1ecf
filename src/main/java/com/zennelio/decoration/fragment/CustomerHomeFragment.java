/*
 * Shows the customer's work nodes from the server as an 8-column grid, opens a node's detail
 * screen or an info popover when a cell is tapped, and saves or clears the checked cells in a
 * local table. loadDataFromServer runs on every onResume, on both retry buttons and on each
 * update-node-state broadcast received while the fragment is resumed. Its listener's onFinish
 * installs a new adapter and picks the load state to show. The project id from a load and the node
 * id from a tap are stored on the application singleton, where the detail fragments read them. The
 * save and clear handlers use workNodeAdapter, which only a successful load sets.
 */
package com.zennelio.decoration.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbViewUtil;
import com.zennelio.decoration.R;
import com.zennelio.decoration.activity.CustomerNodesDetailActivity;
import com.zennelio.decoration.adapter.WorkNodeAdapter;
import com.zennelio.decoration.db.NodeCellDao;
import com.zennelio.decoration.db.NodeCellVO;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.NodesModel;
import com.zennelio.decoration.util.JSONParserUtil;
import com.zennelio.decoration.view.AbPopoverView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

public class CustomerHomeFragment extends BasicFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "CustomerHomeFragment";
    private Context mContext;
    private AbHttpUtil mAbHttpUtil = null;
    private LoadingFragment dialog;
    private AbStringHttpResponseListener mAbStringHttpResponseListener;
    private WorkNodeAdapter workNodeAdapter;
    private GridView mGridView;
    private View mRootView;
    private Button mSave, mClear;
    private int selectedCount;
    private UpdateNodeStateReceiver mUpdateNodeStateReceiver;
    /**
     * Set true when the receiver is registered in onResume and reset in onPause, so onPause
     * unregisters only a receiver that was registered.
     */
    private boolean isReceiverRegisted = false;
    private List<NodesModel.NodesChildModel> nodeModelList = new ArrayList<NodesModel.NodesChildModel>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AbActivity. onStart later casts the same object to FragmentActivity
        // to reach its support fragment manager.
        mContext = (AbActivity) getActivity();
        // 初始化网络请求
        mAbHttpUtil = AbHttpUtil.getInstance(mContext);
        // A single dialog instance is reused across loads. It is shown in onStart and dismissed in
        // onFinish under the same isLoadSuccess condition.
        dialog = new LoadingFragment();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The model is taken from the cell view's tag, not looked up by position, so the adapter
        // must tag every cell with its NodesChildModel.
        NodesModel.NodesChildModel model = (NodesModel.NodesChildModel) view.getTag();
        String nodeId = model.getNodeId();
        String name = model.getNodeName();
        // Stored before branching, so both the detail activity and the popover path leave the
        // tapped node as the current one.
        DecorationEApplication.getInstance().setNodeId(nodeId);
        // Any node code other than the not-started one opens the detail screen. Not-started nodes
        // only show a popover with their position, name and status.
        if (!(Constant.NODE_ITEM_STATE_NO_START.equals(model.getNodeCode()))) {
            intent.setClass(getActivity(), CustomerNodesDetailActivity.class);
            intent.putExtra(Constant.NODE_NAME, name);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_global_open_enter,
                    R.anim.activity_global_open_exit);
        } else {
            AbPopoverView popoverView = new AbPopoverView(getActivity());
            popoverView.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.popover_bg));
            popoverView.setArrowLeftDrawable(getResources()
                    .getDrawable(R.drawable.popover_arrow_left));
            popoverView.setArrowRightDrawable(getResources()
                    .getDrawable(R.drawable.popover_arrow_right));
            popoverView.setArrowDownDrawable(getResources()
                    .getDrawable(R.drawable.popover_arrow_down));
            popoverView.setArrowUpDrawable(getResources()
                    .getDrawable(R.drawable.popover_arrow_up));
            // 200 by 100 dp, converted to pixels for the screen density.
            popoverView.setContentSizeForViewInPopover(new Point(AbViewUtil.dip2px(getActivity(), 200), AbViewUtil.dip2px(getActivity(), 100)));
            // Every callback is empty; no show or dismiss events are acted on.
            popoverView.setPopoverViewListener(new AbPopoverView.PopoverViewListener() {

                @Override
                public void popoverViewWillShow(AbPopoverView view) {

                }

                @Override
                public void popoverViewWillDismiss(AbPopoverView view) {

                }

                @Override
                public void popoverViewDidShow(AbPopoverView view) {

                }

                @Override
                public void popoverViewDidDismiss(AbPopoverView view) {

                }
            });
            View popoverInView = LayoutInflater.from(getActivity()).inflate(R.layout.popover_showed_view_mix,
                    null);
            TextView mNodeId = (TextView) popoverInView.findViewById(R.id.show_popover_view_node_id);
            TextView mNodeName = (TextView) popoverInView.findViewById(R.id.show_popover_view_node_name);
            TextView mNodeState = (TextView) popoverInView.findViewById(R.id.show_popover_view_node_state);
            mNodeId.setText("节点" + model.getNodePosition());
            mNodeName.setText(model.getNodeName());
            mNodeState.setText("完成状态：" + model.getNodeStatus());
            popoverView.setPopoverContentView(popoverInView);

            // For the first cell, the popover is anchored on grid child 1, shifted left by one
            // cell width so it lines up over cell 0. A grid without a second child anchors it on
            // the cell itself.
            if (model.getPosition() == 0 && mGridView.getChildCount() > 1) {
                Rect rect = AbPopoverView.getFrameForView(mGridView.getChildAt(1));
                rect.left = rect.left - view.getWidth();
                rect.right = rect.right - view.getWidth();
                popoverView.showPopoverFromRectInViewGroup((ViewGroup) mRootView,
                        rect, 1, true);
            } else {
                popoverView.showPopoverFromRectInViewGroup((ViewGroup) mRootView,
                        AbPopoverView.getFrameForView(view),
                        15, true);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Saving replaces the table rather than merging into it. For example, if cells 2
                // and 5 were saved earlier and now only 5 and 7 are checked, the table ends up
                // holding 5 and 7.
                NodeCellDao dao = new NodeCellDao(getActivity());
                dao.startWritableDatabase(true);
                dao.deleteAll();
                List<NodeCellVO> temList = new ArrayList<NodeCellVO>();
                for (NodeCellVO vo : workNodeAdapter.getNodeList()) {
                    if (vo.isChecked()) {
                        temList.add(vo);
                    }
                }
                // setTransactionSuccessful is called only after both the delete and the insert,
                // right before closeDatabase, so the pair is kept together.
                dao.insertList(temList);
                dao.setTransactionSuccessful();
                dao.closeDatabase(true);
                break;

            // Clears in three places: the checked flags of getNodeList's cells, every stored row,
            // and the adapter's NodeVoList. notifyDataSetChanged then redraws the grid.
            case R.id.btn_clear:
                for (NodeCellVO vo : workNodeAdapter.getNodeList()) {
                    vo.setChecked(false);
                }
                NodeCellDao clearDao = new NodeCellDao(getActivity());
                clearDao.startWritableDatabase(true);
                clearDao.deleteAll();
                clearDao.setTransactionSuccessful();
                clearDao.closeDatabase(true);
                workNodeAdapter.NodeVoList.clear();
                workNodeAdapter.notifyDataSetChanged();
                break;

        }

    }

    /**
     * 从服务器加载首页节点数据
     */
    private void loadDataFromServer() {
        // With no network only a toast appears. No listener is created and the current load state
        // stays as it is.
        if (!checkNetWork(mContext)) {
            Toast.makeText(mContext, "网络异常\n请稍候", Toast.LENGTH_LONG).show();
            return;
        }
        // A new listener is built on each call. The field keeps only the latest one, and that is
        // the one onDestroy detaches.
        mAbStringHttpResponseListener = new AbStringHttpResponseListener() {

            // This stays null if parsing throws. onFinish then treats the load as a failure
            // (LOADING_FAILED).
            private NodesModel model;

            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    model = JSONParserUtil.getNodesModelInfo(content);
                    // The project id is posted later by CustomerNodesDetailCheckFragment as
                    // projectId.
                    DecorationEApplication.getInstance().setProjectId(model.getmProjectId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // 开始执行前
            @Override
            public void onStart() {
                Log.d(TAG, "onStart");
                // The dialog and the going state appear only while the base class's isLoadSuccess
                // is false. A broadcast-triggered reload after that keeps the current screen.
                if (!isLoadSuccess) {
                    // 显示进度框
                    dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "LoadingFragment");
                    setContentLayByLoadState(LOADING_GOING);
                }
            }

            // 获取数据失败会调用这里
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // onFinish also runs after a failure. Because model belongs to this listener and
                // is still null, onFinish picks LOADING_FAILED again.
                setContentLayByLoadState(LOADING_FAILED);
            }

            // 完成后调用，失败，成功
            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish");
                if (!isLoadSuccess) {
                    dialog.dismiss();
                }
                // Status "success" shows the content. "error" with message "NullError" selects
                // LOADING_NOVALUE. Anything else, including a null model, selects LOADING_FAILED.
                if (model != null && Constant.STATUS_SUCCESS.equals(model.getStatus())) {
                    setContentLayByLoadState(LOADING_SUCCESS);
                    // Each successful load gets a fresh adapter built from the response's node
                    // list. The save and clear buttons then work on this adapter.
                    workNodeAdapter = new WorkNodeAdapter(getActivity(), model.getmList());
                    mGridView.setAdapter(workNodeAdapter);
                    FinalBitmap finalBitmap = FinalBitmap.create(getActivity());
                    finalBitmap.configLoadfailImage(DecorationEApplication.getBitmapByResourceId(R.drawable.node_defulat_bg));
                    finalBitmap.configLoadfailImage(DecorationEApplication.getBitmapByResourceId(R.drawable.node_defulat_bg));
                    // Loads the response's background image into the root view. The default node
                    // background is configured as the image to show if that load fails.
                    finalBitmap.display(mRootView, model.getmBgImageUrl());
                } else if (model != null
                        && Constant.STATUS_ERROR.equals(model.getStatus())
                        && Constant.NULL_ERROR_CODE.equals(model.getMessage())) {
                    setContentLayByLoadState(LOADING_NOVALUE);
                } else {
                    setContentLayByLoadState(LOADING_FAILED);
                }
            }
        };
        AbRequestParams params = new AbRequestParams();
        // The request carries only the logged-in user's id; the server selects the nodes from it.
        params.put("userId", DecorationEApplication.getLoginUserId());
        mAbHttpUtil.post(getUrl(), params, mAbStringHttpResponseListener);
    }

    /**
     * 获取接口请求URL
     */
    private String getUrl() {
        // File.separator is "/" on Android, so this joins host, ServerName and DisplayHomeView
        // into one URL path.
        return "http://server.example:80" + File.separator + Constant.ServerName + File.separator
                + Constant.DisplayHomeView;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_customer_home_layout;
    }

    @Override
    protected void initView(View rootView) {
        mRootView = rootView;
        mGridView = (GridView) rootView.findViewById(R.id.home_node_GridView);
        // Eight equal columns. The cell-0 popover in onItemClick relies on cell 1 sitting exactly
        // one cell width to its right.
        mGridView.setNumColumns(8);
        // A transparent selector removes the default tap highlight from the grid.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mSave = (Button) rootView.findViewById(R.id.btn_save);
        mClear = (Button) rootView.findViewById(R.id.btn_clear);
        mClear.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Both base-class retry buttons, for the failed state and the no-value state, just run the
     * load again.
     */
    @Override
    protected void contentLoadFiledBtnClick() {
        loadDataFromServer();

    }

    @Override
    protected void contentNoValueBtnClick() {
        loadDataFromServer();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes node states after returning from
        // CustomerNodesDetailActivity.
        loadDataFromServer();
        mUpdateNodeStateReceiver = new UpdateNodeStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.BROADCAST_UPDATE_NODE_STATE_ACTION);
        if (isReceiverRegisted && mUpdateNodeStateReceiver != null) {
            getActivity().unregisterReceiver(mUpdateNodeStateReceiver);
        }
        // Registered here and unregistered in onPause, so broadcasts trigger reloads only while
        // the fragment is resumed.
        getActivity().registerReceiver(mUpdateNodeStateReceiver, filter);
        isReceiverRegisted = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAbStringHttpResponseListener != null) {
            // Only the most recent listener has its handler cleared, because the field holds just
            // the last one created.
            mAbStringHttpResponseListener.setHandler(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isReceiverRegisted && mUpdateNodeStateReceiver != null) {
            getActivity().unregisterReceiver(mUpdateNodeStateReceiver);
            isReceiverRegisted = false;
        }

    }

    /**
     * An inner, non-static class so onReceive can call the fragment's loadDataFromServer. The
     * action check repeats the filter set up in onResume.
     */
    public class UpdateNodeStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.BROADCAST_UPDATE_NODE_STATE_ACTION.equals(action)) {
                loadDataFromServer();
            }
        }
    }

}
