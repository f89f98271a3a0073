/*
 * Binds each Comment to an evaluation row: its time, author name, text, a star rating and the
 * author's avatar.
 */
package com.callerix.cloudclassroom.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.UrlUtil;
import com.callerix.cloudclassroom.bean.Comment;

public class EvaluateAdapter extends BaseQuickAdapter {

    public EvaluateAdapter() {
        super(R.layout.item_evaluate);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The raw adapter type passes items in as Object, so each is cast to Comment, and any
        // other item type throws ClassCastException.
        bindComment(helper, (Comment) item);
    }

    protected void bindComment(BaseViewHolder helper, Comment bean) {
        helper.setText(R.id.tv_time, bean.getCreate_time());
        helper.setText(R.id.tv_name, bean.getRealname());
        helper.setText(R.id.tv_content, bean.getComment());
        // The score is cast to int before the rating is set, which drops any fractional part.
        helper.setRating(R.id.ratingBar, (int) bean.getScore());
        ImageView imageView = helper.getView(R.id.img_photo);
        // The avatar path goes through UrlUtil.toAbsoluteUrl first; the same icon stands in while
        // the image loads and when it fails.
        Glide.with(imageView.getContext()).load(UrlUtil.toAbsoluteUrl(bean.getAvatar())).placeholder(R.mipmap.icon_avatar).error(R.mipmap.icon_avatar).into(imageView);
    }
}
