/*
 * Plays a quiz round for the subject, grade and semester passed in the launch intent. onCreate
 * binds the views. init then wires the four answer buttons to judge and requests the questions,
 * and the question handler stores the list and calls startGame. Each pick goes through judge,
 * which scores it, adds a star and opens the explanation panel. That panel's button calls
 * nextQuestion, which either moves cPosition on through change or opens the end panel. From the
 * end panel the player can replay the same list reshuffled, submit the score for a ranking, or
 * share it.
 */
package com.talmetra.arena;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.talmetra.arena.json.QuestionDataUtil;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.arena.module.ListQuestionModule;
import com.talmetra.arena.module.ListTopModel;
import com.talmetra.arena.module.Question;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.AnimationController;
import com.talmetra.arena.tools.ClassUtils;
import com.talmetra.arena.tools.SharedUtils;
import com.talmetra.arena.tools.ToastUtil;
import com.talmetra.arena.widget.LoadingView;

import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * Runs one ten-question arena round (all of them when fewer came). The question list is fetched on
 * create, shuffled, and walked by cPosition 0..9. Each finished question adds a star, and the end
 * panel shows time, score and right count.
 */
public class GamingActivity extends BangActivity {

    /**
     * Caps how many entries of the shuffled list one round uses: nextQuestion and showQuestionNext
     * both bound cPosition by min(10, list size) - 1.
     */
    private static final int MAX_POSITION = 10;
    /**
     * Same cap for the end panel's all-right check, so a list of 4 needs 4 right, not 10.
     */
    private static final int MAX_RIGHT_NUM = 10;
    private static final int POSITION_DEFAULT = 0;
    private static final int DIALOG = 1;
    private static final int NUMBER_DEFAULT = 0;

    private LinearLayout starContainer;
    private LinearLayout gameArea;
    private TextView questionNumber;
    private TextView questionTitle;
    private TextView scoreText;
    private TextView timeText;

    private TextView recordSelect;
    private TextView topButtonLeft;
    private TextView title_bar;
    private TextView backSelect;
    private TextView selfSort;
    private TextView userHint;
    private TextView againSelect;
    private TextView nextQuestion;
    private TextView detailText;

    private AnimationController animationController;
    private RadioButton answerA;
    private RadioButton answerB;
    private RadioButton answerC;
    private RadioButton answerD;
    private RelativeLayout gameEnd;
    private RelativeLayout questionContainner;
    private RadioGroup questionBoard;

    private Question mCurrentQuestion;

    private QuestionController mQuestionController;
    /**
     * Index into gameData of the question on screen. change and judge read it, and resetGame puts
     * it back to 0.
     */
    private int cPosition = POSITION_DEFAULT;
    private List<Question> gameData;

    private int progressBarValue = 0;
    /**
     * totalRight counts right picks and drives the end hint. mAllScore sums the points taken from
     * scores and is what ScoreSelect submits and recordSelect shares.
     */
    private int totalRight = 0;
    private int mAllScore = 0;
    /** 每题答题次数 */
    private int CHANCE = 0;
    /**
     * Wrong picks allowed per question. At 1 the first wrong pick settles the question, so a right
     * pick is always judged with CHANCE at 0.
     */
    private int MAX_CHANCE = 1;
    private ItemModel mItemModel;
    private int gradeID;
    private int semeterID;
    /**
     * Milliseconds from startGame to the end panel, shown in seconds and sent with the score.
     */
    private long useTime;

    /**
     * Points for a right pick, indexed by CHANCE (wrong picks already made on that question). The
     * last entry is added when a question is lost. With MAX_CHANCE 1 only 10 and 0 are reached.
     */
    private int[] scores = {10,5,0};
    private TextView tipText;
    private TextView answerTitleShow;

    private TextView answerAShow;
    private TextView answerBShow;
    private TextView answerCShow;
    private TextView answerDShow;

    private ImageView answerRule;
    private ImageView answerIcon;

    /**
     * Receives ScoreSelect's upload. soleCode keys the loading overlay so that onFinish hides the
     * same one onStart showed.
     */
    private AsyncHttpResponseHandler submitScoreHandler = new AsyncHttpResponseHandler() {

        final long soleCode = ClassUtils.getSoleCode(GamingActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(GamingActivity.this, soleCode);
            super.onStart();
        }

        @Override
        public void onFinish() {
            LoadingView.hideLoading(soleCode);
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                String responseJSON) {
            super.onSuccess(statusCode, headers, responseJSON);

            // Only status 200 with a parsed body and errorCode 0 opens the ranking screen,
            // carrying the parsed module as an extra. Another errorCode does nothing, while an
            // unparsed body or another status toasts 获取排名失败.
            if (statusCode == 200) {
                ListTopModel module = QuestionDataUtil
                        .parseListTopModel(responseJSON);
                if (module != null) {
                    int errorCode = module.errorCode;

                    switch (errorCode) {
                    case 0:
                        Intent in = new Intent(GamingActivity.this,
                                UserTopActivity.class);
                        in.putExtra(UserTopActivity.LEITAI_TOP_MODELS, module);
                        startActivity(in);
                        break;
                    default:
                        break;
                    }

                } else {
                    ToastUtil.showShort(GamingActivity.this, "获取排名失败");
                }
            } else {
                ToastUtil.showShort(GamingActivity.this, "获取排名失败");
            }

        }

        @Override
        public void onSuccess(String content) {

        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
        }

    };

    /**
     * Keeps the four answers disabled while change's scale-in runs, so a pick can't be judged on a
     * half-shown question. They come back on at onAnimationEnd.
     */
    private AnimationListener mAnimationListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation arg0) {

            answerA.setEnabled(false);
            answerB.setEnabled(false);
            answerC.setEnabled(false);
            answerD.setEnabled(false);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            answerA.setEnabled(true);
            answerB.setEnabled(true);
            answerC.setEnabled(true);
            answerD.setEnabled(true);
        }
    };
    /**
     * Explanation panel shown once a question is settled. judge treats it being visible as
     * "already answered", so it must be hidden before the next pick counts.
     */
    private View QuestionNext;

    /**
     * Receives the question list that loadQuestion requests.
     */
    private AsyncHttpResponseHandler getQuestionHandler = new AsyncHttpResponseHandler() {

        final long soleCode = ClassUtils.getSoleCode(GamingActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(GamingActivity.this, soleCode);
            super.onStart();
        }

        @Override
        public void onFinish() {
            LoadingView.hideLoading(soleCode);
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                String responseJSON) {
            super.onSuccess(statusCode, headers, responseJSON);

            // A status other than 200 or a failed request closes the screen with a toast. A 200
            // whose body doesn't parse, or whose errorCode isn't 0, starts no game and keeps the
            // screen open.
            if (statusCode == 200) {
                ListQuestionModule module = QuestionDataUtil
                        .parseListQuestionModule(responseJSON);
                if (module != null) {
                    int errorCode = module.errorCode;

                    switch (errorCode) {
                    case 0:
                        // startGame reads index 0 and nextQuestion walks up to index 9, or to the
                        // last index of a shorter list.
                        gameData = module.getmList();
                        // startGame reads index 0, so the list needs at least one entry. A null
                        // list closes the screen instead.
                        if (gameData != null) {
                            gameArea.setVisibility(View.VISIBLE);
                            startGame();
                        } else {
                            ToastUtil.showShort(GamingActivity.this, "暂无题目数据");
                            finish();
                        }

                        break;
                    default:
                        break;
                    }

                }
            } else {
                ToastUtil.showShort(GamingActivity.this, "数据加载失败");
                finish();
            }

        }

        @Override
        public void onSuccess(String content) {

        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            ToastUtil.showShort(GamingActivity.this, "数据加载失败");
            finish();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initUI has to bind the views before init, which uses topButtonLeft, gameArea and the
        // answer buttons and starts the request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arena_game_board_layout);
        initUI();
        init();
    }

    private void initUI() {

        starContainer = (LinearLayout) findViewById(R.id.starContainer);
        gameArea = (LinearLayout) findViewById(R.id.gameArea);

        questionNumber = (TextView) findViewById(R.id.questionNumber);
        againSelect = (TextView) findViewById(R.id.againSelect);
        againSelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                againSelect();
            }
        });
        questionTitle = (TextView) findViewById(R.id.questionTitle);
        scoreText = (TextView) findViewById(R.id.scoreText);
        // 排名: the end panel's ranking button sends the score
        scoreText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScoreSelect();
            }
        });
        timeText = (TextView) findViewById(R.id.timeText);

        // 分享
        recordSelect = (TextView) findViewById(R.id.recordSelect);
        recordSelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                recordSelect();
            }
        });

        topButtonLeft = (TextView) findViewById(R.id.topButtonLeft);
        title_bar = (TextView) findViewById(R.id.title_bar);

        backSelect = (TextView) findViewById(R.id.backSelect);
        backSelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                backSelect();
            }
        });
        selfSort = (TextView) findViewById(R.id.selfSort);
        userHint = (TextView) findViewById(R.id.userHint);

        nextQuestion = (TextView) findViewById(R.id.nextQuestion);
        nextQuestion.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                nextQuestion();
            }
        });
        
        detailText = (TextView) findViewById(R.id.detailText);
        tipText = (TextView) findViewById(R.id.tipText);

        answerTitleShow = (TextView) findViewById(R.id.answerTitleShow);

        answerAShow = (TextView) findViewById(R.id.answerAShow);
        answerBShow = (TextView) findViewById(R.id.answerBShow);
        answerCShow = (TextView) findViewById(R.id.answerCShow);
        answerDShow = (TextView) findViewById(R.id.answerDShow);
        
        answerA = (RadioButton) findViewById(R.id.answerA);
        answerB = (RadioButton) findViewById(R.id.answerB);
        answerC = (RadioButton) findViewById(R.id.answerC);
        answerD = (RadioButton) findViewById(R.id.answerD);
        questionBoard = (RadioGroup) findViewById(R.id.questionBoard);

        gameEnd = (RelativeLayout) findViewById(R.id.gameEnd);

        questionContainner = (RelativeLayout) findViewById(R.id.questionContainner);

        answerRule = (ImageView) findViewById(R.id.answerRule);
        answerIcon = (ImageView) findViewById(R.id.answerIcon);

        QuestionNext = findViewById(R.id.QuestionNext);
        
        // Closes the screen the same way backSelect does.
        findViewById(R.id.back_view1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Runs from the 下一题/完成 button. Hiding the panel first is what lets judge accept picks again.
     * With a 3-question list the bound is min(10, 3) - 1 = 2: from positions 0 and 1 it advances,
     * and from 2 it ends the round.
     */
    void nextQuestion() {
        QuestionNext.setVisibility(View.GONE);
        // Positions run 0..9 (fewer for a shorter list). From the last one the button ends the
        // round instead of advancing, which makes ten questions per round.
        if(cPosition<Math.min(MAX_POSITION, gameData.size())-1){
            cPosition++;
            change();
        }else{
            showGameEndDialog();
        }
    }

    /**
     * Fills the explanation panel for the settled question. On the final position it relabels the
     * button 完成, which resetGame sets back to 下一题. The explanation is the question's note, or 答案为：
     * plus the answer letter when the note is empty. The question text and each option are
     * repeated, with empty ones hidden, and score appears in red via Html.fromHtml only for a
     * right pick.
     */
    private void showQuestionNext(boolean isRight,int score){
        if(cPosition==Math.min(MAX_POSITION, gameData.size())-1){
            nextQuestion.setText("完成");
        }
        QuestionNext.setVisibility(View.VISIBLE);
        String note = mCurrentQuestion.getNote();
        if(TextUtils.isEmpty(note)){
            detailText.setText("答案为：" + mCurrentQuestion.getItemAnswer());
        }else{
            detailText.setText(note);
        }
        
        String questionDetail = mCurrentQuestion.getQuestionDetail();
        if(!TextUtils.isEmpty(questionDetail)){
            answerTitleShow.setVisibility(View.VISIBLE);
            answerTitleShow.setText(questionDetail);
        }else{
            answerTitleShow.setVisibility(View.GONE);
        }
        
        String itemA = mCurrentQuestion.getItemA();
        if(!TextUtils.isEmpty(itemA)){
            answerAShow.setVisibility(View.VISIBLE);
            answerAShow.setText(itemA);
        }else{
            answerAShow.setVisibility(View.GONE);
        }

        String itemB = mCurrentQuestion.getItemB();
        if(!TextUtils.isEmpty(itemB)){
            answerBShow.setVisibility(View.VISIBLE);
            answerBShow.setText(itemB);
        }else{
            answerBShow.setVisibility(View.GONE);
        }
        
        String itemC = mCurrentQuestion.getItemC();
        if(!TextUtils.isEmpty(itemC)){
            answerCShow.setVisibility(View.VISIBLE);
            answerCShow.setText(itemC);
        }else{
            answerCShow.setVisibility(View.GONE);
        }
        
        String itemD = mCurrentQuestion.getItemD();
        if(!TextUtils.isEmpty(itemD)){
            answerDShow.setVisibility(View.VISIBLE);
            answerDShow.setText(itemD);
        }else{
            answerDShow.setVisibility(View.GONE);
        }
        
        
        if(isRight){
            answerRule.setImageResource(R.drawable.arena_user_right_role);
            answerIcon.setImageResource(R.drawable.arena_right_icon);
            
            tipText.setText(Html.fromHtml("好棒哦~~，本次得分<font color=red>"+score+"</font>分，再接再厉！"));
        }else{
            tipText.setText("没关系，请继续加油哦！");
            answerRule.setImageResource(R.drawable.arena_user_wrong_role);
            answerIcon.setImageResource(R.drawable.arena_wrong_icon);
        }
    }
    
    /**
     * Reads the launch intent, then loads. The item model sits in a Bundle stored under
     * LEITAI_ITEM_MODEL and is read again under that same key. Both b and mItemModel are
     * dereferenced at once, so both must be present. gradeID falls back to 1 and semeterID to 0
     * when absent.
     */
    void init() {
        topButtonLeft.setVisibility(View.VISIBLE);
        title_bar.setVisibility(View.GONE);

        animationController = new AnimationController();

        // Only a check (true) calls judge. The unchecks fired by clearCheck on the next question
        // are ignored.
        answerA.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean check) {
                if (check) {
                    judge("A");
                }
            }
        });

        answerB.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean check) {
                if (check) {
                    judge("B");
                }

            }
        });

        answerC.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean check) {
                if (check) {
                    judge("C");
                }

            }
        });

        answerD.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean check) {
                if (check) {
                    judge("D");
                }
            }
        });

        Intent i = getIntent();

        Bundle b = i.getBundleExtra(ArenaMainActivity.LEITAI_ITEM_MODEL);
        mItemModel = (ItemModel) b.get(ArenaMainActivity.LEITAI_ITEM_MODEL);
        topButtonLeft.setText(mItemModel.getSubjectName());
        gradeID = i.getIntExtra(ArenaMainActivity.LEITAI_GRADE_ID, 1);
        semeterID = i.getIntExtra(ArenaMainActivity.LEITAI_LEMETER_ID, 0);
        
        // Subject ID 13 alone gets the arena_guoxue_bg background; other subjects keep the
        // layout's.
        if(mItemModel.getSubjectID() == 13){
        	gameArea.setBackgroundResource(R.drawable.arena_guoxue_bg);
        }

        TextView tv = (TextView)findViewById(R.id.title);
        tv.setText(mItemModel.getSubjectName());
        
        // Initialised before loadQuestion, so it is ready before judge first plays a sound.
        SoundPlayer.init(this);

        loadQuestion();
    }

    /**
     * Shares the subject name and mAllScore through the share dialog, with share_title2 as the
     * format string.
     */
    void recordSelect() {
        String str = getResources().getString(R.string.share_title2);

        str = String.format(str, mItemModel.getSubjectName(), mAllScore);

        showShareDialog("https://app.example/share.html",
                getResources().getString(R.string.title1), str);
    }

    /**
     * A score of 0 is only toasted, not submitted. Otherwise the controller, created lazily and
     * shared with loadQuestion, uploads subject, grade, semester, the stored user ID, useTime in
     * milliseconds and mAllScore. submitScoreHandler then opens the ranking.
     */
    void ScoreSelect() {

        if (mAllScore != 0) {
            if (mQuestionController == null) {
                mQuestionController = new QuestionController();
            }
            mQuestionController.submitUserScore(submitScoreHandler,
                    mItemModel.getSubjectID(), gradeID, semeterID,
                    SharedUtils.getUserID(this), useTime, mAllScore);
        } else {
            ToastUtil.showShort(this, "当前分数为0");
        }
    }

    /**
     * Replays with the list already held: no new request, only a fresh shuffle in startGame.
     */
    private void againSelect() {
        gameEnd.setVisibility(View.GONE);
        resetGame();
        startGame();
    }

    /**
     * Restores every per-round value, re-enables the answers that showGameEndDialog disabled and
     * clears the stars. gameData and useTime are left as they are.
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
        nextQuestion.setText("下一题");
    }

    private long startTime;

    /**
     * Sets the start time, shuffles gameData in place and shows index 0 without the scale-in.
     * Later positions read the same shuffled order, and a replay reshuffles it, so a list longer
     * than ten can give a different set each round.
     */
    private void startGame() {
        startTime = System.currentTimeMillis();
        Collections.shuffle(gameData);
        mCurrentQuestion = gameData.get(0);
        initItems(mCurrentQuestion);
        questionNumber.setText("1");
    }

    private void showGameEndDialog() {
        answerA.setEnabled(false);
        answerB.setEnabled(false);
        answerC.setEnabled(false);
        answerD.setEnabled(false);

        // Milliseconds since startGame. The label truncates, e.g. 65432 ms shows 65秒.
        useTime = System.currentTimeMillis() - startTime;

        timeText.setText((useTime / 1000) + "秒");
        selfSort.setText("" + mAllScore);
        gameEnd.setVisibility(View.VISIBLE);
        // Ten is the round length (fewer for a shorter list). With 7 right, the hint reports
        // 10 - 7 = 3 missed.
        int roundLength = Math.min(MAX_RIGHT_NUM, gameData.size());
        if (totalRight >= roundLength) {
            userHint.setText("小伙伴您太厉害了，全对了！！");
        } else {
            userHint.setText("本次攻擂还有" + (roundLength - totalRight) + "道题没有答对哦，再接再厉！");
        }
    }

    /**
     * Shows gameData[cPosition] after nextQuestion has incremented it. CHANCE goes back to 0 for
     * the new question, the number label shows the 1-based position, and the question panel scales
     * in over 500 ms with the answers off until it ends.
     */
    private void change() {
        CHANCE = 0;
        mCurrentQuestion = gameData.get(cPosition);
        initItems(mCurrentQuestion);
        questionNumber.setText("" + (cPosition + 1));
        animationController.scaleIn(questionContainner, 500, 0,
                mAnimationListener);
    }

    private void initItems(Question q) {
        questionTitle.setText(q.getQuestionDetail());
        initAnswerItem(q.getItemA(), answerA);
        initAnswerItem(q.getItemB(), answerB);
        initAnswerItem(q.getItemC(), answerC);
        initAnswerItem(q.getItemD(), answerD);
    }

    /**
     * item must be non-null, since trim is called on it. A blank option becomes INVISIBLE, which
     * keeps its space so the others don't shift. Clearing the group unchecks the button picked on
     * the last question, so picking the same letter again still fires its listener.
     */
    private void initAnswerItem(String item, RadioButton q) {
        questionBoard.clearCheck();
        if (!TextUtils.isEmpty(item.trim())) {
            q.setVisibility(View.VISIBLE);
            q.setText(item);
        } else {
            q.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载题目
     */
    private void loadQuestion() {
        // Created lazily; ScoreSelect reuses the same controller.
        if (mQuestionController == null) {
            mQuestionController = new QuestionController();
        }

        mQuestionController.loadQuesiontByParams(getQuestionHandler,
                mItemModel.getSubjectID(), gradeID, semeterID);
    }

    /**
     * Compares the pick with the answer at cPosition, case-insensitively. A right pick adds
     * scores[CHANCE] (10 at CHANCE 0) and a red star. A wrong pick raises CHANCE, and once it
     * reaches MAX_CHANCE adds scores' last entry (0), a dark star and the explanation. Below
     * MAX_CHANCE the question would stay open for another try.
     */
    private void judge(String selectItem) {
        // Answered already: the explanation is up until 下一题.
        if (QuestionNext.getVisibility() == View.VISIBLE) {
            return;
        }
        // 如果正确
        if (gameData.get(cPosition).getItemAnswer().toLowerCase()
                .equals(selectItem.toLowerCase())) {
            SoundPlayer.playsound( R.raw.arena_rightsounds);
            totalRight++;
            int mScore = scores[CHANCE];
            mAllScore += mScore;
            // 插入红色星星
            insertStar(true);
            showQuestionNext(true,mScore);
        } else {// 如果错误
            SoundPlayer.playsound( R.raw.arena_wrongsound);
            CHANCE++;
            if (CHANCE >= MAX_CHANCE) {
                int mScore = scores[scores.length - 1];
                mAllScore += mScore;
                showQuestionNext(false,0);
                insertStar(false);
            }
        }
        questionNumber.setText("" + (cPosition + 1));
    }

    /**
     * Appends one star per settled question, in order, so the row reads as the round's results;
     * resetGame empties it.
     */
    private void insertStar(boolean isRight) {
        ImageView i = new ImageView(this);
        if (isRight) {
            i.setImageResource(R.drawable.arena_star_red);
        } else {
            i.setImageResource(R.drawable.arena_star_dark);
        }
        starContainer.addView(i);
    }

    /**
     * Closes the screen without submitting the score.
     */
    void backSelect() {
        finish();
    }

}
