/*
 * Shows a themed dialog listing the given strings through GradeAdapter. Tapping a row reports its
 * index and text to the UserSelectCallBack passed at construction and then closes the dialog, so
 * the callback runs while the dialog is still showing.
 */
package com.talmetra.arena.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.adapter.GradeAdapter;

public class ListPopDialog extends Dialog {

	private UserSelectCallBack mUserSelectCallBack;
	private Context mContext;
	private String[] showText;

	public ListPopDialog(Context context, int theme, String[] showText,
			UserSelectCallBack mUserSelectCallBack) {
		super(context, theme);
		this.mContext = context;
		this.mUserSelectCallBack = mUserSelectCallBack;
		this.showText = showText;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list lives in this layout, so setContentView must come before findViewById or the
		// lookup finds nothing.
		setContentView(R.layout.arena_list_pop_list_dialog_layout);

		ListView mListView = (ListView) findViewById(R.id.classNameListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes showText directly because GradeAdapter shows the same array in the
				// same order.
				mUserSelectCallBack.userClick(position, showText[position]);
				ListPopDialog.this.dismiss();
			}
		});
		mListView.setAdapter(new GradeAdapter(mContext, showText));
	}

	/**
	 * Receives the tapped index and its string, both taken from the same array the list shows.
	 */
	public interface UserSelectCallBack {
		public void userClick(int itemChoice, String choiceName);
	}

}
