/*
 * Start screen offering a choice between subject quizzes and poem quizzes. It loads the shared
 * sounds on creation, opens ArenaMainActivity or PoemActivity from the two View handlers, and
 * releases the sound pool when the user backs out.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.MusicTools.SoundPlayer;

/**
 * 用户可用于切换成诗词答题或者普通的学科答题。
 */
public class UserSwitchActivity extends Activity {
	private TextView title_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_user_switch);
		initViews();
		init();
	}

	private void initViews() {
		title_bar = (TextView) findViewById(R.id.title_bar);
	}

	void init() {
		SoundPlayer.init(this);
		title_bar.setText("学习擂台");
	}

	public void toSubject(View v) {
		Intent intent = new Intent(this, ArenaMainActivity.class);
		this.startActivity(intent);
	}

	public void toPoem(View v) {
		Intent intent = new Intent(this, PoemActivity.class);
		this.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After this release, any later SoundPlayer use needs init to run again.
		SoundPlayer.Releasesoundplayer();
	}
}
