/*
 * Shows chat messages in two layouts, chosen per row by comparing the message's user_id with the
 * user id read once when the adapter is built. getItemViewType returns typeSelf for the current
 * user's messages and typeOther for all others. onCreateViewHolder inflates item_im_msg2 for
 * typeOther and item_im_msg otherwise, and bindMessage fills time, name, text and avatar the same
 * way in both.
 */
package com.callerix.cloudclassroom.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.UrlUtil;
import com.callerix.cloudclassroom.bean.ImBean;

import java.util.List;

public class ImAdapter extends BaseQuickAdapter<ImBean, BaseViewHolder> {

    final int typeOther = 0x9000;
    final int typeSelf = 0x9001;
    /**
     * Captured in the constructor, so an existing adapter does not see a later change of user.
     */
    private final String currentUserId;

    public ImAdapter(@Nullable List data) {
        super(data);
        currentUserId = MyApplication.getCurrentUserId();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Only typeOther gets item_im_msg2; every other view type, typeSelf included, gets
        // item_im_msg.
        View contentView = viewType == typeOther ?
                LayoutInflater.from(context).inflate(R.layout.item_im_msg2, parent, false) :
                LayoutInflater.from(context).inflate(R.layout.item_im_msg, parent, false);
        return createBaseViewHolder(contentView);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImBean item) {
        bindMessage(helper, item);
    }


    protected void bindMessage(BaseViewHolder helper, ImBean bean) {
        helper.setText(R.id.tv_sendtime, bean.create_time);
        helper.setText(R.id.tv_username, bean.realname);
        helper.setText(R.id.tv_chatcontent, bean.content);
        ImageView imageView = helper.getView(R.id.iv_userhead);
        // Relative avatar paths are made absolute first; person_null shows while the image loads
        // and when it fails.
        Glide.with(imageView.getContext()).load(UrlUtil.toAbsoluteUrl(bean.avatar)).placeholder(R.drawable.person_null).error(R.drawable.person_null).into(imageView);
    }


    @Override
    public int getItemViewType(int position) {
        ImBean bean = getItem(position);
        // A message whose user_id is null compares unequal and is shown as another user's.
        return currentUserId.equals(bean.user_id) ? typeSelf : typeOther;
    }
}
