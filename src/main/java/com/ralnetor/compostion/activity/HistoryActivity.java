/*
 * Shows the user's compositions of one score band in a pull-to-refresh list, loaded page by page
 * through ComposePresenter.historyByType. The band comes from the "type" intent extra, which also
 * picks the screen title. Pull-down reloads page 1 and replaces the rows, pull-up appends the next
 * page, and a failed load-more steps the page back. A tap opens a record in WebActivity, and a
 * long-press asks to delete it. The chosen record is held in a field until removeSuccess drops it
 * from the list and posts it on EventBus.
 */
package com.ralnetor.compostion.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.ComposeResult;
import com.ralnetor.compostion.entity.GeneralThirdRespose;
import com.ralnetor.compostion.entity.HistoryBase;
import com.ralnetor.compostion.entity.ResultData;
import com.ralnetor.compostion.mvp.presenter.ComposePresenter;
import com.ralnetor.compostion.mvp.view.GetDataView;
import com.ralnetor.compostion.mvp.view.RemoveDataView;
import com.ralnetor.compostion.utils.SPUtils;
import com.norsario.xueban.lib.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HistoryActivity extends BaseActivity implements View.OnClickListener, GetDataView, RemoveDataView {
    /**
     * Intent extra key under which a ComposeResult is passed to WebActivity.
     */
    public static final String HISTORY = "history";
    private List<ComposeResult> mList;
    private Adapter mAdapter;
    private PullToRefreshListView mListView;
    private int mCurrentPage = 1;
    private int mPageRows = 20;
    /**
     * True only after a pull-down refresh. It makes getDataSuccess replace the rows, and it keeps
     * the page counter from being stepped back on failure.
     */
    private boolean clear;
    private String mPhone;
    /**
     * Score band from the launching intent, sent with every page request: 1 is excellent, 2 is
     * good and any other value is flunk. It is 1 when the extra is absent.
     */
    private int type;
    private static final String TAG = "HistoryActivity";
    /**
     * Indexed directly by getGrade(), so valid grades are 0 to 9, and 0 and 1 show the same label.
     */
    private String[] grades = {"一年级","一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级"};
    private ComposePresenter composePresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_history);
        composePresenter = new ComposePresenter();
        // Attached before the first loadData, so this activity's GetDataView and RemoveDataView
        // methods handle the replies.
        composePresenter.attachView(this);
        type = getIntent().getIntExtra("type",1);
        TextView title = findViewById(R.id.title);
        // Any value other than 1 or 2, for example 0 or 3, gets the flunk title.
        if (type == 1){
            title.setText(R.string.excellent_compose);
        } else if (type == 2){
            title.setText(R.string.good_compose);
        } else {
            title.setText(R.string.flunk_compose);
        }
        mPhone = SPUtils.get("login_user_phone","");
        mList = new ArrayList<>();
        mAdapter = new Adapter(mList);
        mListView = findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Back to page 1, with clear set so the reply replaces every row.
                mCurrentPage = 1;
                clear = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; getDataSuccess or getDataFail steps it back if this
                // page fails to load.
                mCurrentPage++;
                clear = false;
                loadData();
            }
        });
        // First load: clear is still false, so the records are appended into the empty list.
        loadData();
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Shown by the list whenever the adapter has no rows.
        mListView.setEmptyView(findViewById(R.id.empty));
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void getDataSuccess(String data) {
        hideProgress();
        ResultData<GeneralThirdRespose<List<ComposeResult>>> resultData = new Gson().fromJson(data,new TypeToken<ResultData<GeneralThirdRespose<List<ComposeResult>>>>(){}.getType());
        Log.d(TAG, "getDataSuccess: " + resultData.getCode());
        if (resultData.isSuccess()){
            List<ComposeResult> records = resultData.getData().getResult().getRecords();
            // Replace on refresh and append on load-more; onRefreshComplete stops the pull
            // indicator. On a failed reply the server message is shown and a page that did not
            // load is asked for again by the next pull-up.
            if (clear) mList.clear();
            mList.addAll(records);
            mAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
        } else {
            mListView.onRefreshComplete();
            if (!clear) mCurrentPage--;
            Tools.showToastLong(this,resultData.getMessage());
        }
    }

    @Override
    public void getDataFail() {
        hideProgress();
        mListView.onRefreshComplete();
        // Example: a pull-up from page 4 to 5 that fails puts the counter back to 4, so the next
        // pull-up asks for 5 again. After a pull-down the counter stays at 1.
        if (!clear) mCurrentPage--;
    }

    private void loadData(){
        // Each request, pulls included, shows the progress indicator, and both reply handlers hide
        // it.
        showProgress();
        // Sends mCurrentPage as already set by the caller, so the pull listeners must update it
        // before calling here.
        composePresenter.historyByType(type,mCurrentPage,mPageRows);
    }

    private void delete(final ComposeResult history){
        RequestParams requestParams = new RequestParams("http://p.service.example/location/history");
        requestParams.addBodyParameter("action","delete");
        requestParams.addBodyParameter("uid",mPhone);
        requestParams.addBodyParameter("uuid",history.getUuid());
        showDialog(1,null);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                removeDialog(2);
                HistoryBase historyBase = new Gson().fromJson(result,new TypeToken<HistoryBase>(){}.getType());
                if (historyBase.getCode() == 0){
                    mList.remove(history);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Tools.showToastLong(HistoryActivity.this,historyBase.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                removeDialog(2);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
                removeDialog(2);
            }

            @Override
            public void onFinished() {

            }
        });
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back){
            finish();
        }
    }

    /**
     * Reads rows straight from the activity's mList, so getCount follows its size; the item id is
     * the position.
     */
    class Adapter extends BaseAdapter{
        List<ComposeResult> list;

        public Adapter(List<ComposeResult> list) {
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
            // Inflate and look up the six text views only for a new row; a recycled row reuses the
            // holder kept in its tag.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.history_item,null);
                holder.score = (TextView) convertView.findViewById(R.id.score);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.grade = (TextView) convertView.findViewById(R.id.grade);
                holder.level = (TextView) convertView.findViewById(R.id.level);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ComposeResult history = list.get(position);
            holder.grade.setText(grades[history.getGrade()]);
            holder.score.setText(history.getScore() + "分");
            holder.number.setText(history.getNumber() + "字");
            holder.title.setText(history.getTitle());
            holder.date.setText(history.getDate());
            // Bands: 80 and above is excellent, at least 60 and below 80 is good, and below 60 is
            // flunk, so a score of 75 gets the good tag and colour. Each branch sets the text,
            // background and colour, so a recycled row keeps nothing of its previous band.
            if (history.getScore() >= 80){
                holder.level.setText(R.string.excellent);
                holder.level.setBackgroundResource(R.drawable.excellent_tag);
                holder.score.setTextColor(getResources().getColor(R.color.excellent_color));
            } else if (history.getScore() >= 60){
                holder.level.setText(R.string.good);
                holder.level.setBackgroundResource(R.drawable.good_tag);
                holder.score.setTextColor(getResources().getColor(R.color.good_color));
            } else {
                holder.level.setText(R.string.flunk);
                holder.level.setBackgroundResource(R.drawable.flunk_tag);
                holder.score.setTextColor(getResources().getColor(R.color.flunk_color));
            }
            // Hands this row's record to showDelete, which keeps it for the confirm button and for
            // removeSuccess.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDelete(history);
                    return true;
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the record at the position captured when the row was bound. It is
                    // passed to WebActivity with a plain start, so no result comes back.
                    ComposeResult history = mList.get(position);
                    Intent intent = new Intent(HistoryActivity.this,WebActivity.class);
                    intent.putExtra(HISTORY,history);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's text views so a recycled row skips findViewById.
     */
    class ViewHolder{
        private TextView score;
        private TextView title;
        private TextView number;
        private TextView date;
        private TextView grade;
        private TextView level;
    }

    @Override
    public void removeSuccess(String data) {
        // Posts the removed record on EventBus and then drops it here. The record is the one
        // chosen in the most recent delete dialog.
        EventBus.getDefault().post(history);
        mList.remove(history);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void removeFail() {

    }
    /**
     * Written by showDelete and read by both the confirm button and removeSuccess. A second
     * long-press before the reply overwrites it, and the later record is the one removed.
     */
    private ComposeResult history;
    private void showDelete(final ComposeResult h){
        history = h;
        // Confirm asks the presenter to remove the record by its id and closes the dialog; cancel
        // only closes it. The list changes only when removeSuccess answers.
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.delelte_record).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                composePresenter.removeHistory(history.getId());
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
    private String getDate(String ms){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE yyyy/MM/dd HH:mm", Locale.CHINA);
        return simpleDateFormat.format(Long.valueOf(ms));
    }
}
