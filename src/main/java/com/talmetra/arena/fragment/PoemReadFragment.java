/*
 * Displays the body of the PoemActivity's current poem, parsing its content as HTML so that markup
 * in the text is rendered rather than shown literally.
 */
package com.talmetra.arena.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.PoemActivity;
import com.talmetra.arena.module.PoemEntry;

public class PoemReadFragment extends Fragment {

	private TextView poemContent;
	private PoemEntry mPoemEntry;
	private PoemActivity mPoemActivity_;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View _root = inflater.inflate(R.layout.arena_poem_read_layout, null);
		initViews(_root);
		return _root;
	}

	private void initViews(View root) {
		poemContent = (TextView) root.findViewById(R.id.poemContent);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the fragment object across configuration changes; onAttach still refreshes the
		// host reference each time.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	void initData() {
		mPoemEntry = mPoemActivity_.getmPoemEntry();
		// initData runs from onViewCreated, after poemContent is found; a null entry leaves the
		// view empty, while a present entry must have a non-null body.
		if (mPoemEntry != null) {
			poemContent.setText(Html.fromHtml(mPoemEntry.getmPoemBody()
					.getContent()));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		mPoemActivity_ = (PoemActivity) activity;
		super.onAttach(activity);
	}

}
