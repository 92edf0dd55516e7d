/*
 * Runs a ten-question poem quiz round, then lets the player replay it, share the result or submit
 * the score for a ranking. onCreate binds the views, and init wires the four answer buttons to
 * judge. initData then reads the PoemEntry passed under POEM_BODY, shuffles its questions and
 * shows the first. Each answer goes through judge, which updates the score, right count and
 * position, then either starts a thread that waits 500 ms and posts CHANGE_ITEM to handler so
 * change shows the next question, or opens the end panel. The end panel's buttons call
 * againSelect, recordSelect, ScoreSelect or backSelect, and the reply to ScoreSelect is handled by
 * submitScoreHandler.
 */
package com.talmetra.arena;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.activity.BangActivity;
import com.talmetra.arena.MusicTools.SoundPlayer;
import com.talmetra.arena.controller.QuestionController;
import com.talmetra.arena.fragment.MenuFragment;
import com.talmetra.arena.json.QuestionDataUtil;
import com.talmetra.arena.module.ListTopModel;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.arena.module.PoemQuestion;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.AnimationController;
import com.talmetra.arena.tools.ClassUtils;
import com.talmetra.arena.tools.SharedUtils;
import com.talmetra.arena.tools.ToastUtil;
import com.talmetra.arena.widget.LoadingView;

import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

public class PoemGamingActivity extends BangActivity {

	/**
	 * Number of questions that make a perfect round; the end panel's hint shows how many of these
	 * were missed, e.g. 7 right gives 10 - 7 = 3.
	 */
	private static final int MAX_RIGHT_NUM = 10;

	/**
	 * Questions per round: judge ends the round once cPosition reaches MAX_POSITION - 1, so
	 * gameData must hold at least this many questions or get(cPosition) throws.
	 */
	private static final int MAX_POSITION = 10;

	private TextView backSelect;
	private TextView againSelect;
	private TextView recordSelect;

	/**
	 * Index into gameData of the question on screen; judge raises it before the delayed change
	 * reads it.
	 */
	private int cPosition = POSITION_DEFAULT;
	private int progressBarValue = 0;
	private int totalRight = 0;
	private int mAllScore = 0;
	/**
	 * Wrong picks made on the current question; it indexes scores, and change and resetGame set it
	 * back to 0.
	 */
	private int CHANCE = 0;
	/**
	 * Wrong picks allowed per question: with 1, the first wrong pick ends the question.
	 */
	private int MAX_CHANCE = 1;

	/**
	 * Points by index: scores[0] = 10 for a right pick with no wrong pick before it, and
	 * scores[MAX_CHANCE] = 0 once the chances run out, so ten first-try answers give 10 × 10 =
	 * 100, the value of MAX_SCORE.
	 */
	private int[] scores = { 10, 0 };

	private AnimationController animationController;

	private int gradeID, semeterID;
	// poem
	public static final String POEM_BODY = "POEM_BODY";
	private List<PoemQuestion> gameData;
	private TextView questionNumber;
	private TextView questionTitle;
	RadioButton answerA, answerB, answerC, answerD;
	RadioGroup questionBoard;
	private QuestionController mQuestionController;
	/**
	 * Wall-clock millis set by startGame; showGameEndDialog subtracts it to get useTime, which
	 * ScoreSelect sends along with the score.
	 */
	private long startTime;
	private long useTime;
	private TextView scoreText;
	private TextView timeText;
	// 自己的名次
	private TextView selfSort;

	private LinearLayout gameArea;

	RelativeLayout gameEnd;

	RelativeLayout questionContainner;

	private TextView topButtonLeft;
	private TextView topButtonRight;

	private TextView title_bar;

	private PoemEntry mPoemEntry;
	// 用户上榜提示
	private TextView userHint;

	// 显示对错的星星
	private LinearLayout starContainer;

	private static final int DIALOG = 1;
	private static final int SETPROGRESS = 2;
	private static final int TIMEOUT = 3;
	private static final int CHANGE_ITEM = 5;

	private static final int NUMBER_DEFAULT = 0;
	private static final int POSITION_DEFAULT = 0;

	private static final int TOTALPROGRESS = 50;

	private static final int MAX_SCORE = 100;

	/**
	 * Handles the reply to ScoreSelect: a loading view keyed by soleCode covers the request from
	 * onStart to onFinish, and a 200 reply whose parsed model has errorCode 0 opens
	 * UserTopActivity with that model and finishes this screen.
	 */
	private AsyncHttpResponseHandler submitScoreHandler = new AsyncHttpResponseHandler() {
		final long soleCode = ClassUtils.getSoleCode(GamingActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(PoemGamingActivity.this, soleCode);
			super.onStart();
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
			super.onFinish();
		}

		@Override
		public void onSuccess(String content) {

		}

		public void onSuccess(int statusCode, Header[] headers, String content) {
			super.onSuccess(statusCode, headers, content);
			// A non-200 status and an unparsable body toast the same message; a parsed model with
			// a nonzero errorCode does nothing.
			if (statusCode == 200) {
				ListTopModel mListTopModel = QuestionDataUtil
						.parseListTopModel(content);
				if (mListTopModel != null) {
					int errorCode = mListTopModel.errorCode;

					if (errorCode == 0) {
						Intent mIntent = new Intent(PoemGamingActivity.this,
								UserTopActivity.class);
						mIntent.putExtra(UserTopActivity.LEITAI_TOP_MODELS, mListTopModel);
						PoemGamingActivity.this.startActivity(mIntent);
						PoemGamingActivity.this.finish();
					}

				} else {
					ToastUtil.showShort(PoemGamingActivity.this, "获取排名失败");
				}
			} else {
				ToastUtil.showShort(PoemGamingActivity.this, "获取排名失败");
			}
		}

		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);

		}

		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);

		}

	};
	/**
	 * Created on the main thread along with the activity, so change runs there even though
	 * changeRunnable posts from a worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CHANGE_ITEM) {
				change();
			}
		}
	};

	/**
	 * Passed to the scale-in in change so the four answers ignore taps while the next question
	 * animates in, and accept them again when it ends.
	 */
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			answerA.setEnabled(false);
			answerB.setEnabled(false);
			answerC.setEnabled(false);
			answerD.setEnabled(false);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			answerA.setEnabled(true);
			answerB.setEnabled(true);
			answerC.setEnabled(true);
			answerD.setEnabled(true);
		}
	};

	/**
	 * Run on a thread of its own, so the 500 ms sleep passes off the main thread before
	 * CHANGE_ITEM is queued to handler and the next question is shown.
	 */
	private Runnable changeRunnable = new Runnable() {

		@Override
		public void run() {
			try {

				Thread.sleep(500);

				Message mMessage = Message.obtain();
				mMessage.what = CHANGE_ITEM;
				handler.sendMessage(mMessage);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_game_board_layout);
		initViews();
		init();
	}

	private void initViews() {

		starContainer = (LinearLayout) findViewById(R.id.starContainer);
		againSelect = (TextView) findViewById(R.id.againSelect);
		againSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				againSelect();
			}
		});
		gameArea = (LinearLayout) findViewById(R.id.gameArea);
		questionNumber = (TextView) findViewById(R.id.questionNumber);
		questionTitle = (TextView) findViewById(R.id.questionTitle);
		scoreText = (TextView) findViewById(R.id.scoreText);
		// 排名: the end panel's ranking button sends the score
		scoreText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScoreSelect();
			}
		});
		timeText = (TextView) findViewById(R.id.timeText);
		recordSelect = (TextView) findViewById(R.id.recordSelect);
		recordSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recordSelect();
			}
		});
		topButtonLeft = (TextView) findViewById(R.id.topButtonLeft);
		title_bar = (TextView) findViewById(R.id.title_bar);
		backSelect = (TextView) findViewById(R.id.backSelect);
		backSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backSelect();
			}
		});
		selfSort = (TextView) findViewById(R.id.selfSort);
		userHint = (TextView) findViewById(R.id.userHint);
		topButtonRight = (TextView) findViewById(R.id.topButtonRight);
		answerA = (RadioButton) findViewById(R.id.answerA);
		answerB = (RadioButton) findViewById(R.id.answerB);
		answerC = (RadioButton) findViewById(R.id.answerC);
		answerD = (RadioButton) findViewById(R.id.answerD);
		questionBoard = (RadioGroup) findViewById(R.id.questionBoard);
		gameEnd = (RelativeLayout) findViewById(R.id.gameEnd);
		questionContainner = (RelativeLayout) findViewById(R.id.questionContainner);
		findViewById(R.id.back_view1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Expects the extras bundle to be present; without a PoemEntry it only toasts a load failure
	 * and gameData stays null, so no round starts.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		mPoemEntry = (PoemEntry) bundle.get(POEM_BODY);
		if (mPoemEntry != null) {
			initPoemQuestion();
		} else {
			ToastUtil.showShort(this, "加载失败！");
		}

		((TextView) findViewById(R.id.title)).setText(R.string.poem_game);

	}

	// 初始化
	void init() {
		topButtonLeft.setVisibility(View.VISIBLE);
		title_bar.setVisibility(View.GONE);
		animationController = new AnimationController();
		topButtonRight.setVisibility(View.GONE);

		// A
		answerA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					judge("A");
				}
			}
		});
		// B
		answerB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					judge("B");
				}
			}
		});
		// C
		answerC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					judge("C");
				}
			}
		});
		// D
		answerD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					judge("D");
				}
			}
		});

		topButtonLeft.setText("唐诗擂台");

		// Fixed grade 1 and semester 0 are the values ScoreSelect submits with the score.
		gradeID = 1;
		// 0代表上学期
		semeterID = 0;

		SoundPlayer.init(this);
		initData();
	}

	private void initPoemQuestion() {
		topButtonRight.setVisibility(View.VISIBLE);

		gameArea.setVisibility(View.VISIBLE);
		// startGame shuffles this list in place and reads its first entry, so an empty list throws
		// there.
		gameData = mPoemEntry.getmAnswers();
		startGame();
	}

	void recordSelect() {

		String title = getResources().getString(R.string.share_title2);
		// share_title2 is filled with the game name and the current total, e.g. a round ending at
		// 80 points puts 80 into the text given to showShareDialog.
		String format = String.format(title,
				getResources().getString(R.string.poem_game), mAllScore);
		String url = "https://share.example/wenwa.html";
		showShareDialog(url, getResources().getString(R.string.title1), format);
	}

	/**
	 * Sends the current total as plain text to any app that accepts ACTION_SEND, started in a new
	 * task.
	 */
	public void share() {
		// 分享代码
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "学习宝盒");
		intent.putExtra(Intent.EXTRA_TEXT, "小伙伴们， 我正在玩学习宝盒的唐诗擂台,获得成绩 " + mAllScore
				+ " 分,你想来挑战我吗？ " + "http://www.download.example/phone.html");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	void ScoreSelect() {

		// A zero total is never submitted; only a toast is shown.
		if (mAllScore != 0) {

			// Created on the first submission and reused for later ones on this screen.
			if (mQuestionController == null) {
				mQuestionController = new QuestionController();
			}

			mQuestionController.submitUserScore(submitScoreHandler,
					MenuFragment.POEM_ID, gradeID, semeterID,
					SharedUtils.getUserID(this), useTime, mAllScore);
		} else {
			ToastUtil.showShort(this, "当前分数为0");
		}

	}

	/**
	 * Hides the end panel, clears counters and stars, then reshuffles and restarts the timer, so a
	 * replay gets a new question order and a new time.
	 */
	void againSelect() {
		gameEnd.setVisibility(View.GONE);
		resetGame();
		startGame();
	}

	/**
	 * The answers are re-enabled here because showGameEndDialog disabled them.
	 */
	private void resetGame() {
		answerA.setEnabled(true);
		answerB.setEnabled(true);
		answerC.setEnabled(true);
		answerD.setEnabled(true);
		starContainer.removeAllViews();
		questionNumber.setText("1");
		CHANCE = 0;
		mAllScore = 0;
		progressBarValue = 0;
		totalRight = 0;
		cPosition = 0;
	}

	private void startGame() {
		startTime = System.currentTimeMillis();
		Collections.shuffle(gameData);
		initItems(gameData.get(0));
		questionNumber.setText("1");
	}

	private void showGameEndDialog() {
		answerA.setEnabled(false);
		answerB.setEnabled(false);
		answerC.setEnabled(false);
		answerD.setEnabled(false);
		// useTime stays in milliseconds for submission; the label shows whole seconds by integer
		// division, e.g. 83450 ms shows 83.
		useTime = System.currentTimeMillis() - startTime;
		timeText.setText(useTime / 1000 + "秒");
		selfSort.setText(mAllScore + "");

		gameEnd.setVisibility(View.VISIBLE);

		if (totalRight >= MAX_RIGHT_NUM) {
			userHint.setText("小伙伴您太厉害了，全对了！！");
		} else {
			userHint.setText("本次攻擂还有" + (MAX_RIGHT_NUM - totalRight)
					+ "道题没有答对哦，再接再厉！");
		}
	}

	/**
	 * Runs on the main thread after the 500 ms pause. It resets CHANCE so the new question starts
	 * at index 0 into scores, then loads the entry at cPosition, which judge has already advanced.
	 */
	private void change() {
		animationController.scaleIn(questionContainner, 500, 0,
				mAnimationListener);
		CHANCE = 0;
		initItems(gameData.get(cPosition));
	}

	private void initItems(PoemQuestion item) {

		questionTitle.setText(item.getQuestion_content());
		initAnswerItem(item.getItem_a(), answerA);
		initAnswerItem(item.getItem_b(), answerB);
		initAnswerItem(item.getItem_c(), answerC);
		initAnswerItem(item.getItem_d(), answerD);
	}

	/**
	 * clearCheck comes first so the previous pick is unchecked; otherwise picking the same letter
	 * on the next question would not fire its listener. Blank or whitespace-only text hides the
	 * button with INVISIBLE, keeping its space in the layout, and null content throws on trim.
	 */
	private void initAnswerItem(String content, RadioButton btn) {
		questionBoard.clearCheck();
		if (!TextUtils.isEmpty(content.trim())) {
			btn.setVisibility(View.VISIBLE);
			btn.setText(content);
		} else {
			btn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Compares the letter case-insensitively with the question's answer, e.g. an answer "b"
	 * matches a tap on B. A right pick adds scores[CHANCE] and advances. A wrong pick raises
	 * CHANCE and, once it reaches MAX_CHANCE, adds scores[MAX_CHANCE] and advances. Advancing
	 * before the last index starts changeRunnable and adds a star; at index MAX_POSITION - 1 the
	 * end panel opens instead.
	 */
	private void judge(String text) {
		if (gameData.get(cPosition).getAnswer().toLowerCase()
				.equals(text.toLowerCase())) {

			SoundPlayer.playsound(R.raw.arena_rightsounds);
			totalRight++;
			mAllScore = mAllScore + scores[CHANCE];
			if (cPosition < (MAX_POSITION - 1)) {
				cPosition++;
				new Thread(changeRunnable).start();
				insertStar(true);
			} else {
				if (totalRight >= MAX_RIGHT_NUM && mAllScore == MAX_SCORE) {
					showGameEndDialog();
				} else {
					showGameEndDialog();
				}
			}
		} else {

			SoundPlayer.playsound(R.raw.arena_wrongsound);
			CHANCE++;
			if (CHANCE >= MAX_CHANCE) {
				mAllScore = mAllScore + scores[MAX_CHANCE];
				if (cPosition < (MAX_POSITION - 1)) {

					cPosition++;

					new Thread(changeRunnable).start();
					insertStar(false);
				} else {
					showGameEndDialog();
				}
			}

		}
		// Shown one-based: index 0 shows 1, and after the last question cPosition stays at 9, so
		// 10 remains.
		questionNumber.setText((cPosition + 1) + "");
	}

	/**
	 * Appends a red star for a right answer and a dark one for a wrong answer, in answer order;
	 * resetGame removes them all.
	 */
	private void insertStar(boolean isRight) {
		ImageView star = new ImageView(this);
		if (isRight) {
			star.setImageResource(R.drawable.arena_star_red);
		} else {
			star.setImageResource(R.drawable.arena_star_dark);
		}
		starContainer.addView(star);

	}

	void backSelect() {
		finish();
	}
}
