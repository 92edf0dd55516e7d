/*
 * Fills two text views with the notes and the translation of the PoemActivity's current poem, each
 * passed through StrUtils.ToDBC. Views are found in onCreateView and filled in onViewCreated,
 * which the framework calls afterwards.
 */
package com.talmetra.arena.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.PoemActivity;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.arena.tools.StrUtils;

public class PoemTransFragment extends Fragment {

	private TextView detailView;
	private TextView translView;
	private PoemActivity mPoemActivity_;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.arena_poem_trans_layout, null);
		initView(root);
		return root;
	}

	private void initView(View root) {
		detailView = (TextView) root.findViewById(R.id.detailView);
		translView = (TextView) root.findViewById(R.id.translView);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a PoemActivity, or the cast throws when the fragment is attached.
		mPoemActivity_ = (PoemActivity) activity;
		super.onAttach(activity);
	}

	void initData() {
		PoemEntry mPoemEntry = mPoemActivity_.getmPoemEntry();
		// Without an entry both views keep their layout text; with one, its body supplies both
		// strings.
		if (mPoemEntry != null) {
			detailView.setText(StrUtils.ToDBC(mPoemEntry.getmPoemBody()
					.getNotes()));
			translView.setText(StrUtils.ToDBC(mPoemEntry.getmPoemBody()
					.getTranslation()));
		}
	}
}
