/*
 * Shows a grid of ItemModel menu entries taken from the fragment's arguments and opens an activity
 * for the tapped one. The click listener is set when the view is made, while the list and adapter
 * are filled in onViewCreated, and the tap handler reads that same list by position. The chosen
 * model is wrapped in a Bundle and passed along as an extra under LEITAI_ITEM_MODEL.
 */
package com.talmetra.arena.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.ArenaMainActivity;
import com.talmetra.arena.GamingActivity;
import com.talmetra.arena.PoemActivity;
import com.talmetra.arena.UserSelectActivity;
import com.talmetra.arena.adapter.GridAdapter;
import com.talmetra.arena.module.ItemModel;

import java.util.List;

public class MenuFragment extends Fragment {

	protected GridView menuView;
	private GridAdapter mGridAdapter;
	private List<ItemModel> data;
	public static final int POEM_ID = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.arena_menu_layout, null);
		menuView = (GridView) root.findViewById(R.id.menuView);
		menuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				menuView(position);
			}
		});
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	void init() {
		Bundle mBundle = getArguments();
		// Arguments must be present and hold a parcelable list under DATA_KEY; if getArguments
		// returned null this line would throw.
		data = mBundle.getParcelableArrayList(ArenaMainActivity.DATA_KEY);
		mGridAdapter = new GridAdapter(getActivity(), data);
		menuView.setAdapter(mGridAdapter);
	}

	void menuView(int position) {

		ItemModel m = data.get(position);
		// O enviado tem que ser Parcelable
		Bundle mBundle = new Bundle();
		mBundle.putParcelable(ArenaMainActivity.LEITAI_ITEM_MODEL, m);

		int subjectID = m.getSubjectID();
		// Routing by subject ID: 10 (POEM_ID) opens PoemActivity, 11 to 13 open GamingActivity,
		// and any other ID, for example 5, opens UserSelectActivity.
		switch (subjectID) {
		case POEM_ID:
			Intent mIntent = new Intent(getActivity(), PoemActivity.class);
			// The extra is the Bundle itself, not the model, so the receiving activity has to
			// unwrap it with the same key twice.
			mIntent.putExtra(ArenaMainActivity.LEITAI_ITEM_MODEL, mBundle);
			startActivity(mIntent);
			break;

		case 11:
		case 12:
		case 13:
			Intent mIntent2 = new Intent(getActivity(), GamingActivity.class);
			mIntent2.putExtra(ArenaMainActivity.LEITAI_ITEM_MODEL, mBundle);
			startActivity(mIntent2);
			break;
		default:
			Intent mIntent3 = new Intent(getActivity(), UserSelectActivity.class);
			mIntent3.putExtra(ArenaMainActivity.LEITAI_ITEM_MODEL, mBundle);
			startActivity(mIntent3);
			break;
		}

	}
}
