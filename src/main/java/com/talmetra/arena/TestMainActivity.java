/*
 * Shows a grid of subjects, each with an icon, and opens the matching quiz screen when one is
 * tapped. Labels come from the subjects string array and icons from img at the same index, and the
 * optional "title" extra replaces the heading. A tap passes its position to startActivityByIndex,
 * which wraps an ItemModel with the subject's name and ID in a Bundle and starts the screen chosen
 * for that position.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.activity.BangActivity;
import com.talmetra.arena.fragment.MenuFragment;
import com.talmetra.arena.module.ItemModel;

public class TestMainActivity extends BangActivity {
	private static final int ID  = 1;
	private GridView mGridView;
	private String title;
	private String[] mTitle;
	private int count = 0;
	/**
	 * Icons by grid position; getView reads img[position], so the subjects array must not have
	 * more entries than this one.
	 */
	private int[] img = new int[] { R.drawable.yuwen, R.drawable.yingyu,
			R.drawable.chengyu, R.drawable.shige, R.drawable.han,
			 R.drawable.li };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_test_main);
		mGridView = (GridView) findViewById(R.id.grid_shaonian);

		mTitle = getResources().getStringArray(R.array.subjects);
		mGridView.setAdapter(new GridAdapter(TestMainActivity.this, mTitle,
				img));
		mGridView.setOnItemClickListener(new ItemClick());
		// A color of 0 is fully transparent, so tapped cells show no selector highlight.
		mGridView.setSelector(new ColorDrawable(0));

		TextView text = (TextView) findViewById(R.id.title);
		title = getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			text.setText(title);
		}
		
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			startActivityByIndex(position);
		}

	}

	/**
	 * The position picks both the subject ID and the target screen: 0 and 1 open
	 * UserSelectActivity, 2, 4 and 5 open GamingActivity, and 3 opens PoemActivity with POEM_ID.
	 * Any other position leaves the intent with no target class.
	 */
	private void startActivityByIndex(int index) {
		Intent intent = new Intent();
		ItemModel model = new ItemModel();
		Bundle data = new Bundle();
		data.putParcelable(ArenaMainActivity.LEITAI_ITEM_MODEL, model);

		// The subject name is the grid label with the arena suffix appended.
		model.setSubjectName(mTitle[index] + "擂台");
		// The model travels inside a nested Bundle stored under LEITAI_ITEM_MODEL, not as a direct
		// extra.
		intent.putExtra(ArenaMainActivity.LEITAI_ITEM_MODEL, data);

		switch (index) {
		case 0:

			model.setSubjectID(8);
			intent.setClass(TestMainActivity.this, UserSelectActivity.class);
			break;

		case 1:

			model.setSubjectID(2);
			intent.setClass(TestMainActivity.this, UserSelectActivity.class);
			break;

		case 5:
			model.setSubjectID(13);
			intent.setClass(TestMainActivity.this, GamingActivity.class);
			break;
		case 4:
			model.setSubjectID(12);
			intent.setClass(TestMainActivity.this, GamingActivity.class);
			break;

		case 2:

			model.setSubjectID(11);
			intent.setClass(TestMainActivity.this, GamingActivity.class);
			break;

		case 3:
			
			model.setSubjectID(MenuFragment.POEM_ID);
			intent.setClass(TestMainActivity.this, PoemActivity.class);
			break;

		}
		startActivity(intent);
	}

	class GridAdapter extends BaseAdapter {

		private String[] arr;
		private int[] img;

		private int icon_width = 0;
		private Activity context;

		public GridAdapter(Activity context, String[] string, int[] img) {
			this.context = context;
			arr = string;
			this.img = img;

		}

		@Override
		public int getCount() {
			return arr.length;
		}

		@Override
		public Object getItem(int position) {
			return arr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a cell only when no recycled view is passed in and caches its two child views
		 * in a ViewHolder tag, so a reused cell only needs its text and icon reset.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = context.getLayoutInflater().inflate(
						R.layout.grid_item_test, null);
				viewHolder.tv = (TextView) view
						.findViewById(R.id.main_grid_item_text);
				viewHolder.icon = (ImageView) view.findViewById(R.id.icon);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			viewHolder.tv.setText(arr[position]);
			viewHolder.icon.setImageResource(img[position]);
			return view;
		}

	}

	class ViewHolder {

		TextView tv;
		ImageView icon;
	}

}
