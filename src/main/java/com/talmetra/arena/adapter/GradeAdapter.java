/*
 * Feeds a ListView with one text row per string in a fixed array, reusing recycled rows through a
 * tag-held holder so each row's TextView is looked up only once, when the row is inflated.
 */
package com.talmetra.arena.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnetor.compostion.R;

public class GradeAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mItems;

	public GradeAdapter(Context mContext, String[] mItems) {
		this.mContext = mContext;
		this.mItems = mItems;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View paramView, ViewGroup paramViewGroup) {

		ViewHolder mViewHolder = null;
		// A recycled view without a tag is handled like no view at all: a fresh row is inflated
		// instead of casting a missing holder.
		if (paramView == null || paramView.getTag() == null) {
			mViewHolder = new ViewHolder();
			paramView = LayoutInflater.from(mContext).inflate(
					R.layout.arena_grade_list_item, null);
			mViewHolder.gradeName = (TextView) paramView
					.findViewById(R.id.GradeName);

			paramView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) paramView.getTag();
		}

		// Text is set on every call, so a reused row never keeps another position's label.
		mViewHolder.gradeName.setText(mItems[position]);

		return paramView;
	}

	private class ViewHolder {
		TextView gradeName;
	}

}
