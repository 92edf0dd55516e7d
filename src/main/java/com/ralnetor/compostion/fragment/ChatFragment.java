/*
 * Runs a question-and-answer chat screen where a question comes from speech recognition, from the
 * text field or from a tapped sample, and each is sent through ChatPresenter.talk. The presenter
 * reports back through getDataSuccess or getDataFail; a successful reply is parsed with Gson, and
 * its first semantic item is shown as image, HTML and text, then spoken by TTSHelper or, with
 * speech off, followed by playerUtils.play(). Shared fields steer the rendering: keywords holds
 * the current question (empty means none), inputType marks typed input, recording tracks the
 * recognizer and playTts mirrors a stored preference. A global layout listener detects the soft
 * keyboard and lifts the edit bar above it. onViewCreated must run before any click handler, since
 * it creates the presenter, speech widget, TTS helper and player they use.
 */
package com.ralnetor.compostion.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.activity.MainActivity;
import com.ralnetor.compostion.entity.ChatResult;
import com.ralnetor.compostion.entity.ResultData;
import com.ralnetor.compostion.entity.SemanticItem;
import com.ralnetor.compostion.mvp.presenter.ChatPresenter;
import com.ralnetor.compostion.mvp.view.GetDataView;
import com.ralnetor.compostion.utils.PlayerUtils;
import com.ralnetor.compostion.utils.SPUtils;
import com.ralnetor.compostion.utils.ScreenUtils;
import com.ralnetor.compostion.utils.TTSHelper;
import com.ralnetor.compostion.utils.TextUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechUtility;
import com.norsario.xueban.lib.utils.XuebanPlayer;
import com.norsario.xueban.service.LocationService;
import com.norsario.xueban.view.IfeyVoiceWidget;
import com.seltavex.audiovisualize.view.ReflectVisualizeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.frag_ai)
public class ChatFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, GetDataView {


    /**
     * Prefix of a per-user counter key: the logged-in phone is appended, so each phone gets its
     * own count, which showContent raises by one per answer until it reaches 3.
     */
    private static final String INIT_COUNT = "init_count";


    /**
     * Preference key for whether answers are spoken aloud; onViewCreated reads it with a default
     * of true, so speech is on until the user turns it off.
     */
    public static final String PLAY_TTS = "play_tts";


    /**
     * Static, so it is shared by every instance and readable from other classes; onDestroy sets it
     * to true.
     */
    public static boolean destroy;
    @ViewInject(R.id.list_view)
    private ListView mListView;

    /**
     * The adapter reads samples directly, so any change to that list must be followed by
     * notifyDataSetChanged for the list view to follow.
     */
    private Adapter adapter = new Adapter();

    /**
     * Holds a copy of either data1 or data2; change() swaps between them.
     */
    private List<String> samples = new ArrayList<>();

    private MainActivity context;

    /**
     * The instance made in onViewCreated is replaced by initIfey, so the listeners and all later
     * start, stop and destroy calls go to the second instance.
     */
    public IfeyVoiceWidget ifeyBtn;

    /**
     * Stopped by stopVoice and onDestroy when it has been set.
     */
    public XuebanPlayer mPlayer;


    @ViewInject(R.id.change)
    private View changeView;

    @ViewInject(R.id.sample_title)
    private View sampleTitle;


    private AudioManager audioManager;
    public TTSHelper ttsHelper;
    private ImageView speakingView;
    public LocationService locationService;

    private static String mCity;
    @ViewInject(R.id.start_btn)
    private ImageView startView;

    @ViewInject(R.id.keyboard)
    private ImageView keyboardView;

    @ViewInject(R.id.voice)
    private ImageView voiceView;

    @ViewInject(R.id.edittext)
    private EditText editText;

    @ViewInject(R.id.listening)
    private View listeningView;

    @ViewInject(R.id.edit_layout)
    private View editLayout;

    @ViewInject(R.id.request_text_sd)
    private TextView requestTextView;

    @ViewInject(R.id.result_text_sd)
    private TextView resultTextView;

    @ViewInject(R.id.result_image_sd)
    private ImageView imageView;

    @ViewInject(R.id.scroll_view_sd)
    private View scrollView;

    @ViewInject(R.id.webview_sd)
    private WebView webView;

    @ViewInject(R.id.audio_visualize_view)
    private ReflectVisualizeView reflectVisualizeView;

    private float scale;

    private int maxVol;

    private boolean mEnglishChat;

    /**
     * Set to true when the keyboard button opens the text field and back to false once a typed
     * question's answer is shown.
     */
    private boolean canShow;

    /**
     * Current question text; showContent treats empty or null as no question, which keeps the
     * sample list visible and skips echoing and speaking.
     */
    private String keywords;

    /**
     * Whether answers are spoken; kept in step with the PLAY_TTS preference by playTTsEvent.
     */
    private boolean playTts;

    private PlayerUtils playerUtils;

    String TAG = "ChatFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden at start and makes the window resize when it opens, which is
        // what lets the root-view layout listener see the keyboard as a change in visible height.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private List<String> data1 = new ArrayList<>();

    private List<String> data2 = new ArrayList<>();

    private int startCount;

    private Map<String, String> contactMap = new HashMap<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arrays.asList gives fixed-size lists; samples receives copies through addAll, so
        // clearing samples never touches these two.
        data1 = Arrays.asList(getResources().getStringArray(R.array.sample1));
        data2 = Arrays.asList(getResources().getStringArray(R.array.sample2));
        samples.addAll(data1);
        mListView.setAdapter(adapter);
        // The presenter is attached to this fragment before init() or any talk() call, so its
        // results arrive in getDataSuccess or getDataFail.
        chatPresenter = new ChatPresenter();
        chatPresenter.attachView(this);
        // The host must be MainActivity, whose showProgress, hideProgress and bottomHeight are
        // used throughout; any other host fails this cast.
        context = (MainActivity) getActivity();
        ifeyBtn = new IfeyVoiceWidget(context);
        // Read before showPlayState so the speaker icon matches the stored setting.
        playTts = SPUtils.get(PLAY_TTS, true);
        showPlayState();
        showDefaultView();
        Log.d(TAG, "onViewCreated: ");
        // Any result this delivers while keywords is still null is shown by showContent as the
        // welcome, above the sample list.
        chatPresenter.init();
        // Runs after context is set, because the speech library setup and the widget both take the
        // activity.
        initVoice();
        setListenerToRootView();
        // Created here, after the earlier steps; onStop calls ttsHelper.stop() without a null
        // check and relies on this having run.
        ttsHelper = new TTSHelper(context);
        playerUtils = new PlayerUtils();
        playerUtils.initPlayer(context);
        initWebView();
    }


    /**
     * Sample-list mode: hides the answer area and shows the sample title, the switch button and
     * the list; showResult below is its exact inverse.
     */
    private void showDefaultView() {
        scrollView.setVisibility(View.GONE);
        sampleTitle.setVisibility(View.VISIBLE);
        changeView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
    }

    private void showResult() {
        scrollView.setVisibility(View.VISIBLE);
        sampleTitle.setVisibility(View.GONE);
        changeView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * Acts as a toggle: a tap while recording stops the recognizer, otherwise it goes through the
     * microphone permission check, which starts recording once access is available.
     */
    @Event(value = R.id.start_btn)
    private void start(View v) throws Exception {
        if (recording) {
            stopXunfei(true);
        } else {
            checkPermissions();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        ttsHelper.stop();
    }

    /**
     * The null check lets callers use this before onViewCreated has created the helper.
     */
    public void stopTTS() {
        if (ttsHelper != null) {
            ttsHelper.stop();
        }
    }

    /**
     * Besides showing the edit bar, opening the keyboard triggers the root layout listener, which
     * then pins the bar above the keyboard through setEditLayout.
     */
    @Event(value = R.id.keyboard)
    private void keyboard(View v) throws Exception {
        canShow = true;
        editText.requestFocus();
        ScreenUtils.showInput(editText);
        showEditView();
    }


    /**
     * Idle bottom bar: keyboard, speaker and start buttons visible, visualizer, listening hint and
     * edit bar hidden, and the start button reset to its chat icon.
     */
    private void showControlView() {
        reflectVisualizeView.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        voiceView.setVisibility(View.VISIBLE);
        startView.setVisibility(View.VISIBLE);
        listeningView.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        startView.setImageResource(R.mipmap.chat_icon);
    }

    /**
     * Text-entry bottom bar: every control except the edit layout is hidden.
     */
    private void showEditView() {
        reflectVisualizeView.setVisibility(View.GONE);
        listeningView.setVisibility(View.GONE);
        startView.setVisibility(View.GONE);
        keyboardView.setVisibility(View.GONE);
        voiceView.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Listening bottom bar: shows the visualizer and listening hint and swaps the start button to
     * the recording icon so a second tap can stop it.
     */
    private void showRecordingView() {
        reflectVisualizeView.setVisibility(View.VISIBLE);
        listeningView.setVisibility(View.VISIBLE);
        keyboardView.setVisibility(View.GONE);
        voiceView.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        startView.setImageResource(R.mipmap.recording);
    }

    /**
     * True when the question was typed, false when it came from speech; showContent clears the
     * text field only for typed questions.
     */
    private boolean inputType;

    @Event(value = R.id.confirm)
    private void confirm(View v) throws Exception {
        // Trimmed text that is empty sends nothing and leaves the field open.
        String s = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            // Set before talk() so that, when the reply arrives, showContent knows to clear the
            // typed text.
            inputType = true;
            editText.clearFocus();
            // Silences the previous answer before asking the next question.
            if (ttsHelper != null) {
                ttsHelper.stop();
            }
            keywords = s;
            context.showProgress();
            chatPresenter.talk(s);
            ScreenUtils.hideShowKeyboard(context);
        }
    }

    @Event(value = R.id.voice)
    private void voice(View v) throws Exception {
        playTTsEvent();
    }

    @Event(value = R.id.change)
    private void change(View v) throws Exception {
        // containsAll(data1) is the test for which set is showing: while samples holds all of
        // data1 it switches to data2, otherwise back to data1.
        if (samples.containsAll(data1)) {
            samples.clear();
            samples.addAll(data2);
        } else {
            samples.clear();
            samples.addAll(data1);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Flips speech on or off, updates the icon, stores the choice, and stops any current speech so
     * turning it off is heard at once.
     */
    public void playTTsEvent() {
        playTts = !playTts;
        showPlayState();
        SPUtils.put(PLAY_TTS, playTts);
        stopTts();
    }

    public void stopTts() {
        if (ttsHelper != null) {
            ttsHelper.stop();
        }
    }

    /**
     * sy01 marks speech on and sy02 marks it off.
     */
    private void showPlayState() {
        if (playTts) {
            voiceView.setImageResource(R.mipmap.sy01);
        } else {
            voiceView.setImageResource(R.mipmap.sy02);
        }
    }

    private void initVoice() {
        // The speech library is set up with the app id from resources before the recognizer widget
        // is built.
        SpeechUtility.createUtility(context, getResources().getString(R.string.xunfei_appid));
        initIfey();


    }

    /**
     * Registers the listener that receives the final recognized text; the message ends recording,
     * and a non-empty one becomes the next question.
     */
    private void initIfey() {
        ifeyBtn = new IfeyVoiceWidget(context);
        ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {
            @Override
            public void onReceiverMessage(String message) {
                // Stops the widget and clears recording first, so the bar returns to idle even
                // when nothing usable was recognized.
                if (ifeyBtn != null) {
                    recording = false;
                    stopXunfei(false);
                }
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                inputType = false;
                // Normalizes speech text: for example "Hello。" becomes "hello", as the text is
                // lower-cased and every ideographic full stop removed.
                keywords = message.toLowerCase().replaceAll("。", "");
                recording = false;
                chatPresenter.talk(keywords);
                context.showProgress();
                showControlView();
            }

            @Override
            public void onStateChanged(boolean state) {
            }
        }, null, false);
        ifeyBtn.setOnVolumeChangeListener(new IfeyVoiceWidget.OnVolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volume, short[] shorts) {

            }
        });
        ifeyBtn.setOnTextReceiverListener(new IfeyVoiceWidget.OnTextReceiverListener() {
            @Override
            public void TextReceiver(String s) {

            }
        });
    }

    /**
     * Hooks the visualizer to the widget, switches to the listening bar and clears keywords so a
     * new question starts from empty before recognition begins; TTS is then stopped so the
     * fragment is not speaking while it listens.
     */
    private void startXunfei() {
        ifeyBtn.setReflectVisualizeView(reflectVisualizeView);
        showRecordingView();
        recording = true;
        keywords = "";
        ifeyBtn.start();
        if (ttsHelper != null) {
            ttsHelper.stop();
        }
    }

    /**
     * Clears the flag and restores the idle bar before the widget is stopped.
     */
    private void stopXunfei(boolean type) {
        recording = false;
        showControlView();
        ifeyBtn.stop();
    }


    private boolean recording;

    private void checkPermissions() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        // With RECORD_AUDIO already granted recording starts at once; otherwise a dialog explains
        // the request first.
        if (EasyPermissions.hasPermissions(context, perms)) {
            startXunfei();
        } else {
            new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.request_permission_tip)
                    .setMessage(R.string.request_audio_permission)
                    .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Request code 0; the answer returns through
                            // onRequestPermissionsResult, which hands it to EasyPermissions, and
                            // that calls onPermissionsGranted or onPermissionsDenied.
                            EasyPermissions.requestPermissions(context, getResources().getString(R.string.permission),
                                    0, perms);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog; no permission request is made and the bar
                        // stays idle.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only RECORD_AUDIO is requested, so any grant starts listening straight away.
        startXunfei();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Public and null-checked, so it can be called whether or not the widget or player exist yet.
     */
    public void stopVoice() {
        if (ifeyBtn != null) {
            ifeyBtn.stop();
        }
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the static flag before releasing the widget.
        destroy = true;
        stopSpeakAnim();
        ifeyBtn.destroy();
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * Starts true and is cleared by the first onPause, so unregist() is called at most once.
     */
    boolean registered = true;

    @Override
    public void onPause() {
        if (registered) {
            registered = false;
            ifeyBtn.unregist();
        }
        super.onPause();
    }

    private void startSpeakAnim() {
        ifeyBtn.stop();
    }

    private void stopSpeakAnim() {
    }


    public void setPhoto(String url) {
        Bitmap bitmap = BitmapFactory.decodeFile(url);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, the widget's static CURRENT_CLASS is set to this
        // fragment's class name.
        IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
    }

    private ChatPresenter chatPresenter;

    @Override
    public void getDataSuccess(String s) {
        // Progress and the idle bar are restored before parsing, so they reset even when the reply
        // carries nothing to show.
        context.hideProgress();
        showControlView();
        Log.d(TAG, "getDataSuccess: " + s);
        // The anonymous TypeToken subclass keeps the generic ResultData<ChatResult> type, which
        // plain Class arguments would lose to erasure.
        ResultData<ChatResult> baseResult = new Gson().fromJson(s, new TypeToken<ResultData<ChatResult>>() {
        }.getType());
        Log.d(TAG, "getDataSuccess: " + s);
        // A reply that is not a success, or whose semantic list is empty, leaves the previous
        // answer on screen; only the first semantic item is ever shown.
        if (baseResult.isSuccess()) {
            List<SemanticItem> semanticItems = baseResult.getData().getResult().getSemantic();
            if (!semanticItems.isEmpty()) {
                showContent(semanticItems.get(0));
            }
        }
    }

    private String currentHtml;

    private void showContent(SemanticItem item) {
        // The welcome (no question asked) keeps the sample questions under it.
        if (TextUtils.isEmpty(keywords)) {
            scrollView.setVisibility(View.VISIBLE);
        } else {
            showResult();
        }
        // Only typed questions clear the field and drop focus; a spoken one leaves the field as it
        // was.
        if (inputType) {
            editText.setText("");
            editText.clearFocus();
            canShow = false;
        }
        // The image view is hidden when the item has no image URL, so an old picture does not stay
        // over a new answer.
        if (!TextUtils.isEmpty(item.getImgurl())) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getImgurl()).asBitmap().into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        String phone = SPUtils.get("login_user_phone", "");

        // Example: a stored count of 2 becomes 3 on this answer, and once it is 3 it is no longer
        // changed.
        int initCount = SPUtils.get(INIT_COUNT + phone, 0);

        Log.d(TAG, "onSuccess: count=" + initCount);
        if (initCount < 3) {
            SPUtils.put(INIT_COUNT + phone, initCount + 1);
        }
        // The question is echoed above the answer only when one was asked.
        if (TextUtils.isEmpty(keywords)) {
            requestTextView.setVisibility(View.GONE);
        } else {
            requestTextView.setVisibility(View.VISIBLE);
            requestTextView.setText(keywords);
        }

        // Stored so each answer replaces the previous page; the WebView is hidden when the item
        // has no HTML.
        currentHtml = item.getHtml();
        if (!TextUtils.isEmpty(currentHtml)) {
            webView.setVisibility(View.VISIBLE);
            showWebViewContent(currentHtml);
        } else {
            webView.setVisibility(View.GONE);
        }

        // The text is shown whenever present but spoken only for an actual question with speech
        // on; with speech on and no text, nothing is heard.
        final String tts = item.getTts();

        if (!TextUtils.isEmpty(tts)) {
            resultTextView.setText(tts);
            resultTextView.setVisibility(View.VISIBLE);
            Log.d(TAG, "showContent: playTts=" + playTts);
            if (!TextUtils.isEmpty(keywords)) {
                if (playTts) {
                    ttsHelper.startChinese(-1, tts);
                }
            }

        }
        // Example: with keywords "hi" and speech off, the text is shown and playerUtils.play() is
        // called; for the welcome (empty keywords) neither speech nor playback happens.
        if (!playTts) {
            if (!TextUtils.isEmpty(keywords)) {
                playerUtils.play();
            }
        }
    }


    @Override
    public void getDataFail() {
        // The earlier answer stays visible; only the bar and progress indicator are reset.
        showControlView();
        context.hideProgress();
    }


    /**
     * mWindowHeight is the first visible height measured and serves as the keyboard-closed
     * baseline; softKeyboardHeight is the gap from it while the keyboard is open.
     */
    private int mWindowHeight;
    private int softKeyboardHeight;

    private void setListenerToRootView() {
        final View rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        // Runs on every layout pass of the content view, so it exits early unless the hidden
        // height has changed since the last pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (mWindowHeight == 0) {
                    mWindowHeight = visibleHeight;
                } else {
                    // Example: a baseline of 1920 and a visible height of 1100 give a keyboard
                    // height of 820, which is stored because it exceeds 150 and can stand in when
                    // no fresh measurement is available.
                    if (mWindowHeight != visibleHeight) {
                        softKeyboardHeight = mWindowHeight - visibleHeight;
                        if (softKeyboardHeight > 150) {
                            SPUtils.put("softKeyboardHeight", softKeyboardHeight);
                        }
                        System.out.println("SoftKeyboard height = " + softKeyboardHeight);
                    }
                }
                // Height of the root view not covered by the visible frame; remembered in diff so
                // each change is handled once.
                final int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
                if (diff == heightDiff) {
                    return;
                }
                diff = heightDiff;
                Log.d(TAG, "onGlobalLayout: " + heightDiff);
                // More than a third of the screen hidden counts as keyboard open: on a 1920 screen
                // 820 exceeds 640 and positions the edit bar, while a small gap after closing
                // returns to the idle bar.
                if (heightDiff > ScreenUtils.getScreenHeight(getActivity()) / 3) {
                    setEditLayout();
                } else {
                    showControlView();
                }

            }

        });
    }

    /**
     * Last handled hidden height; it starts at 0, so the first measured gap is always handled.
     */
    private int diff;

    /**
     * Pins the edit bar to the bottom at 50 dp high and full screen width, lifted by the keyboard
     * height minus MainActivity.bottomHeight.
     */
    private void setEditLayout() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editLayout.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.height = ScreenUtils.dip2px(context, 50);
        lp.width = ScreenUtils.getScreenWidth(context);
        // A height under 150 is taken as not yet measured, so the stored value is used, falling
        // back to 150; example: 820 with a bottomHeight of 150 gives a bottom margin of 670.
        if (softKeyboardHeight < 150) {
            softKeyboardHeight = SPUtils.get("softKeyboardHeight", 150);
        }
        int bottom = softKeyboardHeight - context.bottomHeight;
        lp.bottomMargin = bottom;
        Log.d(TAG, "setEditLayout: bottom" + bottom);

        editLayout.setLayoutParams(lp);
    }

    /**
     * List adapter over samples, using the position as item id, so it reflects whichever sample
     * set is current.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return samples.size();
        }

        @Override
        public Object getItem(int position) {
            return samples.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder from their tag, so only new rows are inflated and
            // searched for the text view.
            if (convertView == null) {
                holder = new ViewHolder();
                view = context.getLayoutInflater().inflate(R.layout.chat_sample, null);
                holder.textView = (TextView) view.findViewById(R.id.text);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.textView.setText(samples.get(position));
            // The listener is set again on each bind so a recycled row asks the question at its
            // current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asked like a typed question: shown above the answer, which is spoken.
                    keywords = samples.get(position);
                    context.showProgress();
                    chatPresenter.talk(keywords);
                }
            });
            return view;
        }


        /**
         * Caches the row's text view so binding skips findViewById.
         */
        class ViewHolder {
            TextView textView;
        }
    }


    public void showWebViewContent(String html) {
        // Bare fragments are wrapped in a page with a device-width viewport; the test is for the
        // exact lower-case "<html>", so any other spelling of that tag is wrapped as well.
        if (!html.contains("<html>")) {
            html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> </head><body>" + html + "</body></html>";
        }
        // Kept for openImage, which searches this page text for the tapped image.
        htmlContent = html;
        // Loaded as text, not as a data: URL, so '#' and '%' in the answer stay as they are.
        webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null);
    }

    private String htmlContent;

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the injected image script, and the interface is registered
        // under "imagelistener", the name that script calls through window.imagelistener.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultFontSize(13);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webView.addJavascriptInterface(new ImageJavascriptInterface(), "imagelistener");
        webView.setWebChromeClient(new WebChromeClient() {
        });
        // This client adds the image click script once each page finishes loading.
        webView.setWebViewClient(new MyWebViewClient());

    }

    /**
     * Gives every img element an onclick that passes its src to openImage; it has to run after the
     * page loads, when the images exist in the document.
     */
    private void addImageClickListener(WebView webView) {
        webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.imagelistener.openImage(this.src);      }  }})()");
    }

    /**
     * Besides adding the image script, it keeps clicked links inside this WebView.
     */
    public class MyWebViewClient extends WebViewClient {

        public void onPageFinished(WebView view, String url) {
            //当加载页面完成时才添加监听效果
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            addImageClickListener(view);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here means the WebView handles the link itself
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    class ImageJavascriptInterface {

        private Context context;

        public ImageJavascriptInterface() {
        }

        @JavascriptInterface
        //因为高版本的安卓需要声明
        public void openImage(String img) {
            // Line breaks are removed before TextUtil.getSubUtil splits the page, and each
            // resulting piece is checked for the clicked image's src.
            String content = htmlContent.replaceAll("\n", "");
            List<String> list = TextUtil.getSubUtil(content);
            for (String s1 : list) {
                if (s1.contains(img)) {
                    TextUtils.isEmpty(TextUtil.getSubUtilSimple(s1));
                }
            }
            Log.d(TAG, "openImage: " + img);
        }
    }

}
