/*
 * Adapts a ReleaseModel to an ExpandableListView in which each group is a post (author, avatar,
 * text, time and a grid of photos) and each child is a reply under it. The model must be set
 * through setModel before the list asks for views; every getter reads model.getmList() afresh on
 * each call. Each group builds a fresh CommentGridViewAdapter for its photos and registers this
 * adapter as the grid's click listener. A tap on a thumbnail therefore opens
 * GridViewBigImagePreviewActivity with that grid's URL list and views. The reply button only
 * forwards a COMMENT_LISTVIEW_REPLY_MESSAGE to the Handler supplied by the owner.
 */
package com.zennelio.decoration.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zennelio.decoration.R;
import com.zennelio.decoration.activity.GridViewBigImagePreviewActivity;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.ReleaseModel;
import com.zennelio.decoration.util.DateUtil;
import com.zennelio.decoration.view.MyGridView;
import com.zennelio.decoration.view.MyTextView;
import com.kale.activityoptions.ActivityCompatICS;
import com.kale.activityoptions.ActivityOptionsCompatICS;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 用来自定义ExpandableListView的Adapter
 */
public class CommentExpandListViewAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Owner's handler; it receives reply button taps as messages and is not used for anything else
     * here.
     */
    private Handler mHandler = null;
    /**
     * One image loader per adapter, given a loading placeholder and a fallback image, and shared
     * by group avatars, reply avatars and the photo grids.
     */
    private FinalBitmap mFinalBitmap;

    public CommentExpandListViewAdapter(Context context, Handler handler) {
        mHandler = handler;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mFinalBitmap = FinalBitmap.create(mContext);
        mFinalBitmap.configLoadfailImage(DecorationEApplication.getBitmapByResourceId(R.drawable.defulat_square_bg));
        mFinalBitmap.configLoadingImage(DecorationEApplication.getBitmapByResourceId(R.drawable.image_loading));
    }

    /**
     * 用来描述父控件的数据
     */
    private class GroupViewHolder {
        private TextView mGroupName;
        private ImageView mGroupHead;
        private TextView mGroupDesc;
        private MyGridView mGroupGrid;
        private ImageView mReleaseBtn;
        private View mDividerLine;
        private TextView mGroupTime;
        private ImageView mArrowTop;
    }

    /**
     * 用来描述回复区域的数据
     */
    private class ViewHolder {
        private ImageView mImageView;
        private TextView mName;
        private TextView mTime;
        private TextView mComment;
    }

    /**
     * Replaced as a whole through setModel; setModel does not call notifyDataSetChanged.
     */
    private ReleaseModel model;

    public ReleaseModel getModel() {
        return model;
    }

    public void setModel(ReleaseModel model) {
        this.model = model;
    }

    /**
     * 用来获得父控件的个数
     */
    @Override
    public int getGroupCount() {

        // A null model yields zero groups, so the list shows nothing until a model is set.
        return model != null ? model.getmList().size() : 0;
    }

    /**
     * 用来获得子控件的个数
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        // A post whose child list is null counts as having no replies.
        return ((model.getmList().get(groupPosition)).getmChildList() != null) ? (model.getmList().get(groupPosition))
                .getmChildList().size() : 0;
    }

    /**
     * 用来获得父控件的数据
     */
    @Override
    public Object getGroup(int groupPosition) {

        return model.getmList().get(groupPosition);
    }

    /**
     * 用来获得子控件的数据
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return (model.getmList().get(groupPosition)).getmChildList().get(childPosition);
    }

    /**
     * 用来标识父控件的id
     */
    @Override
    public long getGroupId(int groupPosition) {

        // Every group and child id is 0 and hasStableIds is false, so rows are told apart only by
        // position.
        return 0;
    }

    /**
     * 用来标识子控件的id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return 0;
    }

    /**
     * 用来标识父子控件id是否是稳定的，不会因数据的变化而变化
     */
    @Override
    public boolean hasStableIds() {

        return false;
    }

    /**
     * 用来获得父控件的视图
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExopanded, View convertView, ViewGroup parent) {
        // Views are recycled through a holder stored as the tag, so findViewById runs only when a
        // row is first inflated.
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.comment_listview_item, null);
            groupViewHolder.mGroupName = (TextView) convertView.findViewById(R.id.release_username);
            groupViewHolder.mGroupHead = (ImageView) convertView.findViewById(R.id.release_user_image);
            groupViewHolder.mGroupDesc = (TextView) convertView.findViewById(R.id.comment_desc);
            groupViewHolder.mGroupTime = (TextView) convertView.findViewById(R.id.release_time);
            groupViewHolder.mArrowTop = (ImageView) convertView.findViewById(R.id.arrow_top);
            groupViewHolder.mDividerLine = convertView.findViewById(R.id.divider_line);
            groupViewHolder.mReleaseBtn = (ImageView) convertView.findViewById(R.id.releaseBtn);
            groupViewHolder.mGroupGrid = (MyGridView) convertView.findViewById(R.id.release_photo_gridview);
            // Making the row clickable lets it consume taps on the post body itself instead of
            // passing them to the list's group click handling, which would expand or collapse it.
            convertView.setClickable(true);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.mGroupName.setText(((model.getmList().get(groupPosition)).getmReleaseName()));
        groupViewHolder.mGroupDesc.setText((model.getmList().get(groupPosition)).getmReleaseDesc());
        groupViewHolder.mGroupTime.setText(DateUtil.getCommonFormatDate((model.getmList().get(groupPosition))
                .getmReleaseTime()));
        String url = ((model.getmList().get(groupPosition)).getmImageUrl());
        mFinalBitmap.display(groupViewHolder.mGroupHead, url);
        // A new grid adapter is created on every bind because a recycled row may now show a
        // different post; the photo URLs come straight from that post's image list.
        CommentGridViewAdapter mGridAdapter = new CommentGridViewAdapter(mContext, groupPosition,
                (model.getmList().get(groupPosition)).getmImageList());
        groupViewHolder.mGroupGrid.setAdapter(mGridAdapter);
        // The arrow above the replies is shown only when the post has at least one reply;
        // INVISIBLE keeps the arrow's space, so the layout does not shift.
        if ((model.getmList().get(groupPosition)).getmChildList() != null
                && (model.getmList().get(groupPosition)).getmChildList().size() > 0) {
            groupViewHolder.mArrowTop.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.mArrowTop.setVisibility(View.INVISIBLE);
        }
        // The first post has no divider above it; every later post does.
        if (groupPosition == 0) {
            groupViewHolder.mDividerLine.setVisibility(View.INVISIBLE);
        } else {
            groupViewHolder.mDividerLine.setVisibility(View.VISIBLE);
        }
        groupViewHolder.mGroupGrid.setOnItemClickListener(this);
        groupViewHolder.mReleaseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // groupPosition is final so the listener carries the post index; msg.obj is the
                // button's tag, which is set to this row's view just below.
                Message msg = new Message();
                msg.what = Constant.COMMENT_LISTVIEW_REPLY_MESSAGE;
                msg.arg1 = groupPosition;
                msg.obj = v.getTag();
                mHandler.sendMessage(msg);
            }
        });
        // The button's tag is refreshed on every bind, so a tap always sends the row view it
        // currently sits in.
        groupViewHolder.mReleaseBtn.setTag(convertView);
        return convertView;
    }

    /**
     * 用来获得子控件的视图，显示简单的图文混排
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // The reply is looked up before the recycling check because both branches bind it.
        ReleaseModel.ReleaseChildModel childModel = (model.getmList().get(groupPosition)).getmChildList()
                .get(childPosition);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.release_listview_item, null);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.head_image);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.reply_name);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.reply_time);
            // The reply text view is cast to MyTextView and given an offset of 61dp converted to
            // pixels, once per inflated row.
            viewHolder.mComment = (TextView) convertView.findViewById(R.id.reply_context);
            ((MyTextView) viewHolder.mComment).offset = AbViewUtil.dip2px(mContext, 61);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mName.setText(childModel.getmName());
        viewHolder.mTime.setText(DateUtil.getCommonFormatDate(childModel.getTime()));
        viewHolder.mComment.setText(childModel.getmDescption());
        String url = childModel.getImg();
        mFinalBitmap.display(viewHolder.mImageView, url);
        return convertView;
    }

    /**
     * 用来在子控件被单击后获得响应
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Returning true lets replies receive child click events.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped grid's adapter is read from parent, so one listener serves the grids of every
        // post; position indexes that post's image list.
        Intent intent = new Intent();
        intent.setClass(mContext, GridViewBigImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.IMAGE_POSITION_KEY, position);
        bundle.putSerializable(Constant.IMAGE_URL_LIST_KEY, ((CommentGridViewAdapter) parent.getAdapter()).getmImageList());
        intent.putExtras(bundle);
        // 在Ics里面开启支持过度动画的方法
        view.setDrawingCacheEnabled(true);
        // The drawing cache supplies the thumbnail bitmap that the scale-up animation starts from,
        // at offset 0,0 of the tapped view.
        Bitmap bitmap = view.getDrawingCache();
        ActivityOptionsCompatICS options = ActivityOptionsCompatICS.makeThumbnailScaleUpAnimation(view, bitmap, 0, 0);
        ActivityCompatICS.startActivity((Activity) mContext, intent, options.toBundle());
        // The grid's recorded item views are appended to the preview activity's static list; this
        // method only adds to it.
        GridViewBigImagePreviewActivity.getViewsList().addAll(((CommentGridViewAdapter) parent.getAdapter()).getViewsList());
    }

    /**
     * 帖子内容图片的GridViewAdapter
     */
    class CommentGridViewAdapter extends BaseAdapter {
        /**
         * Every distinct item view this grid has returned, in the order first seen; handed to the
         * preview screen on a thumbnail tap.
         */
        List<View> viewsList = new ArrayList<View>();
        private Context context;
        private ArrayList<String> mImageList;

        public ArrayList<String> getmImageList() {
            return mImageList;
        }

        public void setmImageList(ArrayList<String> mImageList) {
            this.mImageList = mImageList;
        }

        CommentGridViewAdapter(Context context, int itemPosition, ArrayList<String> mList) {
            this.context = context;
            mImageList = mList;
        }

        private class ViewHolder {
            private ImageView img;
        }

        public List<View> getViewsList() {
            return viewsList;
        }

        public void setViewsList(List<View> viewsList) {
            this.viewsList = viewsList;
        }

        @Override
        public int getCount() {
            return mImageList != null ? mImageList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
                viewHolder.img = (ImageView) convertView.findViewById(R.id.gridView_item);
                // The holder is stored under a resource-id key because the plain tag is
                // overwritten with the position below.
                convertView.setTag(R.layout.gridview_item, viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.gridview_item);
            }
            String url = mImageList.get(position);
            // Thumbnails load a small variant by inserting "_small" before the last dot, e.g.
            // "a/b.jpg" becomes "a/b_small.jpg". Every URL must therefore contain a dot, or
            // substring throws.
            url = url.substring(0, url.lastIndexOf(".")) + "_small" + url.substring(url.lastIndexOf("."));
            mFinalBitmap.display(viewHolder.img, url);
            // The plain tag is reset to the current position on every bind, so a recycled view
            // always carries the index it now shows.
            convertView.setTag(position);
            // The contains check keeps a recycled view from being listed twice, so the list holds
            // at most one entry per physical view.
            if (!viewsList.contains(convertView)) {
                viewsList.add(convertView);
            }
            return convertView;
        }
    }
}
