/*
 * Lists sample compositions page by page and lets the user search them by typing or by voice.
 * Browse pages arrive in getDataSuccess and merge into mList. Search results arrive in
 * getCodeSuccess, fill searchList, and are shown by swapping in a second Adapter. A non-empty
 * searchList means search mode: back first restores the browse list and only then leaves the
 * screen. Voice search needs RECORD_AUDIO, then uses a bottom dialog built once whose start button
 * toggles the IfeyVoiceWidget; the recognised text goes into the edit box and is searched. Tapping
 * a row opens SampleContentActivity with that SampleInfo.
 */
package com.ralnetor.compostion.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.GeneralThirdRespose;
import com.ralnetor.compostion.entity.ResultData;
import com.ralnetor.compostion.entity.SampleInfo;
import com.ralnetor.compostion.mvp.presenter.ComposePresenter;
import com.ralnetor.compostion.mvp.view.GetCodeView;
import com.ralnetor.compostion.mvp.view.GetDataView;
import com.norsario.xueban.lib.utils.Tools;
import com.ralnetor.compostion.view.WaveView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.SpeechUtility;
import com.norsario.xueban.view.IfeyVoiceWidget;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.act_search_sample)
public class SearchSampleActivity extends BangActivity implements EasyPermissions.PermissionCallbacks,GetDataView,GetCodeView {
    @ViewInject(R.id.list_view)
    private PullToRefreshListView mListView;

    private List<SampleInfo> mList;
    private Adapter mAdapter;
    @ViewInject(R.id.error)
    private View error;
    @ViewInject(R.id.edit)
    private EditText editText;
    /**
     * Page last requested from fanwen, starting at 1. Pull-up advances it before the call and
     * getDataFail steps it back.
     */
    private int mCurrentPage = 1;
    /**
     * Rows per page sent with every fanwen call.
     */
    private int mPageRows = 20;
    private static final String TAG = "SearchSampleActivity";
    /**
     * Set by the refresh gesture: true makes getDataSuccess replace mList and false makes it
     * append. It starts false, which suits the first page because mList is still empty then.
     */
    private boolean clear;
    private Dialog dialog;
    /**
     * layout, waveView, startView and textView stay null until initRecordDialog runs. That is why
     * the voice callbacks check waveView and layout for null.
     */
    private View layout;
    @ViewInject(R.id.main_voice)
    private IfeyVoiceWidget ifeyBtn;
    private WaveView waveView;
    private ImageView startView;
    private TextView textView;
    /**
     * True while the voice widget is listening. The dialog's start button picks startVoice or
     * stopVoice from it, and a recognition result clears it.
     */
    private boolean recording;
    /**
     * Last text recognised by voice. Typed searches use their own local string instead.
     */
    private String key = null;
    private ComposePresenter composePresenter;

    /**
     * Current search results. While non-empty, the list view shows them instead of mList.
     */
    private List<SampleInfo> searchList=new ArrayList<>();

    /**
     * Grade labels indexed directly by SampleInfo.getGrade(). Slot 0 repeats slot 1's label, so
     * grades 0 and 1 display alike. A value below 0 or above 9 throws
     * ArrayIndexOutOfBoundsException in getView.
     */
    private String[] grades={"一年级","一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The speech service is created with the app id before the voice widget is initialised
        // below.
        SpeechUtility.createUtility(this, getResources().getString(R.string.xunfei_appid));
        composePresenter = new ComposePresenter();
        composePresenter.attachView(this);
        ifeyBtn.setOnVolumeChangeListener(new IfeyVoiceWidget.OnVolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volume, short[] data) {
                if (waveView == null) {
                    return;
                }
                // Only every 60th sample feeds the wave: a 1280-sample buffer uses indices 0, 60,
                // and so on up to 1260, which is 22 points.
                for (int i = 0; i < data.length; i += 60) {
                    waveView.addData(data[i]);
                }
            }
        });

        ifeyBtn.setOnStartRecordingListener(new IfeyVoiceWidget.OnStartRecordingListener() {
            @Override
            public void onStartRecord() {
            }
        });

        ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {
            @Override
            public void onReceiverMessage(String message) {
                // Every recognition result, even an empty one, first resets the dialog to its idle
                // prompt and icon.
                recording = false;
                if (waveView != null) {
                    waveView.setVisibility(View.GONE);
                }
                startView.setImageResource(R.drawable.start_record_selector);
                textView.setText(R.string.search_compostion_tip);

                if (Tools.isEmpty(message)) {
                    return;
                }
                // The text is lower-cased, put in the edit box and kept in key, then searched the
                // same way as a typed query.
                message = message.toLowerCase();
                editText.setText(message);
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }
                if (waveView != null) {
                    waveView.setVisibility(View.GONE);
                }

                key = message;
                showProgress();
                composePresenter.search(key);
            }

            @Override
            public void onStateChanged(boolean isVolume) {

            }
        }, null, false);

        mList = new ArrayList<>();
        mAdapter = new Adapter(mList);
        mListView = findViewById(R.id.list_view);
        mListView.setEmptyView(findViewById(R.id.empty));
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 and replaces the list. Pull-up asks for the next
                // page and appends it.
                mCurrentPage = 1;
                clear = true;
                composePresenter.fanwen(mCurrentPage, mPageRows);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage++;
                clear = false;
                composePresenter.fanwen(mCurrentPage, mPageRows);
            }
        });
        showProgress();
        composePresenter.fanwen(mCurrentPage, mPageRows);
        // PULL_FROM_END offers only the pull-up gesture, so paging forward is the only refresh the
        // user can start.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    // The keyboard's search action comes with a null KeyEvent and searches too; a
                    // bare IME_NULL without an event is left to the editor's default handling.
                    if (event == null && actionId != EditorInfo.IME_ACTION_SEARCH) {
                        return false;
                    }
                    // Returning true consumes the action, so the editor does nothing further with
                    // it.
                    searchKey();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Parses a page as ResultData wrapping a GeneralThirdRespose whose records are the rows. After
     * merging into mList the refresh spinner is stopped. When the merged list is empty, the error
     * view takes the list's place.
     */
    @Override
    public void getDataSuccess(String result) {
        hideProgress();
        ResultData<GeneralThirdRespose<List<SampleInfo>>> resultData = new Gson().fromJson(result, new TypeToken<ResultData<GeneralThirdRespose<List<SampleInfo>>>>() {
        }.getType());
        Log.d(TAG, "getDataSuccess: " + result);
        if (resultData != null) {
            GeneralThirdRespose<List<SampleInfo>> generalThirdRespose = resultData.getData().getResult();
            List<SampleInfo> data = generalThirdRespose.getRecords();
            if (clear) {
                mList.clear();
            }
            mList.addAll(data);
            mAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
            if (mList.isEmpty()) {
                error.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                return;
            } else {
                error.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void getDataFail() {
        hideProgress();
        mListView.onRefreshComplete();
        // the page did not load: the next pull-up asks for it again
        if (!clear) mCurrentPage--;
    }

    /**
     * Search replies are a plain list inside ResultData. The rows go into searchList, and a new
     * Adapter over it replaces the browse adapter, so mList and its paging state stay untouched
     * for the return. An empty reply leaves searchList empty, so the next back press leaves the
     * screen instead of restoring the browse list.
     */
    @Override
    public void getCodeSuccess(String result) {
        hideProgress();
        ResultData<List<SampleInfo>> resultData = new Gson().fromJson(result, new TypeToken<ResultData<List<SampleInfo>>>() {
        }.getType());
        if (resultData != null) {
            List<SampleInfo> data = resultData.getData().getResult();
            searchList.clear();
            searchList.addAll(data);
            mAdapter = new Adapter(searchList);
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * Only the progress indicator is cleared; whatever list is showing stays as it was.
     */
    @Override
    public void getCodeFail() {
        hideProgress();
    }

    /**
     * In search mode, back puts an adapter over mList again and clears searchList, staying on this
     * screen. Only when no search is shown does it leave.
     */
    @Override
    public void onBackPressed() {
        if(searchList.isEmpty()){
            finish();
            super.onBackPressed();
        }else{
            mAdapter = new Adapter(mList);
            mListView.setAdapter(mAdapter);
            searchList.clear();
        }
    }


    /**
     * The toolbar back button follows the same two cases as the system back key.
     */
    @Event(R.id.back)
    private void back(View view) throws Exception {
        if(searchList.isEmpty()){
            finish();
        }else{
            mAdapter = new Adapter(mList);
            mListView.setAdapter(mAdapter);
            searchList.clear();
        }
    }

    @Event(R.id.search_btn)
    private void search_btn(View view) throws Exception {
        hideSoftInput();
        searchKey();
    }

    /**
     * Blank or whitespace-only input is ignored without showing progress. The trimmed text is a
     * local variable and does not update the key field.
     */
    private void searchKey(){
        String key = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            showProgress();
            composePresenter.search(key);
        }
    }

    @Event(R.id.micro)
    private void micro(View view) throws Exception {
        checkPermissions();
    }


    /**
     * With RECORD_AUDIO already granted the dialog opens at once. Otherwise EasyPermissions asks
     * with request code 0, and the answer arrives in onPermissionsGranted or onPermissionsDenied.
     */
    private void checkPermissions() {
        String[] perms = new String[]{Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            showDialog();
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.permission),
                    0, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system answer so EasyPermissions can dispatch to the two callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showDialog();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A refusal closes the whole screen, not just the voice dialog.
        finish();
    }

    /**
     * The dialog is built on first use and then reused. Each showing resets it to the voice prompt
     * with the wave hidden.
     */
    private void showDialog() {
        if (dialog == null) {
            initRecordDialog();
        }
        layout.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.GONE);
        dialog.show();
    }

    private void initRecordDialog() {
        dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window win = dialog.getWindow();
        // The dialog sits at the bottom and is stretched to full width by setLayout once its
        // content view is set.
        win.setGravity(Gravity.BOTTOM);
        View view = View.inflate(this, R.layout.record_dialog, null);
        layout = view.findViewById(R.id.voice_layout);
        waveView = (WaveView) view.findViewById(R.id.waveview);
        startView = (ImageView) view.findViewById(R.id.btn_start);
        textView = (TextView) view.findViewById(R.id.search_tip);
        View cancel = view.findViewById(R.id.close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopVoice();
                } else {
                    startVoice();
                }
            }
        });
        win.setContentView(view);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * startVoice and stopVoice mirror each other: each flips recording, starts or stops the
     * widget, and swaps the prompt, the icon and the wave's visibility.
     */
    private void startVoice() {
        recording = true;
        ifeyBtn.start();
        textView.setText(R.string.search_compostion_tip1);
        startView.setImageResource(R.mipmap.recording);
        waveView.setVisibility(View.VISIBLE);
    }

    private void stopVoice() {
        recording = false;
        ifeyBtn.stop();
        startView.setImageResource(R.drawable.start_record_selector);
        textView.setText(R.string.search_compostion_tip);
        waveView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the voice widget when the screen is destroyed.
        ifeyBtn.destroy();
    }

    /**
     * A failure to hide the keyboard is only printed, so the search still runs.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a reference to the list it is given rather than a copy, so rows added to mList show up
     * after notifyDataSetChanged. The item id is just the position.
     */
    class Adapter extends BaseAdapter {
        List<SampleInfo> list;

        public Adapter(List<SampleInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once, and its four text views are cached in a ViewHolder stored
            // as the tag. Recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.sample_item, null);
                holder.grade = (TextView) convertView.findViewById(R.id.grade);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SampleInfo info = list.get(position);
            holder.title.setText(info.getTitle());
            holder.grade.setText(getResources().getString(R.string.grade)+grades[info.getGrade()]);
            holder.count.setText(getResources().getString(R.string.count) + info.getCount());
            holder.type.setText(getResources().getString(R.string.type) + info.getType());
            // The click listener is set on every bind because a recycled row now shows a different
            // item, and info is captured fresh each time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchSampleActivity.this, SampleContentActivity.class);
                    // The whole SampleInfo travels as a Serializable extra under SAMPLE_ITEM,
                    // which SampleContentActivity requires.
                    intent.putExtra(SampleContentActivity.SAMPLE_ITEM, info);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        private TextView title, grade, count, type;
    }
}
