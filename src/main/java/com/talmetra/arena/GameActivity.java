/*
 * Runs a timed quiz of up to ten questions for one subject. init reads the subject id and
 * loadGameData fetches questions; loadQuestionHandler parses a successful reply and calls
 * startGame, which shuffles, keeps up to ten questions, shows the first and starts a one-second
 * Timer. The timer thread sends messages to handler, which moves timeProgress on the main thread
 * and shows the timeout dialog after fifty ticks. Each answer button goes through judge, which
 * scores the click and either queues the next question through changeRunnable or ends the round
 * with a dialog; retrying runs resetGame then startGame.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.MusicTools.SoundPlayer;
import com.talmetra.arena.controller.QuestionController;
import com.talmetra.arena.json.QuestionDataUtil;
import com.talmetra.arena.module.Question;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.ToastUtil;
import com.talmetra.arena.widget.VerticalProgressBar;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends Activity {

	private List<Question> mData;
	private List<Question> mGameData;
	private int progressBarValue = 0;
	private int cPosition = 0;
	private int totalRight = 0;
	private int mAllScore = 0;
	/**
	 * Counts wrong attempts on the current question and serves as the index into scores; change
	 * resets it to zero.
	 */
	private int CHANCE = 0;
	private int MAX_CHANCE = 1;
	/**
	 * With MAX_CHANCE at 1, a correct first answer earns scores[0] = 10 and a missed question
	 * earns scores[1] = 8, so ten questions give at most 100.
	 */
	private int[] scores = { 10, 8, 5, 0 };
	private Timer timer;
	/**
	 * Static, so it is shared across instances; it is set on timeout and checked by
	 * showAllRightDialog.
	 */
	private static boolean OVERTIME;
	private int subject_id = -1;

	private final static int POSITION_DEFAULT = 0;
	private final static int NUMBER_DEFAULT = 0;
	private final static int MAX_POSITION = 10;
	private final static int MAX_SCORE = 100;
	private final static int MAX_RIGHT_NUM = 10;

	private static final int SETPROGRESS = 2; 
	private static final int TIMEOUT = 3;  
	private static final int CHANGE_ITEM = 5;
	protected TextView questiontext;
	protected Button aswA;
	protected Button aswB;
	protected Button aswC;
	protected Button aswD;
	protected TextView questionNumber;
	protected TextView title_bar;
	protected TextView topButtonLeft;
	protected LinearLayout questionBoard;
	protected ProgressBar pbar;
	protected VerticalProgressBar timeProgress;
	
	/**
	 * Timer ticks per round; at one tick per second, a round lasts about fifty seconds.
	 */
	private static final int TOTALPROGRESS = 50;

	/**
	 * Sends CHANGE_ITEM through handler, so the next question is shown in a later main-thread pass
	 * rather than inside judge.
	 */
	private Runnable changeRunnable = new Runnable() {

		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = CHANGE_ITEM;
			handler.sendMessage(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_game_broad);
		initViews();
		init();
	}

	private void initViews() {
		questiontext = (TextView) findViewById(R.id.questiontext);
		questionNumber= (TextView) findViewById(R.id.questionNumber);
		topButtonLeft = (TextView) findViewById(R.id.topButtonLeft);
		title_bar = (TextView) findViewById(R.id.title_bar);
		timeProgress = (VerticalProgressBar) findViewById(R.id.timeProgress);
		pbar = (ProgressBar) findViewById(R.id.pbar);
		questionBoard = (LinearLayout) findViewById(R.id.questionBoard);
		aswA = (Button) findViewById(R.id.aswA);
		aswB =  (Button) findViewById(R.id.aswB);
		aswC = (Button) findViewById(R.id.aswC);
		aswD= (Button) findViewById(R.id.aswD);
		
		aswA.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aswA();
			}
		});
		
		aswB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aswB();
			}
		});
		aswC.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aswC();
			}
		});
		aswD.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aswD();
			}
		});
		
		findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	void init() {
		SoundPlayer.init(GameActivity.this);
		title_bar.setVisibility(View.GONE);
		topButtonLeft.setVisibility(View.VISIBLE);
		topButtonLeft.setText("其他擂台");
		timeProgress.setMax(TOTALPROGRESS);
		Intent data = getIntent();
		subject_id = data.getIntExtra(ArenaMainActivity.LEITAI_SUBJECT_ID, -1);
		// Without a subject id, no fetch starts and no round begins.
		if(-1 != subject_id){
			loadGameData(subject_id);
		}
	}

	/**
	 * Clears the counters and stops the old timer; the retry buttons call it before startGame,
	 * which creates a new timer.
	 */
	private void resetGame(){
		questionNumber.setText("");
		CHANCE = NUMBER_DEFAULT;
		mAllScore = NUMBER_DEFAULT;
		OVERTIME = false;
		progressBarValue = POSITION_DEFAULT;
		totalRight = NUMBER_DEFAULT;
		cPosition = POSITION_DEFAULT;
		if(timer !=null)
			timer.cancel();
	}
	
	private void change() {//更新题目
		CHANCE = 0;
		initItems(mGameData.get(cPosition));
	}
	
	//初始化题目以及四个选项的对应题
	private void initItems(Question post){
		questiontext.setText(post.getQuestionDetail());
		aswA.setText("A."+post.getItemA());
		aswB.setText("B."+post.getItemB());
		aswC.setText("C."+post.getItemC());
		aswD.setText("D."+post.getItemD());
	}

	/**
	 * Shuffles mData and keeps the first min(10, size) questions as mGameData, a view of that
	 * list, so a fetch of 7 questions gives a 7-question round; get(0) relies on the caller
	 * passing a non-empty list.
	 */
	private void startGame() {
		//随机重新排序
		Collections.shuffle(mData);
		//随机获取10道题（不足10道时取全部）
		mGameData = mData.subList(0, Math.min(MAX_POSITION, mData.size())); 
		//重新载入第一题 
		initItems(mGameData.get(0));
		
		System.out.println("size:"+mGameData.size());
		//启动时钟任务 1秒送一个handler消息 
		timer = new Timer(true);
		// Runs on the timer's daemon thread from a zero delay: ticks 0 to 49 each send SETPROGRESS
		// and count up, and the run that finds 50 sends TIMEOUT.
		timer.schedule(new TimerTask() {
			@Override
			public void run() { 
				if (progressBarValue == TOTALPROGRESS){
					handler.sendEmptyMessage(TIMEOUT);
				} else { 
					Message message = Message.obtain();
					message.obj = progressBarValue;
					message.what = SETPROGRESS;
					handler.sendMessage(message);
					progressBarValue++;
				}
			}
		}, 0, 1000);
	}
	/**
	 * Runs on the main thread, so every view update that the timer requests passes through here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SETPROGRESS://设置进度条的值
				int i = (Integer) msg.obj;
				timeProgress.setProgress(i);
				break;
			case TIMEOUT:
				// Stops further ticks and marks the round as timed out before asking the player to
				// retry.
				timer.cancel();
				OVERTIME = true;
				showTimeOverDialog();
				break;
			case CHANGE_ITEM: //点击某个答案后判断是否正确, 正确或错误达一定次数后 使用中断器来跳转到下一题(重新载入题目)
				change();
				break;
			default:
				break;
			}

		}

	};

	public void showTimeOverDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(GameActivity.this);
		dialog.setTitle("温馨提示；");
		dialog.setMessage("时间已到，不服再来？");
		dialog.setPositiveButton("不服", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resetGame();
				startGame();
			}
		});
		dialog.setNegativeButton("服了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}

	private void showGameOverDialog(){
		timer.cancel();
		AlertDialog.Builder dialog = new AlertDialog.Builder(GameActivity.this);
		dialog.setTitle("温馨提示：");
		dialog.setMessage("您打擂成绩差强人意，是否再来");
		dialog.setPositiveButton("再来", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resetGame();
				startGame();
			}
		});
		dialog.setNegativeButton("下回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}
	
	private void showAllRightDialog(){
		if(OVERTIME)
			return;
		timer.cancel();
		AlertDialog.Builder dialog = new AlertDialog.Builder(GameActivity.this);
		dialog.setTitle("温馨提示：");
		dialog.setMessage("好塞雷啊，你太棒了!");
		dialog.setPositiveButton("承让承让", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(timer !=null){
			timer.cancel();
			timer = null;
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		if(timer !=null)
			timer.cancel();
		// Drops queued progress, timeout and change messages, so none reach the views of a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * clickItemAlphabet-点击的选项字母
	 * */
	private void judge(String clickItemAlphabet){
		if(mGameData.get(cPosition).getItemAnswer().equals(clickItemAlphabet)){ //pass
			SoundPlayer.playsound(R.raw.arena_rightsounds);
			totalRight++;
			mAllScore += scores[CHANCE];
			// Advances only while a later question exists; on the last question, the round ends
			// here.
			if(cPosition < mGameData.size()-1 ){
				cPosition++;
				handler.post(changeRunnable);
			}else {
				// For ten questions, this needs totalRight 10 and mAllScore 100, meaning no miss
				// anywhere in the round.
				if (totalRight >= mGameData.size() && mAllScore == mGameData.size() * scores[0]) { //all right
					showAllRightDialog();
				}else{
					showGameOverDialog();
				}
			}
			
		}else{//not pass
			SoundPlayer.playsound(R.raw.arena_wrongsound);
			CHANCE++;
			// One wrong answer exhausts the question: it scores scores[1] = 8 and play moves on,
			// or the round ends if this was the last question.
			if (CHANCE >= MAX_CHANCE) {
				mAllScore += scores[MAX_CHANCE];
				if (cPosition < mGameData.size() - 1) {
					cPosition++;
					handler.post(changeRunnable);
				} else {
					showGameOverDialog();
				}
			}
		}
		// Shows cPosition + 1, which after advancing is the number of the question now being
		// loaded.
		questionNumber.setText(""+(cPosition+1));
		
	}

	
	void aswA(){
		judge("A");
	}
	
	void aswB(){
		judge("B");
	}
	
	void aswC(){
		judge("C");
	}
	
	void aswD(){
		judge("D");
	}
	
	private AsyncHttpResponseHandler loadQuestionHandler = new AsyncHttpResponseHandler() {

		// Shows pbar for the duration of the fetch.
		public void onStart() {
			pbar.setVisibility(View.VISIBLE);
			super.onStart();
		};

		public void onFinish() {
			pbar.setVisibility(View.GONE);
			super.onFinish();
		};

		@Override
		public void onSuccess(String response) {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			// Only an HTTP 200 reply with at least one parsed question reveals the board and
			// starts play; any other success leaves the screen waiting.
			if(statusCode==200){
				mData = QuestionDataUtil.parseQuestionList(content);
				if(null != mData && mData.size()>0){
					questionBoard.setVisibility(View.VISIBLE);
					startGame();
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtil.showShort(GameActivity.this, "数据加载失败");
			finish();
		}
	};
	
	private void loadGameData(int subjectId){
		new QuestionController().fetchCDayQuestions(loadQuestionHandler,subjectId);
	}
	
}
