/*
 * Renders a ranking list of UserTopModel rows showing name, score, rank and a formatted time. The
 * row whose user ID equals the one read from SharedUtils for this context is marked: its name is
 * replaced by a fixed label and drawn in red, while other rows show the stored name in black.
 */
package com.talmetra.arena.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.module.UserTopModel;
import com.talmetra.arena.tools.SharedUtils;
import com.talmetra.arena.tools.StrUtils;

import java.util.List;

public class TopAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserTopModel> mItems;

	public TopAdapter(Context mContext, List<UserTopModel> mItems) {
		this.mContext = mContext;
		this.mItems = mItems;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View paramView, ViewGroup paramViewGroup) {

		ViewHolder mViewHolder = null;
		// Rows without a holder tag are inflated, and their four TextViews are cached in a new
		// holder.
		if (paramView == null || paramView.getTag() == null) {
			mViewHolder = new ViewHolder();
			paramView = LayoutInflater.from(mContext).inflate(
					R.layout.arena_user_top_list_item_layout, null);
			mViewHolder.userNameText = (TextView) paramView
					.findViewById(R.id.name);
			mViewHolder.scoreText = (TextView) paramView
					.findViewById(R.id.score);
			mViewHolder.rankText = (TextView) paramView.findViewById(R.id.rank);
			mViewHolder.timeShow = (TextView) paramView.findViewById(R.id.time);

			paramView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) paramView.getTag();
		}

		UserTopModel model = mItems.get(position);
		// Both branches set colour and text because a recycled row may still carry the highlight
		// from a previous position.
		if (SharedUtils.getUserID(mContext) == model.getUserID()) {
			mViewHolder.userNameText.setTextColor(Color.RED);
			mViewHolder.userNameText.setText("我");
		} else {
			mViewHolder.userNameText.setTextColor(Color.BLACK);
			mViewHolder.userNameText.setText(model.getName());
		}

		// Concatenating with an empty string passes a String to setText; an int argument would
		// instead be read as a string resource ID.
		mViewHolder.scoreText.setText("" + model.getUserScore());
		mViewHolder.rankText.setText("" + model.getTop());
		mViewHolder.timeShow.setText(""
				+ StrUtils.formatDuring(model.getUserTime()));

		return paramView;
	}

	private class ViewHolder {
		TextView userNameText;
		TextView scoreText;
		TextView rankText;
		TextView timeShow;
	}

}
