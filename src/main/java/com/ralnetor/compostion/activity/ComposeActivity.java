/*
 * Lets a user write a composition by typing, by dictation, or by importing text read from photos,
 * then submits it through ComposePresenter and shows the scored result in a WebView filled from a
 * local HTML template. Every edit is saved to SPUtils under COMPOSE_CONTENT and restored on start,
 * so the draft survives until a successful submit clears it. Dictation runs through ifeyBtn:
 * startRecord and stopRecord flip mStartRecord, while userStop decides whether each recognized
 * phrase starts listening again. Photos go from camera or picker to PhotoActivity, and its
 * recognized text is appended to the editor. getDataSuccess fills the template and posts SHOWHTML
 * to mHandler, which swaps the input area for the result view.
 */
package com.ralnetor.compostion.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.RotateDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.Compose;
import com.ralnetor.compostion.entity.ComposeFinish;
import com.ralnetor.compostion.entity.ComposeResult;
import com.ralnetor.compostion.entity.LocalMedia;
import com.ralnetor.compostion.entity.ModifySuccess;
import com.ralnetor.compostion.entity.ResultData;
import com.ralnetor.compostion.mvp.presenter.ComposePresenter;
import com.ralnetor.compostion.mvp.view.GetDataView;
import com.ralnetor.compostion.utils.SPUtils;
import com.ralnetor.compostion.utils.ScreenUtils;
import com.norsario.xueban.lib.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.norsario.xueban.view.IfeyVoiceWidget;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.seltavex.audiovisualize.view.ReflectVisualizeView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener, permission callback and presenter view, so taps, permission
 * results and submit results all arrive as calls on this one instance.
 */
public class ComposeActivity extends BangActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, GetDataView {

    private static final String TAG = "ComposeActivity";
    private TextView mTitleView;
    private View mTakePhotoView;
    private Dialog mPhotoDialog;
    /**
     * Message codes handled by mHandler: SHOWHTML swaps in the result page, and ERROR shows
     * msg.obj as a toast.
     */
    private static final int SHOWHTML = 0;
    private static final int ERROR = -1;
    private String mContent;
    private EditText mEditText;
    private String mTitle;
    private String mCount;
    private WebView mWebview;
    /**
     * Holds the template text after loadLocal; getDataSuccess replaces its placeholders before the
     * page is shown.
     */
    private String mHtmlContent = "";

    //引擎类型
    private String mEngineType = "cloud";
    private static final String KEY_GRAMMAR_ABNF_ID = "grammar_abnf_id";
    private String key;
    /**
     * True between startRecord and stopRecord; clicks read it to choose whether to stop or start
     * dictation.
     */
    private boolean mStartRecord = false;
    private ImageView mVoiceBtn;
    /**
     * When false, each recognized phrase starts a new listening round, which gives continuous
     * dictation; stopRecord, onStop and user stop clicks set it to true to end that loop.
     */
    private boolean userStop;
    private View mVoiceLayout;
    private View mConfirmView;
    /**
     * Last root-height difference seen by the layout listener, so the keyboard icon is only
     * updated when the difference changes.
     */
    private int diff;
    private SpeechRecognizer mAsr;
    private String mPhone;
    /**
     * Request code for the microphone request; onPermissionsGranted tells it apart from
     * PERMISSION_CAMERA (1).
     */
    private static int PERMISSION_RECORD_AUDIO = 0;
    private String mScore;
    /**
     * 提示Toast
     */
    private Toast mToast;
    private View input_layout;

    public static final String REQUEST_ACTION = "request_action";
    /**
     * Result codes read in onActivityResult; REQUEST_IDENTIFY_PICTURE marks the return from
     * PhotoActivity with recognized text.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 11;
    public static final int REQUEST_CODE_PICK_PICTURE = 12;
    public static final int REQUEST_IDENTIFY_PICTURE = 13;
    private Uri mImageUri;
    public static final String PHOTO_PATH = "photo";
    private TextView mStartTalkTextView;
    private TextView mRecordingTv;
    private View resultView;
    private static final String COMPOSE_CONTENT = "compose_content";
    /**
     * 更新成功
     */
    public static final int MODIFY_SUCCESS = 3;
    /**
     * Set only by the root layout listener; the keyboard button reads it to decide between hiding
     * and showing the keyboard.
     */
    private boolean keyboardShown;
    private ImageView mAnimImageView;
    private Animation mAnim;
    private Animation mAnimStop;
    private RotateDrawable mCmdAnim;
    private String mUserName;
    private ImageView keyboardView;
    private ReflectVisualizeView reflectVisualizeView;
    /**
     * Last successful result; its uuid builds the share link, so it must be set before any link in
     * the result page is tapped.
     */
    private ComposeResult composeResult;
    private int mGrade = 1;

    public static final String SHARE_BASE = "http://share.example/location/page.jsp?uuid=";
    /**
     * Request code for the system camera, which writes straight to the file from createImageFile.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 100;

    private ComposePresenter composePresenter;

    /**
     * Visible height measured on the first layout pass; later passes subtract their height from it
     * to get the keyboard height.
     */
    private int mWindowHeight = 0;
    private int softKeyboardHeight = 0;

    public static final String wxkey = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private TextView tips;


    /**
     * Reads title, word count and grade from the intent, restores the draft, configures the
     * WebView, starts the speech engine and installs the draft-saving and keyboard listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightMode(this, true);
        setContentView(R.layout.act_compose);
        ifeyBtn = new IfeyVoiceWidget(this);
        mPhone = SPUtils.get("login_user_phone", "");
        composePresenter = new ComposePresenter();
        composePresenter.attachView(this);
        Intent intent = getIntent();
        mUserName = intent.getStringExtra("user_name");
        mTitle = intent.getStringExtra("compositon_title");
        mCount = intent.getStringExtra("compositon_count");
        // Grade defaults to 1 when the intent has no "user_grade" extra.
        mGrade = intent.getIntExtra("user_grade", 1);
        mTitleView = (TextView) findViewById(R.id.title);
        scrollView = findViewById(R.id.scroll);
        mTitleView.setText(mTitle);
        mTakePhotoView = findViewById(R.id.take_photo);
        input_layout = findViewById(R.id.input_layout);
        mVoiceLayout = findViewById(R.id.voice_layout);
        resultView = findViewById(R.id.result_view);
        mVoiceView = findViewById(R.id.record_view);
        reflectVisualizeView = findViewById(R.id.audio_visualize_view);
        mConfirmView = findViewById(R.id.comfirm_btn);
        mVoiceView.setOnClickListener(this);
        mConfirmView.setOnClickListener(this);
        mTakePhotoView.setOnClickListener(this);
        keyboardView = findViewById(R.id.take_keyboard);
        keyboardView.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.compose_text);
        mStartTalkTextView = (TextView) findViewById(R.id.start_voice);
        // Restores the saved draft; the default "" keeps mContent non-null, so the setSelection
        // below is valid even without a draft.
        mContent = SPUtils.get(COMPOSE_CONTENT, "");
        if (!TextUtils.isEmpty(mContent)) {
            mEditText.setText(mContent);
        }
        // Puts the cursor after the restored text, e.g. a 120-character draft gets the cursor at
        // 120.
        mEditText.setSelection(mContent.length());
        mEditText.setOnClickListener(this);
        mTitleView.clearFocus();
        mEditText.requestFocus();
        mAnimImageView = findViewById(R.id.anim_img);
        mAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        mAnimStop = AnimationUtils.loadAnimation(this, R.anim.stop_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        mAnim.setInterpolator(interpolator);
        mVoiceBtn = (ImageView) findViewById(R.id.take_voice);
        mWebview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        mWebview.setWebChromeClient(new WebChromeClient());
        // Every link tapped in the result page is taken over and opens the share dialog; returning
        // true stops the WebView from navigating. It reads mScore and composeResult, which are set
        // only after a successful submit.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Integer.valueOf needs mScore to be a decimal string, which getDataSuccess makes
                // from the numeric score.
                String content = String.format(getResources().getString(R.string.share_title1), Integer.valueOf(mScore));
                String shareTarget = "https://openapi.example:8085/temp/" + composeResult.getUuid() + "/false";
                showShareDialog(shareTarget, getResources().getString(R.string.share_title), content);
                return true;
            }
        });
        mWebview.loadUrl("file:///android_asset/" + "compose.html");
        findViewById(R.id.back_btn).setOnClickListener(this);
        mVoiceBtn.setOnClickListener(this);
        // Must run before the first dictation, because initIfey installs the listener that puts
        // recognized text into the editor.
        initAudio();
        // Reads the template into mHtmlContent; getDataSuccess reads it again before each fill, so
        // placeholders used by an earlier result come back.
        loadLocal("compose.html");
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Saves the whole text on every change, including changes made in code by dictation,
            // photo text and the clearing after a result.
            @Override
            public void afterTextChanged(Editable s) {
                SPUtils.put(COMPOSE_CONTENT, s.toString());
            }
        });
        setListenerToRootView();
    }


    /**
     * Reads the whole asset into mHtmlContent using the default charset; on IOException the error
     * is logged and the previous content stays.
     */
    private void loadLocal(String path) {
        try {
            InputStream in = getAssets().open(path);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            mHtmlContent = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the speech service with the app id from resources, then binds the dictation
     * callbacks.
     */
    private void initAudio() {
        SpeechUtility.createUtility(this, getResources().getString(R.string.xunfei_appid));
        initIfey();
    }

    /**
     * With the microphone permission already granted, dictation toggles at once; otherwise an
     * explanation dialog comes first, and only Agree starts the system request, whose result
     * reaches onPermissionsGranted or onPermissionsDenied.
     */
    private void checkAudioPermissions() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permission, do the thing!
            clickRecord();
        } else {
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.request_permission_tip)
                    .setMessage(R.string.request_audio_permission)
                    .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Ask for one permission
                            EasyPermissions.requestPermissions(ComposeActivity.this, getResources().getString(R.string.permission), PERMISSION_RECORD_AUDIO, perms);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    private static int PERMISSION_CAMERA = 1;

    /**
     * Always shows the explanation dialog first; only after Agree does it check camera and storage
     * permissions, opening the photo chooser directly when both are already granted.
     */
    private void requestPhotoPermissions() {

        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.request_permission_tip)
                .setMessage(R.string.request_audio_permission)
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(ComposeActivity.this, perms)) {
                            showPhotoDialog();
                        } else {
                            EasyPermissions.requestPermissions(ComposeActivity.this, getResources().getString(R.string.permission), PERMISSION_CAMERA, perms);
                        }

                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == PERMISSION_RECORD_AUDIO) {
            clickRecord();
        } else if (requestCode == PERMISSION_CAMERA) {
            showPhotoDialog();
        }
    }


    /**
     * Uses the voice panel visibility as the toggle state: hidden means start dictation and show
     * the active icon, visible means stop and show the idle icon. userStop is set before
     * startRecord so the listening loop keeps running.
     */
    private void clickRecord() {
        if (mVoiceLayout.getVisibility() == View.GONE) {
            mVoiceLayout.setVisibility(View.VISIBLE);
            mVoiceBtn.setImageResource(R.mipmap.yy02);
            userStop = false;
            startRecord();
        } else {
            mVoiceBtn.setImageResource(R.mipmap.yy01);
            mVoiceLayout.setVisibility(View.GONE);
            userStop = true;
            stopRecord();
        }
        hideKeyboard();
        Log.d(TAG, "onClick: mStartRecord=" + mStartRecord);
        Log.d(TAG, "onClick: userStop=" + userStop);
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denied request, microphone or camera, closes the screen.
        finish();
    }

    public IfeyVoiceWidget ifeyBtn;

    /**
     * Binds the recognition callback: each result is lowercased and inserted at the cursor, then
     * listening restarts unless userStop is set. The last two arguments are passed to
     * IfeyVoiceWidget as shown.
     */
    private void initIfey() {
        ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {
            @Override
            public void onReceiverMessage(String text) {

                text = text.toLowerCase();
                if (!Tools.isEmpty(text)) {
                    // Inserts at the cursor instead of appending. Example: text "abcd" with cursor
                    // 2 and result "xy" gives "abxycd" with the cursor moved to 4.
                    int position = mEditText.getSelectionStart();
                    String oldString = mEditText.getText().toString();
                    StringBuilder builder = new StringBuilder();
                    builder.append(oldString);
                    builder.insert(position, text);
                    // setText triggers the TextWatcher, so dictated text is saved to the draft at
                    // once.
                    mEditText.setText(builder.toString());
                    mEditText.setSelection(position + text.length());
                }
                Log.d(TAG, "onReceiverMessage: userStop=" + userStop);
                if (!userStop) {
                    startRecord();
                }
            }

            @Override
            public void onStateChanged(boolean isReady) {
            }
        }, null, true);
    }

    /**
     * Starts a recognition round, connects the audio visualizer on first use, and makes sure the
     * voice panel is shown, since a restart from the callback can run while it is hidden.
     */
    private void startRecord() {
        ifeyBtn.start();
        mStartRecord = true;
        if (ifeyBtn.getReflectVisualizeView()==null) {
            ifeyBtn.setReflectVisualizeView(reflectVisualizeView);
        }
        if (mVoiceLayout.getVisibility()!=View.VISIBLE) {
            mVoiceLayout.setVisibility(View.VISIBLE);
        }
        Log.d(TAG, "startRecord: ");
    }

    /**
     * Sets userStop first so a result that arrives after the engine stops does not restart
     * listening, then hides the voice panel and resets the icon.
     */
    private void stopRecord() {
        userStop = true;
        ifeyBtn.stop();
        mStartRecord = false;
        mVoiceLayout.setVisibility(View.GONE);
        mVoiceBtn.setImageResource(R.mipmap.yy01);
    }

    /**
     * Builds a Compose from the editor text, title, word count and grade, and submits it; an empty
     * editor only shows a toast. mCount must be a decimal integer string, or Integer.valueOf
     * throws.
     */
    private void composeModify() {
        String content = mEditText.getText().toString();
        // Removes runs of four tabs before the single-tab pass further down.
        content = content.replace("\t\t\t\t", "");
        // '%' and '+' are escaped so URL decoding gives them back unchanged
        content = content.replace("%", "%25").replace("+", "%2B");
        // The escaping above never turns empty text into non-empty text, so this check still sees
        // the original emptiness.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "正文不能为空！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // After the escaping, decoding gives back the typed text. Example: "50%+" becomes
            // "50%25%2B" and then "50%+" again.
            content = URLDecoder.decode(content, "UTF-8");
            content = content.replaceAll("\t", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Compose compose = new Compose();
        compose.setGrade(mGrade);
        compose.setText(content);
        compose.setTitle(mTitle);
        compose.setNumber(Integer.valueOf(mCount));
        // The progress indicator is hidden again in getDataSuccess or getDataFail.
        showProgress();
        composePresenter.modify(compose);
    }

    private View mVoiceView;
    private View scrollView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view so later presenter callbacks do not reach this destroyed activity,
        // then releases the recognizer.
        composePresenter.detachView();
        stopRecord();
    }

    /**
     * Dispatches every click on this screen by view id; the keyboard, photo, editor and confirm
     * paths end dictation first, so the microphone and other input never run together.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_keyboard:
                if (mStartRecord) {
                    stopRecord();
                }
                // keyboardShown comes from the layout listener, so this branch follows the
                // keyboard's real state, not the last tap.
                if (keyboardShown) {
                    ScreenUtils.hideShowKeyboard(this);
                } else {
                    ScreenUtils.showInput(mEditText);
                }
                break;
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.take_photo:
                if (mStartRecord) {
                    stopRecord();
                }
                requestPhotoPermissions();
                break;
            case R.id.take_voice:
                checkAudioPermissions();
                break;
            case R.id.comfirm_btn:
                // Stops dictation before reading the editor, so no recognized text arrives during
                // the submit.
                stopRecord();
                composeModify();
                hideSoftInput();
                break;
            case R.id.compose_text:
                mVoiceLayout.setVisibility(View.GONE);
                stopRecord();
                break;
            case R.id.record_view:
                if (mStartRecord) {
                    // Set before stopRecord so a result already on its way does not restart
                    // listening.
                    userStop = true;
                    stopRecord();
                } else {
                    userStop = false;
                    startRecord();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set even when not recording, so no pending recognition callback restarts the microphone
        // while the screen is hidden.
        userStop = true;
        if (mStartRecord) {
            stopRecord();
        }
    }

    //隐藏软键盘
    public void hideKeyboard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Builds the chooser dialog once, on first use, and reuses it after that.
     */
    private void showPhotoDialog() {
        if (mPhotoDialog == null) {
            initPhotoDialog();
        }
        mPhotoDialog.show();
    }

    /**
     * Path of the last file made for the camera; onActivityResult reads it because the camera
     * writes to the file and may return no data intent.
     */
    String imageFilePath;

    /**
     * 拍照 图片路径
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        // createTempFile adds a random part between this prefix and ".jpg", so two photos taken in
        // the same second still get different files.
        String imageFileName = "IMG_" + timeStamp + "_";
        // App-specific external pictures folder, removed together with the app.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Save a file: path for use with ACTION_VIEW intents
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * 打开相机
     */
    private void openCameraIntent() {
        // Does nothing when no camera app can handle the intent or the file cannot be created.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the FileProvider entry in the manifest, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.ralnetor.compostion.FileProvider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
            }
        }
    }

    /**
     * Bottom-anchored, full-width dialog with two choices: the system camera, or
     * ImageSelectorActivity with no images selected yet.
     */
    private void initPhotoDialog() {
        mPhotoDialog = new Dialog(this);
        mPhotoDialog.setCanceledOnTouchOutside(true);
        mPhotoDialog.setCancelable(true);
        Window window = mPhotoDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = View.inflate(this, R.layout.select_pic, null);
        view.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoDialog.dismiss();
                openCameraIntent();
            }
        });
        view.findViewById(R.id.pike_photo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPhotoDialog.dismiss();
                Intent intent = new Intent(ComposeActivity.this, ImageSelectorActivity.class);
                // Tells the selector that no images are selected yet.
                intent.putExtra("extra_already_num", 0);
                startActivityForResult(intent, REQUEST_CODE_PICK_PICTURE);
            }
        });
        window.setContentView(view);
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        window.setLayout(layoutParams.width, layoutParams.height);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the null-data return below, since a camera given EXTRA_OUTPUT may return
        // no intent; the photo is taken from imageFilePath.
        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {
            List<LocalMedia> photos = new ArrayList<>();
            LocalMedia localMedia = new LocalMedia(imageFilePath);
            photos.add(localMedia);
            startImg(photos);
        }
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {//拍照
            String imagePath = data.getStringExtra("image_url");
            List<LocalMedia> photos = new ArrayList<>();
            LocalMedia localMedia = new LocalMedia(imagePath);
            photos.add(localMedia);
            startImg(photos);
        } else if (requestCode == REQUEST_CODE_PICK_PICTURE) {//本地
            // The selector returns its choices as a serializable ArrayList under "outputList".
            ArrayList<LocalMedia> list = (ArrayList<LocalMedia>) data.getSerializableExtra("outputList");
            startImg(list);
        } else if (requestCode == REQUEST_IDENTIFY_PICTURE) {//识别完成回调
            String contentResult = data.getStringExtra("content_result");
            String titleResult = data.getStringExtra("title_result");
            // Recognized text is appended at the end of the current text, with the cursor moved to
            // the end; the title result is read but not used here.
            if (!TextUtils.isEmpty(contentResult)) {
                String content = mEditText.getText().toString();
                content += contentResult;
                mEditText.setText(content);
                mEditText.setSelection(content.length());
            }
        } else if (requestCode == 520) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");//获取data
            Log.e("tag", "内存太小=" + bitmap);
        }
    }


    /*
    * 开启截图页面
    */
    private void startImg(List<LocalMedia> data) {
        // Sends the images to PhotoActivity; its result comes back under REQUEST_IDENTIFY_PICTURE.
        // The raw cast means callers must pass an ArrayList.
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("outputList", (ArrayList) data);
        startActivityForResult(intent, REQUEST_IDENTIFY_PICTURE);
    }

    /**
     * Centered dialog offering to open VipActivity, shown when the submit returns code 2020.
     */
    private void showNoVipDialog() {
        final Dialog payDialog = new Dialog(this);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.setCancelable(true);
        View view = View.inflate(this, R.layout.vip_dialog, null);
        view.findViewById(R.id.start_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
                Intent intent = new Intent(ComposeActivity.this, VipActivity.class);
                startActivity(intent);
            }
        });
        payDialog.show();
        Window window = payDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // Size depends on screen width: at 1080 px it is 980 wide and 735 tall, 0.75 of the width.
        window.setLayout(widthPixels - 100, (int) ((widthPixels - 100) * 0.75));
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Same dialog and sizing as showNoVipDialog, using the renewal layout; shown for code 2021.
     */
    private void showRenewVipDialog() {
        final Dialog payDialog = new Dialog(this);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.setCancelable(true);
        View view = View.inflate(this, R.layout.vip_renew_dialog, null);
        view.findViewById(R.id.start_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
                Intent intent = new Intent(ComposeActivity.this, VipActivity.class);
                startActivity(intent);
            }
        });
        payDialog.show();
        Window window = payDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        window.setLayout(widthPixels - 100, (int) ((widthPixels - 100) * 0.75));
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 隐藏虚拟键盘
     */
    private void hideSoftInput() {
        // Uses the editor's window token, so it works even when the editor no longer has focus;
        // any failure is only logged.
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply as ResultData of ComposeResult and acts on its code. 20000 fills the
     * template and shows the result, 2020 and 2021 open the membership dialogs, and other codes or
     * a null parse do nothing beyond hiding progress.
     */
    @Override
    public void getDataSuccess(String data) {
        hideProgress();
        Gson gson = new Gson();
        ResultData<ComposeResult> resultData = gson.fromJson(data, new TypeToken<ResultData<ComposeResult>>() {
        }.getType());
        if (resultData != null) {
            int code = resultData.getCode();
            switch (code) {
                case 20000:
                    composeResult = resultData.getData().getResult();
                    // Reloads the unfilled template, since an earlier result already replaced the
                    // placeholders in mHtmlContent.
                    loadLocal("compose.html");
                    mScore = composeResult.getScore() + "";
                    // Each placeholder is replaced everywhere it appears; a null field from the
                    // result would make String.replace throw.
                    mHtmlContent = mHtmlContent.replace("{score}", mScore);
                    mHtmlContent = mHtmlContent.replace("{fmtext}", composeResult.getFormat());
                    mHtmlContent = mHtmlContent.replace("{number}", composeResult.getNumber() + "");
                    mHtmlContent = mHtmlContent.replace("{pgtext}", composeResult.getTarget());
                    mHtmlContent = mHtmlContent.replace("{desctext}", composeResult.getNature());
                    // Result display goes through mHandler and runs as a later message, not inside
                    // this callback.
                    mHandler.sendEmptyMessage(SHOWHTML);
                    SPUtils.put(COMPOSE_CONTENT, "");
                    // Tells other screens that a composition was scored, after the saved draft is
                    // cleared.
                    EventBus.getDefault().post(new ModifySuccess());
                    break;
                case 2020:
                    showNoVipDialog();
                    break;
                case 2021:
                    showRenewVipDialog();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getDataFail() {
        hideProgress();
    }

    /**
     * Created while the activity is built on the main thread, so messages are handled on that
     * thread's looper, where views can be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERROR:
                    Toast.makeText(ComposeActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case SHOWHTML:
                    resultView.setVisibility(View.VISIBLE);
                    input_layout.setVisibility(View.GONE);
                    mConfirmView.setVisibility(View.GONE);
                    // Loads the filled template as inline HTML; the about:blank base URL gives it
                    // no file or network base for relative links.
                    mWebview.loadDataWithBaseURL("about:blank", mHtmlContent, "text/html", "utf-8", null);
                    // When pgstate is 0, the page's hideDesc script runs after the load starts.
                    if (pgstate == 0) {
                        mWebview.loadUrl("javascript:hideDesc()");
                    }
                    // Clearing the editor fires the TextWatcher, which saves an empty draft.
                    mEditText.setText("");
                    SPUtils.put(COMPOSE_CONTENT, "");
                    EventBus.getDefault().post(new ComposeFinish());
                    break;
                default:
                    break;
            }
        }
    };
    private int pgstate;

    /**
     * Watches every layout pass of the content root to measure the keyboard and update the
     * keyboard button icon and keyboardShown.
     */
    private void setListenerToRootView() {
        final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                int visibleHeight = r.height();
                // The first pass is taken as the height with no keyboard; later passes compare
                // against it.
                if (mWindowHeight == 0){
                    mWindowHeight = visibleHeight;
                }else {
                    if (mWindowHeight != visibleHeight){
                        int change = mWindowHeight - visibleHeight;
                        softKeyboardHeight = change;
                        // Only drops larger than 150 px are saved as a keyboard height. Example:
                        // 1800 visible at first and 1100 later gives 700, which is saved.
                        if (change > 150){
                            SPUtils.put("softKeyboardHeight", softKeyboardHeight);
                        }
                        System.out.println("SoftKeyboard height = " + softKeyboardHeight);
                    }
                }
                // Root height minus the visible frame height is the part covered by the keyboard
                // and system bars.
                int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
                Log.d(TAG, "onGlobalLayout: " + heightDiff);
                // Returns early when nothing changed, so the icon is not set again on each layout
                // pass.
                if (diff == heightDiff) {
                    return;
                }
                diff = heightDiff;
                // 若不可视区域高度大于屏幕高度的三分之一，则键盘显示
                if (heightDiff > ScreenUtils.getScreenHeight(ComposeActivity.this) / 3) {
                    keyboardView.setImageResource(R.mipmap.jp02);
                    keyboardShown = true;
                } else {
                    // 键盘隐藏
                    keyboardShown = false;
                    keyboardView.setImageResource(R.mipmap.jp01);
                }
            }
        });
    }
}
