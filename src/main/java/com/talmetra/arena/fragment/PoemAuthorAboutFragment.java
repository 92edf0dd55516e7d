/*
 * Shows the author resume text of the poem held by the hosting PoemActivity, run through
 * StrUtils.ToDBC before display.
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

public class PoemAuthorAboutFragment extends Fragment {

	TextView commentView;
	private PoemActivity mPoemActivity_;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View _root = inflater
				.inflate(R.layout.arena_poem_comment_layout, null);
		commentView = (TextView) _root.findViewById(R.id.commentView);

		return _root;
	}

	@Override
	public void onAttach(Activity activity) {

		// The cast requires the host to be a PoemActivity; any other activity throws
		// ClassCastException on attach.
		mPoemActivity_ = (PoemActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	void initData() {
		PoemEntry mPoemEntry = mPoemActivity_.getmPoemEntry();
		// With no poem entry the text view keeps its layout default; onViewCreated calls this
		// after commentView is found, so the view is non-null here.
		if (mPoemEntry != null) {
			commentView.setText(StrUtils.ToDBC(mPoemEntry.getmPoemAuthor()
					.getResume()));
		}

	}
}
