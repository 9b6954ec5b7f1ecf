/*
 * Binds a list of MessageVO records to message rows. Each row is a notice_listview_item that
 * recycled rows reuse through a ViewHold stored as the view's tag. A row shows the title content,
 * the type description, a receive time, an unread marker and, while the editing flag is on, a
 * selection image driven by the record's own selected flag. The setters only replace the fields,
 * so callers must call notifyDataSetChanged afterwards for visible rows to pick up a new list or
 * editing state. getSelectedNum then counts the records currently flagged.
 */
package com.zennelio.decoration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennelio.decoration.R;
import com.zennelio.decoration.db.MessageVO;
import com.zennelio.decoration.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater mInflater;
    /**
     * Starts as an empty list, but setListData may replace it with null, which getCount reports as
     * zero rows.
     */
    private List<MessageVO> listData = new ArrayList<>();
    private boolean isEditing = false;

    public MessageAdapter(Context context, boolean isEditing) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.isEditing = isEditing;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public List<MessageVO> getListData() {
        return listData;
    }

    public void setListData(List<MessageVO> listData) {
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData != null ? listData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHolder=null;
        // The record is read before the row is prepared, so the position must be within the
        // current list.
        MessageVO messageVO=listData.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.notice_listview_item, null);
            viewHolder=new ViewHold();
            viewHolder.mInfo = (TextView) convertView.findViewById(R.id.notice_tv);
            viewHolder.mMessageReceiveTime=(TextView)convertView.findViewById(R.id.message_receive_time);
            viewHolder.mMessageTitle=(TextView)convertView.findViewById(R.id.message_title);
            viewHolder.mPicture=(ImageView)convertView.findViewById(R.id.mPicture);
            viewHolder.mSelectImage=(ImageView)convertView.findViewById(R.id.select_image);
            convertView.setTag(viewHolder);
        }
        // Read back from the tag on both paths, so a freshly inflated row and a recycled row are
        // bound the same way.
        viewHolder = (ViewHold)convertView.getTag();
        viewHolder.mInfo.setText(messageVO.getTitleContent());
        viewHolder.mMessageTitle.setText(messageVO.getTypeDesc());
        // The creation time is parsed with yyyy-MM-dd HH:mm:ss and reduced to its day string. When
        // that matches the string DateUtil.getDateFormat("yyyy-MM-dd") returns, only the HH:mm:ss
        // time is shown; otherwise only the yyyy-MM-dd day is shown.
        if(DateUtil.getDateFormat("yyyy-MM-dd").equals( DateUtil.getDateFormat(DateUtil.getDateFormat(messageVO.getCreateDatetime(),"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd"))){
            viewHolder.mMessageReceiveTime.setText(DateUtil.getDateFormat(DateUtil.getDateFormat(messageVO.getCreateDatetime(),"yyyy-MM-dd HH:mm:ss"),"HH:mm:ss"));
        }else{
            viewHolder.mMessageReceiveTime.setText(DateUtil.getDateFormat(DateUtil.getDateFormat(messageVO.getCreateDatetime(),"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd"));
        }

        //判断消息是否已经阅读过
        if(messageVO.getIsRead()==1){
            // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows keep
            // the same layout.
            viewHolder.mPicture.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.mPicture.setVisibility(View.VISIBLE);
        }
        // Every branch sets both the selection image and the row's selected state, because a
        // recycled row still carries whatever the previous record left there.
        if (isEditing) {
            viewHolder.mSelectImage.setVisibility(View.VISIBLE);
            if (messageVO.isSelected()) {
                viewHolder.mSelectImage.setBackgroundResource(R.drawable.bg_message_selected);
                convertView.setSelected(true);
            } else {
                viewHolder.mSelectImage.setBackgroundResource(R.drawable.bg_message_unselect);
                convertView.setSelected(false);
            }
        }else{
            viewHolder.mSelectImage.setVisibility(View.GONE);
            convertView.setSelected(false);
        }


        return convertView;
    }

    /**
     * Counts flagged records across the whole list, not just the visible rows; an empty list gives
     * 0.
     */
    public int getSelectedNum(){
        int count=0;
        for(MessageVO messageVO:listData){
            if(messageVO.isSelected()){
                count++;
            }
        }
        return count;
    }

    private static class ViewHold{
        private TextView mInfo;
        private TextView mMessageReceiveTime;
        private TextView mMessageTitle;
        private ImageView mPicture;
        private ImageView mSelectImage;
    }
}
