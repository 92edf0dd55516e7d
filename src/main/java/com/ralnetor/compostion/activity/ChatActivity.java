/*
 * Runs a voice chat screen: once microphone permission is granted, it starts speech recognition,
 * sends each recognized phrase to BearHelper.translate, shows the phrase and the reply in two
 * bubbles, and plays the reply as online audio. The recognizer widget, XuebanPlayer and TTSHelper
 * share the screen's audio, so a new phrase stops all three first. The finish listeners of the
 * player and of BearHelper then restart recognition or play the next queued AutoContent item. Two
 * containers swap visibility to show listening or playback, and helpers evaluate spoken sums, dial
 * the closest contact, and chain two HTTP requests to find and play a song.
 */
package com.ralnetor.compostion.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.utils.NetworkConnections;
import com.ralnetor.compostion.utils.ServerUrl;
import com.ralnetor.compostion.utils.Similarity;
import com.ralnetor.compostion.utils.TTSHelper;
import com.norsario.xueban.lib.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechUtility;
import com.norsario.scanner.net.BaseHttp;
import com.norsario.scanner.net.async.AsyncHttpResponseHandler;
import com.norsario.ui.data.AnimalBase;
import com.norsario.ui.data.AnimalData;
import com.norsario.ui.data.SongContent;
import com.norsario.ui.data.SongContentBase;
import com.norsario.ui.data.SongData;
import com.norsario.ui.data.SongLists;
import com.norsario.ui.data.SongRoot;
import com.norsario.xueban.entity.AutoContent;
import com.norsario.xueban.lib.utils.XuebanPlayer;
import com.norsario.xueban.service.BearHelper;
import com.norsario.xueban.service.LocationService;
import com.norsario.xueban.service.PoetryService;
import com.norsario.xueban.view.IfeyVoiceWidget;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the permission callbacks so the result of the record-audio request arrives at
 * onPermissionsGranted or onPermissionsDenied.
 */
public class ChatActivity extends BangActivity implements
        EasyPermissions.PermissionCallbacks {


    public IfeyVoiceWidget ifeyBtn;
    private ImageView speakingView;

    private TextView textDown;
    private TextView textUp;
    private BubbleLayout questionBubble;
    private BubbleLayout answerBubble;
    private String question;
    private PoetryService poetryService;
    private AnimationDrawable animationDrawable;

    /**
     * Static and filled by readJson with addAll, so each parse adds to what earlier parses left.
     */
    public static List<AnimalData> animals = new ArrayList<AnimalData>();
    public LocationService locationService;
    private static String mCity;

    public TTSHelper mTts;
    public XuebanPlayer mPlayer;

    public BearHelper mBearHelper;
    /**
     * startCount counts 1 to 10 and drops back to 0 on the eleventh recording start.
     */
    private static final int VOID_TIME = 10;
    private int startCount;

    private static final int FREEPLAYT_DELAYTIME = 30000;
    /**
     * The operator characters opt splits on; × and ÷ are matched literally, so an expression
     * written with * or / is not split and fails to parse.
     */
    private static final String MULTIPLY = "×";
    private static final String DIVIDE = "÷";
    private static final String ADD = "+";
    private static final String SUBTRACT = "-";
    private View recordContainer;
    private View musicContainer;
    private boolean mEnglishChat;
    private final String FREE_URL = ServerUrl.of("http://api.bearapp.example:8080/chat-bear/AutoServlet");
    /**
     * Static, so the flag set in onDestroy belongs to the class rather than to one screen
     * instance.
     */
    public static boolean destroy;
    /**
     * Name-to-number map that callPhone searches by similarity; it starts empty.
     */
    private Map<String, String> contactMap = new HashMap<String, String>();
    boolean keyReceiverRegistered = true;
    String TAG = "ChatActivity";

    public static final int AUTOPLAY = 0;
    public static final int PHOTO = 1;
    /**
     * Play-type codes: finishing a TIPSTYPE clip makes both finish listeners play the current
     * AutoContent with CONTENTTYPE, and a finished CONTENTTYPE clip ends that chain.
     */
    public static final int TIPSTYPE = 100001;
    public static final int CONTENTTYPE = 100002;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_layout);

        recordContainer = findViewById(R.id.record_container);
        musicContainer = findViewById(R.id.music_container);


        textDown = (TextView) findViewById(R.id.text_question);
        textUp = (TextView) findViewById(R.id.text_answer);
        questionBubble = (BubbleLayout) findViewById(R.id.bubbleLayout_question);
        answerBubble = (BubbleLayout) findViewById(R.id.bubbleLayout_answer);

        ((AnimationDrawable) ((ImageView) findViewById(R.id.image)).getBackground()).start();


        ifeyBtn = (IfeyVoiceWidget) findViewById(R.id.main_voice);
        imageView = (ImageView) findViewById(R.id.photo_view);

        // Runs after the views are found because into uses musicContainer and imageView; when
        // permission is already held, into runs inside onCreate.
        checkPermissions();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取录音权限后执行初始化
     */
    private void into() {
        // Registers the speech SDK with the app id before initTTS and init create the components
        // that use it.
        SpeechUtility.createUtility(ChatActivity.this, getResources().getString(R.string.xunfei_appid));

        // Tapping the playback container during a reply hides it and starts listening at once.
        musicContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSpeakAnim();
                startRecordAnim();
                ifeyBtn.start();
            }
        });

        // Tapping a shown photo hides it and resumes listening.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setVisibility(View.GONE);
                startRecord();
                startRecordAnim();
            }
        });

        startRecordAnim();
        // initTTS must run before init: init starts recognition, and the recognizer's state
        // callback and the player's finish listener call mTts and mBearHelper.
        initTTS();
        init();
    }

    private void checkPermissions() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            //已经被授权
            into();
        } else {
            // Request code 0; the answer returns through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.permission), 0, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //获取权限成功后的回调
        //需要重新执行领权限之后的操作
        into();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //获取权限失败后的回调
        finish();
    }

    /**
     * The null checks allow a call before permission is granted, when mPlayer and mTts do not
     * exist yet.
     */
    public void stopVoice() {
        if (null != ifeyBtn) {
            ifeyBtn.stop();
        }
        if (null != mPlayer) {
            mPlayer.stop();
        }
        if (null != mTts) {
            mTts.stop();
        }
    }

    public void startRecord() {
        if (null != ifeyBtn) {
            ifeyBtn.start();
            // onStart sets the same static value, and callPhone replaces it with a placeholder
            // before leaving for the dialer.
            IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
        }
    }

    /**
     * This and startPlayerAnim show exactly one of the two containers; stopSpeakAnim only hides
     * the playback one.
     */
    public void startRecordAnim() {
        musicContainer.setVisibility(View.GONE);
        recordContainer.setVisibility(View.VISIBLE);
    }

    private void startPlayerAnim() {
        recordContainer.setVisibility(View.GONE);
        musicContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy = true;
        stopSpeakAnim();
        // ifeyBtn comes from the layout in onCreate, while mPlayer and mTts exist only after
        // permission, hence the checks on those two.
        this.ifeyBtn.destroy();
        if (null != mPlayer) {
            mPlayer.stop();
        }
        if (null != mTts) {
            mTts.destroy();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        poetryService = new PoetryService();
        poetryService.loadPoetry(this);
        mPlayer = new XuebanPlayer(this);
        // Chooses the next step from the play type of the finished clip.
        mPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {
            @Override
            public void onFinish(int playType, boolean isEnded) {
                stopSpeakAnim();
                // Any negative type replays with playLaugh set instead of listening again.
                if (playType < 0) {
                    mPlayer.setAlive(true);
                    XuebanPlayer.playLaugh = true;
                    mPlayer.start();
                } else if (playType == 1001
                        || playType == 0
                        || playType == 1000) {
                    // Types 0 (a spoken answer from onSuccess), 1000 (an arithmetic clip) and 1001
                    // resume listening.
                    ifeyBtn.start();
                } else if (playType == 1
                        || playType == -1) {
                    // Type 1 is a song played by songPathHandler.
                    ifeyBtn.start();
                } else if (9 == playType) {
                    ifeyBtn.start();
                    // Types 9 and 10 restart listening and then switch the recognizer to English
                    // or back.
                    initIfey(true);
                } else if (10 == playType) {
                    ifeyBtn.start();
                    initIfey(false);
                } else if (TIPSTYPE == playType) {
                    // An index of -1 becomes 0; if it is past the list end, currentAutoContent
                    // keeps its previous value, so with an empty list and no earlier item nothing
                    // plays.
                    if (currentAutoItem < 0) {
                        currentAutoItem = 0;
                    }
                    if (currentAutoItem < autoContents.size()) {
                        currentAutoContent = autoContents.get(currentAutoItem);
                    }
                    if (currentAutoContent != null) {// 处理下一条
                        // Content type 0 is spoken through TTS, any other is streamed from its
                        // URL, both tagged CONTENTTYPE; the index is not advanced here.
                        if (currentAutoContent.getContentType() == 0) {// 播放说话
                            mBearHelper.sayTTs(CONTENTTYPE, currentAutoContent.getContent());
                        } else {// 播放歌曲
                            mPlayer.setAlive(true);
                            mPlayer.playOnline(currentAutoContent.getContentUrl(), CONTENTTYPE);
                        }

                    }
                }
            }

            @Override
            public void onStartOnlineVoice() {
                // startSpeakAnim stops the recognizer and shows the playback container while
                // online audio plays.
                startSpeakAnim();
            }
        });

        ifeyBtn.setOnVolumeChangeListener(new IfeyVoiceWidget.OnVolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volum, short[] data) {
            }
        });
        // Sets non-English recognition before the first start below.
        initIfey(false);
        ifeyBtn.setOnStartRecordingListener(new IfeyVoiceWidget.OnStartRecordingListener() {
            @Override
            public void onStartRecord() {
                startCount++;
                if (startCount > VOID_TIME) {
                    startCount = 0;
                }
                startRecordAnim();
            }
        });
        ifeyBtn.start();

        // Registered once here; the flag lets onPause unregister exactly once.
        ifeyBtn.registerKeyEventReceiver();
        keyReceiverRegistered = true;
        ifeyBtn.setClassType(getClass().getName());
    }

    @Override
    public void onPause() {
        // keyReceiverRegistered makes unregist run only once per registerKeyEventReceiver call in init.
        if (keyReceiverRegistered) {
            keyReceiverRegistered = false;
            ifeyBtn.unregist();
        }

        super.onPause();
    }

    /**
     * 开启语音播放动画
     */
    private void startSpeakAnim() {
        // Stops listening before showing playback, so recognition and playback do not overlap.
        ifeyBtn.stop();
        startPlayerAnim();
    }

    private void stopSpeakAnim() {
        musicContainer.setVisibility(View.GONE);
    }

    /**
     * 初始化语音识别
     */
    private void initIfey(boolean english) {
        // The same flag is passed to the widget so recognition uses that language.
        mEnglishChat = english;
        ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {
            @Override
            public void onReceiverMessage(String message) {
                // Empty results are dropped, so silence does not reach handlerMessage.
                if (Tools.isEmpty(message)) {
                    return;
                }
                // Lowercasing changes only cased letters, leaving Chinese text as is.
                message = message.toLowerCase();
                if (!Tools.isEmpty(message)) {
                    handlerMessage(message);

                }
            }

            @Override
            public void onStateChanged(boolean state) {// 状态改变,停止语音
                if (state) {// 开始说话,停止其他组件说话
                    // mPlayer and mTts exist here because initTTS ran before init.
                    mPlayer.stop();
                    mTts.stop();
                }
            }
        }, null, english);

    }

    public void setPhoto(String picturePath) {
        // BitmapFactory.decodeFile returns null for an unreadable file, leaving the view visible
        // but blank.
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Claims the widget again each time the screen returns, for example after the dialer.
        IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
        // Only warns; recognition still starts without a network.
        if (!NetworkConnections.isNetworkConnected(this)) {
            Toast.makeText(this, "网络不佳！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 给定的电话名字,拨打电话
     */
    private void callPhone(String message) {
        String number = "";
        String key = "";
        if (null != contactMap && !contactMap.isEmpty()) {
            double best = 0;
            double similar = 0;
            // Keeps the entry with the strictly highest score, so ties keep the first one iterated
            // and a score of 0 never selects anything. Example: "mom" 0.6 and "dad" 0.2 select
            // mom's number.
            for (Map.Entry<String, String> entry : contactMap.entrySet()) {
                key = entry.getKey();
                similar = Similarity.SimilarDegree(key, message);
                if (similar > best) {
                    best = similar;
                    number = contactMap.get(key);
                }
            }
        }
        Log.d("IfeyVoiceWidget", "number=" + number);
        // 不为空拨打电话
        if (TextUtils.isEmpty(number)) {
            // No match: tell the user and go back to listening.
            Toast.makeText(this, "没有找到联系人", Toast.LENGTH_LONG).show();
            startRecord();
            startRecordAnim();

        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + number));
            // setAction replaces ACTION_DIAL with ACTION_CALL, which places the call directly and
            // needs the CALL_PHONE permission.
            intent.setAction(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, 10);
            IfeyVoiceWidget.CURRENT_CLASS = "CURRENT_CLASS";
            // Listening stops while the call screen is up.
            ifeyBtn.stop();
        }
    }


    /**
     * 处理识别到的语音内容
     */
    private void handlerMessage(String message) {
        // Stops every audio source before handling the new phrase, so replies do not overlap.
        ifeyBtn.stop();
        mTts.stop();
        mPlayer.stop();
        questionBubble.setVisibility(View.VISIBLE);
        // Kept for onSuccess, which moves the question into textUp.
        question = message;
        setBubble(message);
        // 英语聊天
        mBearHelper.translate(message, false);

    }


    /**
     * 播放算术答案
     */
    private void playSuanshu(String temp) {
        mPlayer.setAlive(true);
        // replace(".0", "") maps a float string like "14.0" to the file name 14.mp3; type 1000
        // resumes listening when it ends.
        String url = ServerUrl.of("http://d.bearapp.example/iphone/res/XB/shuanshu/" + temp.replace(".0", "") + ".mp3");
        mPlayer.playOnline(1000,
                url, false);

    }


    /**
     * 算术计算
     */
    private void arithmetic(String message) {
        message = message.replace("=", "");
        // Removes every character in the CJK range U+4E00 to U+9FA5, so "12×3等于" becomes "12×3".
        String regEx = "[\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(message);
        String expression = mat.replaceAll("");
        float result = 0;
        try {
            result = opt(expression);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure from opt ends with a spoken fallback instead of a result.
            mBearHelper.translate("这个我不会哦", true);
            return;
        }
        // For 12×3 the bubble shows "等于36.0" while the spoken text drops ".0" to say "等于36".
        setBubble("等于" + result);
        mBearHelper.translate("等于" + String.valueOf(result).replace(".0", ""), true);

    }

    /**
     * Evaluates a spoken sum by recursion, with no parentheses. It splits at the first '+', then
     * at the last '-', and only then at '×' or the last '÷', so multiplication and division bind
     * tighter and "10-3-2" is (10-3)-2.
     * For example, "2+3×4" becomes opt("2") + opt("3×4") = 2 + 12 = 14. An empty operand, as in
     * "-5", reaches Float.parseFloat("") and throws NumberFormatException. Float division by zero
     * gives Infinity and throws nothing.
     */
    public float opt(String temp) {
        int addIndex = temp.indexOf(ADD);
        int subIndex = temp.lastIndexOf(SUBTRACT);
        int multIndex = temp.indexOf(MULTIPLY);
        int divIndex = temp.lastIndexOf(DIVIDE);
        // Base case: no operator left, so the trimmed text must be a plain number.
        if (addIndex == -1 && subIndex == -1 && multIndex == -1 && divIndex == -1) {
            return Float.parseFloat(temp.trim());
        }
        if (addIndex != -1) {
            return opt(temp.substring(0, addIndex)) + opt(temp.substring(addIndex + 1, temp.length()));
        }
        if (subIndex != -1) {
            return opt(temp.substring(0, subIndex)) - opt(temp.substring(subIndex + 1, temp.length()));
        }
        if (multIndex != -1) {
            // × is checked before ÷, so "8÷2×2" is opt("8÷2") × opt("2") = 8.
            return opt(temp.substring(0, multIndex)) * opt(temp.substring(multIndex + 1, temp.length()));
        }
        if (divIndex != -1) {
            // Splitting at the last ÷ keeps division left to right: "8÷4÷2" is (8÷4)÷2 = 1.
            return opt(temp.substring(0, divIndex)) / opt(temp.substring(divIndex + 1, temp.length()));
        }
        return Integer.parseInt(temp.trim());

    }


    /**
     * 初始化TTS组件
     */
    private void initTTS() {
        mTts = new TTSHelper(this);
        // BearHelper speaks through the same TTSHelper that handlerMessage and the recognizer
        // callback stop.
        mBearHelper = new BearHelper(this, mTts);
        mBearHelper.setOnChatListener(new BearHelper.OnChatListener() {
            @Override
            public void onFinish(int playType, boolean isEnd) {
                // Mirrors the player's TIPSTYPE branch, but adds two trailing spaces to the spoken
                // text and, with no item, only hides playback.
                if (TIPSTYPE == playType) {
                    if (currentAutoItem < 0) {
                        currentAutoItem = 0;
                    }
                    if (currentAutoItem < autoContents.size()) {
                        currentAutoContent = autoContents.get(currentAutoItem);
                    }
                    if (currentAutoContent != null) {// 处理下一条
                        if (currentAutoContent.getContentType() == 0) {// 播放说话
                            mBearHelper.sayTTs(CONTENTTYPE, currentAutoContent.getContent()+"  ");
                        } else {// 播放歌曲
                            mPlayer.setAlive(true);
                            mPlayer.playOnline(currentAutoContent.getContentUrl(), CONTENTTYPE);
                        }

                    } else {

                        stopSpeakAnim();

                    }
                } else {
                    stopSpeakAnim();
                    ifeyBtn.start();
                }

            }

            @Override
            public void onStart() {
                startSpeakAnim();

            }
        });
        mBearHelper.setOnTranslateLinstener(new BearHelper.OnTranslateLinstener() {
            @Override
            public void onSuccess(String ques, String answer) {
                // Swaps the bubble roles: setBubble put the question in textDown, which now holds
                // the answer while textUp takes the saved question.
                textDown.setText(answer);
                textUp.setText(question);
                answerBubble.setVisibility(View.VISIBLE);
                startSpeakAnim();
                // Play type 0 makes the player's finish listener restart recognition after the
                // answer is spoken. The answer is encoded, so an answer of several words is heard.
                mPlayer.playOnline(
                        ServerUrl.of("http://dict.youdao.com/dictvoice?le=eng&audio=" + Uri.encode(answer)),
                        0);
            }

            @Override
            public void onEror() {
                // no answer to play: listen again, as the player's finish would
                ifeyBtn.start();
            }
        });
    }

    /**
     * 设置气泡文字
     */
    private void setBubble(String text) {
        // Writes only to textDown, the same view onSuccess later fills with the answer.
        textDown.setText(text);
        Log.d(TAG, "setBubble: text=" + text);
    }

    private void readJson(String strResult) {
        Gson gson = new Gson();
        // The parsed list is appended to the static animals list.
        AnimalBase animalBase = gson.fromJson(strResult,
                new TypeToken<AnimalBase>() {
                }.getType());
        animals.addAll(animalBase.getDatas());
    }


    private void searchSong(String message) {
        int singAt = message.indexOf("唱");
        int listenAt = message.indexOf("听");
        // Uses whichever of 唱 or 听 appears later; "我想听小星星" becomes "小星星", while a marker at index
        // 0 or no marker leaves the text whole.
        int markerAt = singAt > listenAt ? singAt:listenAt;
        if(markerAt > 0){
            message = message.substring(markerAt+1);
        }
        String url = ServerUrl.of("http://songsearch.kugou.com/song_search_v2?keyword=" + message + "&page=1&pagesize=10&userid=-1&clientver=&platform=WebFilter&tag=em&filter=2&iscorrection=1&privilege_filter=0&_=1489023388641");
        // songHandler takes the first result's hash to startSong, whose songPathHandler plays the
        // file with type 1 so listening resumes afterwards.
        BaseHttp.client().get(url, songHandler);
    }

    private void startSong(String fileHash) {
        String url = ServerUrl.of("http://www.kugou.com/yy/index.php?r=play/getdata&hash=" + fileHash);
        BaseHttp.client().get(url, songPathHandler);
    }

    /**
     * Auto-play queue state shared by both TIPSTYPE handlers; the index starts at -1 and is moved
     * to 0 on first use.
     */
    private List<AutoContent> autoContents = new ArrayList<AutoContent>();
    private int currentAutoItem = -1;
    private AutoContent currentAutoContent;

    AsyncHttpResponseHandler songHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            // Only a 200 response with a body is parsed; other responses and parse errors produce
            // no song.
            if (statusCode == 200 && response != null && !"".equals(response)) {
                try {
                    Gson gson = new Gson();
                    SongRoot songRoot = gson.fromJson(response, new TypeToken<SongRoot>() {
                    }.getType());
                    System.out.println("111");
                    // Status 1 is the only value that continues, and only the first listed match
                    // is used.
                    if (songRoot.getStatus() == 1) {
                        SongData data = songRoot.getData();
                        if (data != null) {
                            List<SongLists> lists = data.getLists();
                            System.out.println(lists);
                            if (lists != null && !lists.isEmpty()) {
                                SongLists songLists = lists.get(0);
                                if (songLists != null) {
                                    String fileHash = songLists.getFileHash();
                                    if (!TextUtils.isEmpty(fileHash)) {
                                        startSong(fileHash);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The base handler runs after parsing, whichever branch was taken.
            super.onSuccess(statusCode, headers, response);
        }

        @Override
        public void onFailure(Throwable error) {
        }
    };

    AsyncHttpResponseHandler songPathHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            if (statusCode == 200 && response != null && !"".equals(response)) {
                try {
                    Gson gson = new Gson();
                    SongContentBase songContentBase = gson.fromJson(response, new TypeToken<SongContentBase>() {
                    }.getType());
                    System.out.println(response);
                    // Plays only a non-empty play_url from a status-1 reply; type 1 restarts
                    // listening when the song ends.
                    if (songContentBase.getStatus() == 1) {
                        SongContent data = songContentBase.getData();
                        if (data != null) {
                            String play_url = data.getPlay_url();
                            if (!TextUtils.isEmpty(play_url)) {
                                mPlayer.playOnline(1, play_url, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onSuccess(statusCode, headers, response);
        }

        @Override
        public void onFailure(Throwable error) {
        }
    };
}
