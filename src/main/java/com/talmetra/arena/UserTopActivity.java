/*
 * Shows a ranking list. The caller passes a ListTopModel in the Intent extras under
 * LEITAI_TOP_MODELS, and its list of UserTopModel entries is bound to the ListView through
 * TopAdapter.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.adapter.TopAdapter;
import com.talmetra.arena.module.ListTopModel;
import com.talmetra.arena.module.UserTopModel;

import java.util.List;

public class UserTopActivity extends Activity {
	public static final String LEITAI_TOP_MODELS = "LEITAI_TOP_MODELS";
	TextView title_bar;
	protected ListView topListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_user_top_layout);
		initViews();
		init();

	}

	private void initViews() {
		topListView = (ListView) findViewById(R.id.topListView);
		title_bar = (TextView) findViewById(R.id.title_bar);
	}

	void init() {
		title_bar.setText("用户排名");
		Bundle data = getIntent().getExtras();
		// The extras must contain this key, and the value is cast straight to ListTopModel.
		ListTopModel mTopModels = (ListTopModel) data.get(LEITAI_TOP_MODELS);
		List<UserTopModel> models = mTopModels.getmList();
		// A null or empty list closes the screen instead of showing an empty list.
		if (models != null && models.size() > 0) {
			TopAdapter adapter = new TopAdapter(this, models);
			topListView.setAdapter(adapter);
		} else {
			finish();
		}
	}

}
