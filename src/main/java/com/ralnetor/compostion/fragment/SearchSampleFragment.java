/*
 * Shows sample entries in a pull-to-refresh list, loads more pages as the user pulls up, and lets
 * the user search by typed text or by voice. ComposePresenter is attached in onViewCreated and
 * replies through getDataSuccess and getDataFail, which merge pages into mList, and through
 * getCodeSuccess, which shows searchList instead. mCurrentPage and clear carry the paging state
 * from a request to its reply. Voice input first needs RECORD_AUDIO, then opens a bottom dialog
 * whose start button records through ifeyBtn. Recognized text fills the edit box and runs a
 * search.
 */
package com.ralnetor.compostion.fragment;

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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.activity.HomeActivity;
import com.ralnetor.compostion.activity.SampleContentActivity;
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

@ContentView(R.layout.frag_search_sample)
public class SearchSampleFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, GetDataView, GetCodeView {

    /**
     * Hosting activity, cast in onCreate, so a host other than HomeActivity fails there with
     * ClassCastException; rows, the dialog and permission checks all use it.
     */
    private HomeActivity mContext;
    @ViewInject(R.id.list_view)
    private PullToRefreshListView mListView;
    /**
     * Holds every loaded page in order, so page n's rows follow page n-1's.
     */
    private List<SampleInfo> mList;
    private Adapter mAdapter;
    /**
     * 1-based number of the page last asked for; with 20 rows a page, page 3 covers rows 41 to 60.
     */
    private int mCurrentPage = 1;
    private int mPageRows = 20;
    private static final String TAG = "SearchSampleActivity";
    /**
     * True when the pending page should replace mList rather than extend it; getDataFail also
     * reads it to decide whether to step the page back.
     */
    private boolean clear;
    private ComposePresenter mComposePresenter;
    @ViewInject(R.id.main_voice)
    private IfeyVoiceWidget ifeyBtn;
    private View layout;
    private WaveView waveView;
    @ViewInject(R.id.edit)
    private EditText editText;
    /**
     * Last voice-recognized text, lowercased; searchKey reads the edit box into its own local
     * instead.
     */
    private String key = null;
    @ViewInject(R.id.empty)
    private View emptyView;
    @ViewInject(R.id.error)
    private View error;
    private Dialog dialog;
    /**
     * Indexed directly by SampleInfo.getGrade(): values 1 to 9 pick matching entries, 0 shows the
     * same text as 1, and a value outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    private String[] grades = {"一年级", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (HomeActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before initIfey below, so the speech engine is set up when the widget initializes.
        SpeechUtility.createUtility(mContext, getResources().getString(R.string.xunfei_appid));
        mComposePresenter = new ComposePresenter();
        // Attaching before the first fanwen call lets the presenter's replies reach this fragment.
        mComposePresenter.attachView(this);
        ifeyBtn.setOnVolumeChangeListener(new IfeyVoiceWidget.OnVolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volume, short[] data) {
                // waveView stays null until the record dialog is first built.
                if (waveView == null) {
                    return;
                }
                // Only every 60th sample is plotted: a 600-sample buffer gives 10 points, at
                // indices 0, 60, …, 540, and a buffer shorter than 60 gives one point.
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

                if (Tools.isEmpty(message)) {
                    return;
                }
                // The lowercased text also goes into the edit box, so the user sees the query and
                // can edit it.
                key = message.toLowerCase();
                editText.setText(key);
                // Puts the dialog back into its prompt state; the null checks cover a message
                // arriving before the dialog exists.
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }
                if (waveView != null) {
                    waveView.setVisibility(View.GONE);
                }
                // Searches directly rather than through searchKey, so this text is not trimmed.
                mComposePresenter.search(key);
            }

            @Override
            public void onStateChanged(boolean isRecording) {

            }
        }, null, false);

        // List and adapter exist before the first fanwen call below, so its reply has something to
        // fill.
        mList = new ArrayList<>();
        mAdapter = new Adapter(mList);
        // emptyView shows whenever the adapter has no rows.
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 with clear set makes the next response replace the list
                // instead of appending to it.
                mCurrentPage = 1;
                clear = true;
                mComposePresenter.fanwen(mCurrentPage, mPageRows);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; getDataFail steps it back if the
                // request fails.
                mCurrentPage++;
                clear = false;
                mComposePresenter.fanwen(mCurrentPage, mPageRows);
            }

        });
        // The first load uses page 1 with clear false, which is harmless because the list is still
        // empty.
        mComposePresenter.fanwen(mCurrentPage, mPageRows);
        // Only pulling from the end is enabled, so the gesture users get loads the next page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search is run for action id 3 (IME_ACTION_SEARCH), which usually comes without a
                // key event, or for 0 (IME_NULL) when a key event is attached.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL && event != null) {
                    searchKey();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Wraps whatever list it is given, without copying, so changes to that list appear after
     * notifyDataSetChanged; getDataSuccess compares its list field by identity to learn which list
     * is on screen.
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
            // Row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates only when there is no recycled row; the tag keeps the holder, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mContext.getLayoutInflater().inflate(R.layout.sample_item, null);
                viewHolder.grade = convertView.findViewById(R.id.grade);
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.count = convertView.findViewById(R.id.count);
                viewHolder.type = convertView.findViewById(R.id.type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SampleInfo info = list.get(position);
            viewHolder.title.setText(info.getTitle());
            // Each label is a string resource prefix followed by the value.
            viewHolder.grade.setText(getResources().getString(R.string.grade) + grades[info.getGrade()]);
            viewHolder.count.setText(getResources().getString(R.string.count) + info.getCount());
            viewHolder.type.setText(getResources().getString(R.string.type) + info.getType());
            // The listener is rebound on every call because a recycled row may now show a
            // different entry.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SampleContentActivity.class);
                    // The whole SampleInfo goes to SampleContentActivity under the "sample_item"
                    // key.
                    intent.putExtra("sample_item", info);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView grade;
            private TextView title;
            private TextView count;
            private TextView type;
        }
    }

    @Override
    public void getDataSuccess(String response) {
        Gson gson = new Gson();
        // Expected shape is data.result.records, read two lines below.
        ResultData<GeneralThirdRespose<List<SampleInfo>>> resultData = gson.fromJson(response, new
                TypeToken<ResultData<GeneralThirdRespose<List<SampleInfo>>>>() {
                }.getType());
        Log.d(TAG, "getDataSuccess: " + response);

        if (resultData == null) {
            return;
        }
        // For example, 20 records with clear false after 20 already loaded gives 40 rows; with
        // clear true it gives just the new 20.
        List<SampleInfo> records = resultData.getData().getResult().getRecords();
        if (clear) {
            mList.clear();
        }
        mList.addAll(records);
        // Pages go to mList; when search hits are on screen, the paged list is shown again.
        if (mAdapter.list != mList) {
            mAdapter = new Adapter(mList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        mListView.onRefreshComplete();

        // With no rows at all, the error view replaces the list.
        if (mList.isEmpty()) {
            error.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            error.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void getDataFail() {
        mListView.onRefreshComplete();
        // A failed pull-up gives its page back, so the next pull asks for it again.
        if (!clear) mCurrentPage--;
    }

    @Override
    public void getCodeSuccess(String response) {
        Gson gson = new Gson();
        // Here data.result is the list itself, not a paged wrapper with records.
        ResultData<List<SampleInfo>> resultData = gson.fromJson(response, new TypeToken<ResultData<List<SampleInfo>>>() {
        }.getType());
        if (resultData == null) {
            return;
        }

        List<SampleInfo> list = resultData.getData().getResult();
        // Refilled in place, while mList and mCurrentPage keep the paged state for the next page
        // reply.
        searchList.clear();
        searchList.addAll(list);
        mAdapter = new Adapter(searchList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Reused for every search result, so each result replaces the last one.
     */
    private List<SampleInfo> searchList = new ArrayList<>();

    @Override
    public void getCodeFail() {

    }

    @Event(R.id.search_btn)
    private void search_btn(View view) throws Exception {
        hideSoftInput();
        searchKey();
    }

    private void searchKey() {
        // Spaces-only or empty input starts no search.
        String key = editText.getText().toString().trim();

        if (!TextUtils.isEmpty(key)) {
            mComposePresenter.search(key);
        }
    }

    @Event(R.id.micro)
    private void micro(View view) throws Exception {
        checkPermissions();
    }


    private void checkPermissions() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        // Already granted opens the dialog at once; otherwise a request with code 0 and a
        // rationale goes out, and its answer returns through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(mContext, permissions)) {
            showDialog();
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.permission), 0, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // A grant from the prompt opens the same dialog a direct grant would.
        showDialog();
    }

    /**
     * On denial nothing opens; the user can tap the microphone again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    private void showDialog() {
        // The dialog is built once and reused; layout and waveView are assigned only inside
        // initRecordDialog.
        if (dialog == null) {
            initRecordDialog();
        }
        // Every opening resets to the prompt view, since a previous session may have left the
        // waveform showing.
        layout.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.GONE);
        dialog.show();
    }

    private void initRecordDialog() {
        // Back or a touch outside can close the dialog.
        dialog = new Dialog(mContext);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();

        window.setGravity(Gravity.BOTTOM);

        // No parent is given because the dialog window takes the view below.
        View root = View.inflate(mContext, R.layout.record_dialog, null);

        layout = root.findViewById(R.id.voice_layout);

        waveView = root.findViewById(R.id.waveview);

        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        root.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording starts and the waveform takes the prompt's place; onReceiverMessage
                // swaps them back when text arrives.
                ifeyBtn.start();
                layout.setVisibility(View.GONE);
                waveView.setVisibility(View.VISIBLE);
            }
        });

        window.setContentView(root);
        // Full width, content height, pinned to the bottom by the gravity set above.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the voice widget together with the fragment.
        ifeyBtn.destroy();
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        // Any failure, such as a missing service, is printed and dropped, so a search still runs.
        try {
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(editText.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
