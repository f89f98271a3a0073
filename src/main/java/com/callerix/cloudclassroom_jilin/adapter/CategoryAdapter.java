/*
 * Fills a list with category names and marks one row as selected. The selected index starts at 0
 * and changes only through refresh, which redraws so that getView paints that row blue on a
 * checked border and every other row black on a plain border. refreshList swaps in a new list and
 * redraws, keeping the selected index as it was.
 */
package com.callerix.cloudclassroom_jilin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom.bean.JsonCategoryBean;
import com.callerix.cloudclassroom_jilin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private Context context;
	private List<JsonCategoryBean.CategoryBean> list;
	private LayoutInflater mInflater;
	/**
	 * Index of the highlighted row; it is not clamped, so an index past the end of the list
	 * highlights nothing.
	 */
	private int cur_pos = 0;
	
	public CategoryAdapter(Context context,List<JsonCategoryBean.CategoryBean> mListItems) {
		this.context = context;
		list = mListItems;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_category, null);
			holder = new CategoryHolder();
			// Fills the holder's annotated TextView from the inflated row by its view id, so
			// tv_name is ready before the holder is stored as the tag.
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).name);
		// Both branches set the color and the background, so a recycled row that was highlighted
		// before does not keep that look.
		if(cur_pos == position){
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.blue));
			holder.tv_name.setBackgroundResource(R.drawable.border_checked);
		}else{
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.black));
			holder.tv_name.setBackgroundResource(R.drawable.border);
		}
		return convertView;
	}
	
	private class CategoryHolder{
		@ViewInject(R.id.category_tv)
		private TextView tv_name;
	}
	
	public void refresh(int position){
		cur_pos = position;
		notifyDataSetChanged();
	}
	
	public void refreshList(List<JsonCategoryBean.CategoryBean> mListItems){
		list = mListItems;
		notifyDataSetChanged();
	}
}
