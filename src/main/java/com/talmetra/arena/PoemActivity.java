/*
 * Fetches a poem with a random id from 1 to 100 when created; the handler shows a loading view,
 * parses the reply, keeps the PoemEntry and shows the first tab. Three tab buttons swap their
 * fragments into poemFrame, and the play button passes the entry to PoemGamingActivity. Tab and
 * play clicks do nothing until a poem has loaded.
 */
package com.talmetra.arena;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.controller.QuestionController;
import com.talmetra.arena.fragment.PoemAuthorAboutFragment;
import com.talmetra.arena.fragment.PoemReadFragment;
import com.talmetra.arena.fragment.PoemTransFragment;
import com.talmetra.arena.json.QuestionDataUtil;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.ClassUtils;
import com.talmetra.arena.tools.ToastUtil;
import com.talmetra.arena.widget.LoadingView;

import java.util.Random;

/**
 * One poem, loaded from the server: tabs for the text, the notes with the translation and the
 * author; "play" starts its quiz in PoemGamingActivity.
 */
public class PoemActivity extends FragmentActivity {

	private PoemEntry mPoemEntry;
	/**
	 * Parallel arrays: tabs[i] is the fragment for the button tabIds[i]; each fragment instance is
	 * created once and reused.
	 */
	private final Fragment[] tabs = { new PoemReadFragment(), new PoemTransFragment(), new PoemAuthorAboutFragment() };
	private final int[] tabIds = { R.id.readTab, R.id.transTab, R.id.authorTab };

	private AsyncHttpResponseHandler poemHandler = new AsyncHttpResponseHandler() {

		// The same key is used to show and to hide, so onFinish closes the loading view that
		// onStart opened.
		final long soleCode = ClassUtils.getSoleCode(PoemActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(PoemActivity.this, soleCode);
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			// A non-200 status, unparsable JSON and an entry without a body all end in the failure
			// toast, with the previous entry kept.
			PoemEntry entry = statusCode == 200 ? QuestionDataUtil.parsePoemEntry(content) : null;
			if (entry == null || entry.getmPoemBody() == null) {
				ToastUtil.showShort(PoemActivity.this, "加载失败！");
				return;
			}
			mPoemEntry = entry;
			// Showing the first tab marks it selected and loads its fragment.
			showTab(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_poem_layout);
		((TextView) findViewById(R.id.title)).setText(R.string.poem_game);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		for (int i = 0; i < tabIds.length; i++) {
			// A per-iteration final copy, as the anonymous listener needs an effectively final
			// index.
			final int index = i;
			findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		findViewById(R.id.poemPlay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a poem has loaded.
				if (mPoemEntry != null) {
					startActivity(new Intent(PoemActivity.this, PoemGamingActivity.class)
							.putExtra(PoemGamingActivity.POEM_BODY, mPoemEntry));
				}
			}
		});
		// any poem: the server counts ids round its list
		new QuestionController().fetchPoem(poemHandler, new Random().nextInt(100) + 1);
	}

	private void showTab(int index) {
		if (mPoemEntry == null) {
			// Before a poem has loaded, clicks neither change selection nor swap fragments.
			return;
		}
		for (int i = 0; i < tabIds.length; i++) {
			// Only the chosen tab is marked selected.
			findViewById(tabIds[i]).setSelected(i == index);
		}
		// replace removes whichever tab fragment was shown; commit runs asynchronously.
		getSupportFragmentManager().beginTransaction().replace(R.id.poemFrame, tabs[index]).commit();
	}

	/**
	 * Null until a load succeeds.
	 */
	public PoemEntry getmPoemEntry() {
		return mPoemEntry;
	}
}
