/*
 * Binds a list of ItemModel entries to a grid, each cell a single TextView showing the subject
 * name with the model's icon drawn above it; recycled cells keep their looked-up TextView in a tag
 * holder.
 */
package com.talmetra.arena.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.module.ItemModel;

import java.util.List;

public class GridAdapter extends BaseAdapter {

	private Context mContext;
	private List<ItemModel> mItems;

	public GridAdapter(Context mContext, List<ItemModel> mItems) {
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
		// Views without a holder tag are inflated afresh rather than reused.
		if (paramView == null || paramView.getTag() == null) {
			mViewHolder = new ViewHolder();
			paramView = LayoutInflater.from(mContext).inflate(
					R.layout.arena_subject_adapter_item, null);
			mViewHolder.subjectName = (TextView) paramView
					.findViewById(R.id.itemName);

			paramView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) paramView.getTag();
		}

		ItemModel model = mItems.get(position);
		mViewHolder.subjectName.setText(model.getSubjectName());
		// Only the top slot gets a drawable resource, and the zeros leave left, right and bottom
		// empty; setting it on every bind replaces whatever icon a recycled cell showed before.
		mViewHolder.subjectName.setCompoundDrawablesWithIntrinsicBounds(0,
				model.getIcon(), 0, 0);

		return paramView;
	}

	private class ViewHolder {
		TextView subjectName;
	}

}
