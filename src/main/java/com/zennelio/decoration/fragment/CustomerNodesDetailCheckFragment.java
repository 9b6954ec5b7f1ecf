/*
 * Shows the acceptance-check photos of the current node in a sliding pager, with a row of dot
 * indicators and the upload time, place and description of the photo on screen. Each onResume and
 * each retry button posts the project and node ids held by the application singleton. onFinish
 * then fills the text from the first entry and rebuilds pages and dots through initPagerIndicator.
 * The page-change listener set in initViews keeps the dots and text in step with the visible page.
 * Tapping a page opens ImageBrowseActivity at that position with the full URL list.
 */
package com.zennelio.decoration.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbViewUtil;
import com.ab.view.listener.AbOnChangeListener;
import com.ab.view.listener.AbOnItemClickListener;
import com.ab.view.sliding.AbSlidingPlayView;
import com.zennelio.decoration.R;
import com.zennelio.decoration.activity.ImageBrowseActivity;
import com.zennelio.decoration.adapter.ImagePagerAdapter;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.NodesDetailCheckModel;
import com.zennelio.decoration.util.JSONParserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CustomerNodesDetailCheckFragment extends BasicFragment {

    private static final String TAG = "CustomerNodesDetailCheckFragment";
    private AbActivity mContext;
    private AbHttpUtil mAbHttpUtil = null;
    private LoadingFragment dialog;
    private AbStringHttpResponseListener mAbStringHttpResponseListener;
    /**
     * Shared between the HTTP listener and the page-change listener. onSuccess sets it, and
     * onFailure clears it.
     */
    private NodesDetailCheckModel model;
    private ImagePagerAdapter mImagePagerAdapter;
    private TextView mTime, mPlace, mDescription;
    private AbSlidingPlayView mSlidingPlayView = null;
    private LinearLayout mPagerIndicator;
    private LayoutInflater mInflater;

    /**
     * Passes tag through the arguments bundle under key "tag", which the system keeps when it
     * recreates the fragment.
     */
    public static CustomerNodesDetailCheckFragment newInstance(String tag) {
        CustomerNodesDetailCheckFragment newFragment = new CustomerNodesDetailCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (AbActivity) getActivity();
        // 初始化网络请求
        mAbHttpUtil = AbHttpUtil.getInstance(mContext);
        dialog = new LoadingFragment();
        mInflater = LayoutInflater.from(getActivity());
    }

    private void initViews(View view) {
        mTime = (TextView) view.findViewById(R.id.nodes_detail_picture_view_pager_time_value);
        mPlace = (TextView) view.findViewById(R.id.nodes_detail_picture_view_pager_place_value);
        mDescription = (TextView) view.findViewById(R.id.nodes_detail_picture_view_pager_description_value);
        mSlidingPlayView = (AbSlidingPlayView) view.findViewById(R.id.slidingPlayView);
        mSlidingPlayView.setPageLineHorizontalGravity(Gravity.CENTER);
        // A 1x1 ALPHA_8 bitmap is used for both page-line images, so the sliding view's own page
        // marks are effectively invisible. The mPagerIndicator dots take their place.
        Bitmap bmpNoPager = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        mSlidingPlayView.setPageLineImage(bmpNoPager, bmpNoPager);
        mSlidingPlayView.setPadding(0, 0, 0, 0);
        mPagerIndicator = (LinearLayout) view.findViewById(R.id.pager_indicator);
        mSlidingPlayView.startPlay();

        mSlidingPlayView.setOnPageChangeListener(new AbOnChangeListener() {

            @Override
            public void onChange(int position) {
                // The position indexes model.getmList() directly. initPagerIndicator adds exactly
                // one page per entry, but a reload that brought no pages may still see the old ones
                // turn, so a position past the list is skipped.
                setCurPage(position);
                if (model != null && position < model.getmList().size()) {
                    mDescription.setText(model.getmList().get(position).getmDescriotion());
                    mPlace.setText(model.getmList().get(position).getmPlace());
                    mTime.setText(model.getmList().get(position).getmUploadTime());
                }
            }
        });

    }


    /**
     * 从服务器加载节点验收结果
     */
    private void loadDataFromServer() {
        // With no network only a toast appears. No request is made, and the model and pages stay
        // as they were.
        if (!checkNetWork(mContext)) {
            Toast.makeText(mContext, "网络异常\n请稍候", Toast.LENGTH_LONG).show();
            return;
        }
        mAbStringHttpResponseListener = new AbStringHttpResponseListener() {

            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    model = JSONParserUtil.getNodesDetailCheckModelInfo(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // 开始执行前
            @Override
            public void onStart() {
                Log.d(TAG, "onStart");
                if (!isLoadSuccess) {
                    // 显示进度框
                    dialog.show(mContext.getSupportFragmentManager(), "LoadingFragment");
                    setContentLayByLoadState(LOADING_GOING);
                }
            }

            // 获取数据失败会调用这里
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Clearing the model here means onFinish, which runs after failures too, and later
                // page changes do not show the previous load's data.
                model = null;
                setContentLayByLoadState(LOADING_FAILED);
            }

            // 完成后调用，失败，成功
            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish");
                if (!isLoadSuccess) {
                    dialog.dismiss();
                }
                // Unlike the home screen, any error status counts as "no value" here, whatever its
                // message.
                if (model != null && Constant.STATUS_SUCCESS.equals(model.getStatus())) {
                    // An empty list still counts as loaded, but shows the default background
                    // with the old pages cleared.
                    if (model.getmList() != null && model.getmList().size() > 0) {
                        setContentLayByLoadState(LOADING_SUCCESS);
                        mDescription.setText(model.getmList().get(0).getmDescriotion());
                        mPlace.setText(model.getmList().get(0).getmPlace());
                        mTime.setText(model.getmList().get(0).getmUploadTime());
                        // The text is filled from entry 0 before the pages are rebuilt.
                        // initPagerIndicator resets to page 0, so text and page match.
                        initPagerIndicator(model.getmList());
                    } else {
                        setContentLayByLoadState(LOADING_SUCCESS);
                        initPagerIndicator(model.getmList());
                        // With no entries, both rows are emptied and the default big background is
                        // shown behind the empty pager.
                        mSlidingPlayView.setBackgroundResource(R.drawable.defulat_big_bg);
                    }
                } else if (model != null && Constant.STATUS_ERROR.equals(model.getStatus())) {
                    setContentLayByLoadState(LOADING_NOVALUE);
                } else {
                    setContentLayByLoadState(LOADING_FAILED);
                }
            }
        };
        AbRequestParams params = new AbRequestParams();
        // Both ids come from the singleton. CustomerHomeFragment sets the project id on a
        // successful load and the node id when a grid cell is tapped.
        params.put("projectId", DecorationEApplication.getInstance().getProjectId());
        params.put("nodeId", DecorationEApplication.getInstance().getNodeId());
        mAbHttpUtil.post(getUrl(), params, mAbStringHttpResponseListener);
    }

    /**
     * 获取接口请求URL
     */
    private String getUrl() {
        // File.separator is "/" on Android, giving host, ServerName and GetCheckResult as one
        // path.
        return "http://server.example:80" + File.separator + Constant.ServerName + File.separator
                + Constant.GetCheckResult;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. Returning from the image browser therefore fetches the check
        // results again.
        loadDataFromServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAbStringHttpResponseListener != null) {
            mAbStringHttpResponseListener.setHandler(null);
        }
    }

    /**
     * Clears both rows, then adds one grey dot with 3 dp margins, one placeholder page view and
     * one image URL for each entry. Dot, page and list indexes therefore line up: 3 entries give
     * dots 0 to 2 and URLs 0 to 2.
     */
    private void initPagerIndicator(List<NodesDetailCheckModel.NodesDetailCheckChildModel> dataList) {

        mPagerIndicator.removeAllViews();
        mSlidingPlayView.removeAllViews();
        List<String> imageUrlList = new ArrayList<String>();
        // The tag is set before the loop. The same list object is filled afterwards, so the tag
        // holds every URL.
        mSlidingPlayView.setTag(imageUrlList);
        for (int i = 0; i < dataList.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(AbViewUtil.dip2px(mContext, 3), AbViewUtil.dip2px(mContext, 3),
                    AbViewUtil.dip2px(mContext, 3), AbViewUtil.dip2px(mContext, 3));
            ImageView iv = new ImageView(mContext);
            iv.setLayoutParams(lp);
            iv.setBackgroundResource(R.drawable.pager_indicator_glay_icon);
            mPagerIndicator.addView(iv);
            imageUrlList.add(dataList.get(i).getmCheckIamgeUrl());
            View view = new View(getActivity());
            mSlidingPlayView.addView(view);
        }
        mImagePagerAdapter = new ImagePagerAdapter(getActivity(), imageUrlList);
        mSlidingPlayView.getViewPager().setAdapter(mImagePagerAdapter);
        mImagePagerAdapter.setAbOnItemClickListener(new AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImageBrowseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(Constant.IMAGE_POSITION_KEY, position);
                // The cast holds because the tag is the ArrayList built in initPagerIndicator.
                // ArrayList is Serializable, which putSerializable requires.
                bundle.putSerializable(Constant.IMAGE_URL_LIST_KEY, (ArrayList<String>) mSlidingPlayView.getTag());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // setCurPage(0) is called directly so the first dot turns white right away, without
        // relying on the change listener.
        mSlidingPlayView.getViewPager().setCurrentItem(0);
        setCurPage(0);
    }

    /**
     * 设置当前page
     *
     * @param position 当前下标
     */
    private void setCurPage(int position) {
        // Colors exactly one dot white and the rest grey. For example, with 3 dots and position 1
        // the row reads grey, white, grey. A position with no matching dot leaves every dot grey.
        for (int i = 0; i < mPagerIndicator.getChildCount(); i++) {
            if (i == position) {
                mPagerIndicator.getChildAt(i).setBackgroundResource(R.drawable.pager_indicator_white_icon);
            } else {
                mPagerIndicator.getChildAt(i).setBackgroundResource(R.drawable.pager_indicator_glay_icon);
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_customer_nodes_detail_check_layout;
    }

    @Override
    protected void initView(View rootView) {
        // The base class runs its own setup on the root view first, then this fragment's views are
        // bound.
        super.initView(rootView);
        initViews(rootView);
    }

    /**
     * Both base-class retry buttons, for the failed state and the no-value state, simply repeat
     * the request.
     */
    @Override
    protected void contentLoadFiledBtnClick() {
        loadDataFromServer();

    }

    @Override
    protected void contentNoValueBtnClick() {
        loadDataFromServer();

    }

}
