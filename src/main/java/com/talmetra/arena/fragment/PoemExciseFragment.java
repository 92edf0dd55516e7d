/*
 * Runs a timed ten-question multiple-choice round on poems. startGame shuffles mData, takes the
 * first ten questions and starts a Timer whose background task posts progress ticks to the handler
 * on the thread that built the fragment. The four answer buttons feed judge, which scores the
 * answer and advances cPosition through changeRunnable. After the last question, or when time runs
 * out, a dialog appears whose retry button calls resetGame and then startGame. Position, score,
 * tries and the timer are kept in fields across these calls.
 */
package com.talmetra.arena.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.PoemActivity;
import com.talmetra.arena.module.Question;
import com.talmetra.arena.widget.VerticalProgressBar;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PoemExciseFragment extends Fragment {

	protected ProgressBar pbar;
	protected VerticalProgressBar timeProgress;
	protected TextView questionNumber;
	protected TextView questiontext;
	protected Button aswA;
	protected Button aswB;
	protected Button aswC;
	protected Button aswD;
	protected LinearLayout questionBoard;
	private int progressBarValue = 0;
	private static final int POSITION_DEFAULT = 0;
	private static final int NUMBER_DEFAULT = 0;
	private static final int TOTALPROGRESS = 50;
	private static final int MAX_SCORE = 100;
	private static final int MAX_RIGHT_NUM = 10;
	private static final int MAX_POSITION = 10;
	private int cPosition = POSITION_DEFAULT;
	private int totalRight = NUMBER_DEFAULT;
	/**
	 * Static, so the flag is shared by every instance of this fragment; it is set true only by the
	 * timeout message and cleared by resetGame.
	 */
	private static boolean OVERTIME;
	private List<Question> mData;

	private PoemActivity mPoemActivity_;
	private int mAllScore = 0;
	private int CHANCE = 0;
	private int MAX_CHANCE = 1;
	private List<Question> mGameData;
	/**
	 * Points indexed by CHANCE, the count of failed tries on the current question; CHANCE returns
	 * to 0 on every question change.
	 */
	private int[] scores = new int[] { 10, 8, 5, 0 };
	private int subject_id = -1;

	private static final int SETPROGRESS = 2;
	private static final int TIMEOUT = 3;// 倒计时标识
	private static final int CHANGE_ITEM = 5;

	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Retaining the instance keeps the game fields and the timer across activity recreation.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.arena_poem_excise_layout, null);

		initViews(root);
		return root;
	}

	private void initViews(View root) {
		questiontext = (TextView) root.findViewById(R.id.questiontext);
		questionNumber = (TextView) root.findViewById(R.id.questionNumber);
		timeProgress = (VerticalProgressBar) root
				.findViewById(R.id.timeProgress);
		pbar = (ProgressBar) root.findViewById(R.id.pbar);
		questionBoard = (LinearLayout) root.findViewById(R.id.questionBoard);
		aswA = (Button) root.findViewById(R.id.aswA);
		aswA.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				aswA();
			}
		});
		aswB = (Button) root.findViewById(R.id.aswB);
		aswB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aswB();
			}
		});
		aswC = (Button) root.findViewById(R.id.aswC);
		aswC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				aswC();
			}
		});
		aswD = (Button) root.findViewById(R.id.aswD);
		aswD.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aswD();
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		mPoemActivity_ = (PoemActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Cancelling the old timer matters because startGame always creates a new one; without this,
	 * two timers would tick the same progress value.
	 */
	private void resetGame() {
		questionNumber.setText("");
		CHANCE = 0;
		mAllScore = 0;
		OVERTIME = false;
		progressBarValue = POSITION_DEFAULT;
		totalRight = NUMBER_DEFAULT;
		cPosition = POSITION_DEFAULT;
		if (timer != null) {
			timer.cancel();
		}
	}

	private void change() {
		CHANCE = 0;
		initItems(mGameData.get(cPosition));
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * ticks from the background Timer thread are applied to the views there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SETPROGRESS: {
				int position = (Integer) msg.obj;
				timeProgress.setProgress(position);
			}
				break;
			case CHANGE_ITEM: { // 改变画面
				change();
			}
				break;
			case TIMEOUT:// 倒计时结束
				// The timer is stopped first so no further ticks arrive while the dialog is up;
				// OVERTIME then blocks the all-right dialog for a late final answer.
				timer.cancel();
				OVERTIME = true;
				showTimeOverDialog();
				break;
			default:
				break;
			}
		};
	};

	private Runnable changeRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = Message.obtain();
			msg.what = CHANGE_ITEM;
			handler.sendMessage(msg);
		}
	};

	private void initItems(Question question) {
		questiontext.setText(question.getQuestionDetail());
		aswA.setText("A." + question.getItemA());
		aswB.setText("B." + question.getItemB());
		aswC.setText("C." + question.getItemC());
		aswD.setText("D." + question.getItemD());
	}

	private void startGame() {
		timeProgress.setMax(TOTALPROGRESS);
		// Shuffling reorders mData in place, and subList is a view of its first ten items, so
		// mData must hold at least MAX_POSITION questions or subList throws.
		Collections.shuffle(mData);
		mGameData = mData.subList(0, MAX_POSITION);
		Question q = mGameData.get(POSITION_DEFAULT);
		initItems(q);
		System.out.println("size:" + mGameData.size());
		timeTimer();

	}

	private void timeTimer() {
		timer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Ticks run once a second starting at time zero. Values 0 through 49 are sent as
				// progress, and on the fifty-first tick, about 50 seconds in, the value equals
				// TOTALPROGRESS and TIMEOUT is sent instead, so progressBarValue never goes past
				// 50.
				if (progressBarValue == TOTALPROGRESS) {
					// 发送倒计时结束是消息
					handler.sendEmptyMessage(TIMEOUT);
				} else {
					Message msg = Message.obtain();
					msg.obj = progressBarValue;
					msg.what = SETPROGRESS;
					handler.sendMessage(msg);
					progressBarValue++;
				}

			}
		};
		// 每隔1000ms执行一次timertask
		timer.schedule(task, 0, 1000);
	}

	// 时间到时弹出的提示框
	public void showTimeOverDialog() {
		// 时间到时的对话框
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
		mBuilder.setTitle("温馨提示；");
		mBuilder.setMessage("时间已到，不服再来？");
		mBuilder.setPositiveButton("不服", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				resetGame();
				startGame();
			}
		});
		mBuilder.setNegativeButton("服了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		mBuilder.setCancelable(false);
		mBuilder.create().show();
	}

	// 游戏结束展示的dialog
	private void showGameOverDialog() {
		timer.cancel();
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
		mBuilder.setTitle("温馨提示：");
		mBuilder.setMessage("您打擂成绩差强人意，是否再来");
		mBuilder.setPositiveButton("再来", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				resetGame();
				startGame();
			}

		});
		mBuilder.setNegativeButton("下回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		mBuilder.setCancelable(false);
		mBuilder.create().show();
	}

	// 答对所有题弹出的dialog
	private void showAllRightDialog() {
		if (OVERTIME) {
			return;
		}
		timer.cancel();
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
		mBuilder.setTitle("温馨提示：");
		mBuilder.setMessage("好塞雷啊，你太棒了!");
		mBuilder.setPositiveButton("承让承让",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		mBuilder.setCancelable(false);
		mBuilder.create().show();
	}

	// 判断答题结果的函数
	private void judge(String selected) {
		if (mGameData.get(cPosition).getItemAnswer().equals(selected)) {// 答对了
			totalRight++;
			// A right answer is always judged with CHANCE at 0, so it adds scores[0], 10 points;
			// ten right answers reach MAX_SCORE of 100.
			mAllScore = mAllScore + scores[CHANCE];
			// MAX_POSITION - 1 is 9, the index of the last question, so positions 0 to 8 advance
			// and position 9 ends the round.
			if (cPosition < MAX_POSITION - 1) {
				cPosition++;
				// Posting through the handler makes change run after this method has finished,
				// including the counter update below.
				handler.post(changeRunnable);
			} else {// 答到了最后一题
				if (totalRight >= MAX_RIGHT_NUM && mAllScore == MAX_SCORE) {// 所有题目都答对了
					showAllRightDialog();
				} else {
					showGameOverDialog();
				}
			}
		} else {
			CHANCE++;
			// With MAX_CHANCE at 1, a single wrong answer uses up the question: scores[MAX_CHANCE]
			// is added, and the round either moves on or ends.
			if (CHANCE >= MAX_CHANCE) {
				mAllScore += scores[MAX_CHANCE];
				if (cPosition < MAX_POSITION - 1) {
					cPosition++;
					handler.post(changeRunnable);
				} else {
					showGameOverDialog();
				}
			}
		}
		// Shows the one-based number of the current question; after moving from index 0 to 1 it
		// reads 2, and on the last question it stays at 10.
		questionNumber.setText(cPosition + 1 + "");
	}

	void aswA() {
		judge("A");
	}

	void aswB() {
		judge("B");
	}

	void aswC() {
		judge("C");
	}

	void aswD() {
		judge("D");
	}

}
