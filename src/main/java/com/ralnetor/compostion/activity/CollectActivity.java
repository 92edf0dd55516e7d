/*
 * Lists the user's saved items in a pull-to-refresh list, loaded page by page through
 * ComposePresenter.favList, and lets the user open or remove each one. Pull-down resets to page 1
 * and sets clear so the reply replaces the list. Pull-up advances the page and appends, and
 * getDataSuccess or getDataFail steps the page back when a load-more fails. Each row is decoded
 * from its JSON description as a sample or a history record and opens the matching screen.
 * clickedItem, set by a long-press or a row click, is the one record that deleteFav,
 * removeSuccess, onEvent and onActivityResult remove.
 */
package com.ralnetor.compostion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.CollectBase;
import com.ralnetor.compostion.entity.CollectContent;
import com.ralnetor.compostion.entity.ComposeResult;
import com.ralnetor.compostion.entity.GeneralThirdRespose;
import com.ralnetor.compostion.entity.History;
import com.ralnetor.compostion.entity.ResultData;
import com.ralnetor.compostion.entity.SampleInfo;
import com.ralnetor.compostion.mvp.presenter.ComposePresenter;
import com.ralnetor.compostion.mvp.view.GetDataView;
import com.ralnetor.compostion.mvp.view.RemoveDataView;
import com.ralnetor.compostion.utils.SPUtils;
import com.norsario.xueban.lib.utils.Tools;
import com.ralnetor.compostion.view.CustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements the presenter's view interfaces, so list pages arrive in getDataSuccess or
 * getDataFail and removals in removeSuccess or removeFail.
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener,GetDataView,RemoveDataView {
    private Adapter mAdapter;
    /**
     * Shared with the adapter by reference, so each change here must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private List<CollectContent> mList;
    /**
     * True only after a pull-down refresh. It tells the reply handlers to replace mList rather
     * than append, and to leave mCurrentPage alone on failure. It starts false, which does no harm
     * on the first load because mList is still empty.
     */
    private boolean clear;
    /**
     * Values of CollectContent.getType() that choose how a row is decoded and where a click leads;
     * a row of any other type shows only its title.
     */
    public static final String SAMPLE_TYPE = "1";
    public static final String HISTORY_TYPE = "2";
    /**
     * 1-based page number sent with each request, with mPageRows items asked for per page.
     */
    private int mCurrentPage = 1;
    private int mPageRows = 20;
    private PullToRefreshListView mListView;
    private String mPhone;
    public static final String HISTORY = "history";
    private static final String TAG = "CollectActivity";
    /**
     * The row most recently long-pressed or opened, and the single target of every removal path in
     * this activity; null until the first such action.
     */
    private CollectContent clickedItem;
    /**
     * Result code a launched screen returns to have clickedItem dropped from the list.
     */
    public static final int COLLECT_CANCEL = 8;
    private ComposePresenter composePresenter;
    /**
     * Indexed directly by the decoded grade, so 0 and 1 both read as the first grade and 3 reads
     * 三年级. An index above 9 throws, and the row binder catches it.
     */
    private String[] grades = {"一年级","一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级"};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_collect);
        // Paired with the unregister in onDestroy, so onEvent receives CollectContent posts only
        // while this activity exists.
        EventBus.getDefault().register(this);
        mPhone = SPUtils.get("login_user_phone","");
        composePresenter = new ComposePresenter();
        // The activity is attached as the presenter's view before any request is made. Its
        // GetDataView and RemoveDataView methods below handle the replies.
        composePresenter.attachView(this);
        mList = new ArrayList<>();
        mAdapter = new Adapter(mList);
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restart from page 1; clear makes the reply replace the current rows instead of
                // adding to them.
                mCurrentPage = 1;
                clear = true;
                composePresenter.favList(mCurrentPage,mPageRows);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advance before requesting. If this page fails, the handlers step mCurrentPage
                // back, so pulling up again retries the same page.
                mCurrentPage++;
                clear = false;
                composePresenter.favList(mCurrentPage,mPageRows);
            }
        });
        // Hidden by getDataSuccess or getDataFail when the first request is answered; later pull
        // requests do not show it.
        showProgress();
        // Shown by the list while the adapter has no rows, including when the first page comes
        // back empty.
        mListView.setEmptyView(findViewById(R.id.empty));
        composePresenter.favList(mCurrentPage,mPageRows);
        // Enables both pull directions once the first request has been sent.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void loadData(){
        RequestParams requestParams = new RequestParams("https://openapi.service.example:8085/fav-list/");
        requestParams.addBodyParameter("action","fav_list");
        requestParams.addBodyParameter("phone",mPhone);
        requestParams.addBodyParameter("key",
                "YOUR_API_KEY");
        requestParams.addBodyParameter("p",mCurrentPage + "");
        requestParams.addBodyParameter("s",mPageRows + "");
        Log.d(TAG, "loadData: " + requestParams.toString());
        showDialog(1,null);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                removeDialog(2);
                Log.d(TAG, "onSuccess: +" + result);
                CollectBase collectBase = new Gson().fromJson(result,new TypeToken<CollectBase>(){}.getType());
                if (collectBase.getCode() == 0){
                    List<CollectContent> data = collectBase.getData();
                    if (clear){
                        mList.clear();
                    }
                    mList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                } else {
                    Tools.showToastLong(CollectActivity.this,collectBase.getMessage());}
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
     * Reads rows straight from the activity's mList, so getCount follows its current size; the
     * item id is just the position.
     */
    class Adapter extends BaseAdapter{
        List<CollectContent> list;

        public Adapter(List<CollectContent> list) {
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
            // Inflate and look up the four text views only for a new row; a recycled row reuses
            // the holder stored as its tag.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.sample_item,null);
                holder.grade = (TextView) convertView.findViewById(R.id.grade);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CollectContent collect = list.get(position);
            // The listener captures this row's item, so a long-press marks it as clickedItem and
            // asks for confirmation before anything is removed.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickedItem = collect;
                    showDelete();
                    return true;
                }
            });
            Gson gson = new Gson();
            // A recycled row keeps nothing of the item it showed before.
            holder.grade.setText("");
            holder.count.setText("");
            holder.type.setText("");
            convertView.setOnClickListener(null);

            try {
                // A null type throws NullPointerException from the string switch. That case, a
                // malformed description and an out-of-range grade all end in the catch, and any
                // field not yet set stays blank.
                switch (collect.getType()){
                    case SAMPLE_TYPE:
                        // The description holds a SampleInfo as JSON, and the decoded object is
                        // also handed to the next screen as an extra.
                        final SampleInfo info = gson.fromJson(collect.getDescription(),new TypeToken<SampleInfo>(){}.getType());
                        holder.grade.setText(getResources().getString(R.string.grade) + grades[info.getGrade()]);
                        holder.count.setText(getResources().getString(R.string.count) + info.getCount());
                        holder.type.setText(getResources().getString(R.string.type) + info.getType());
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(CollectActivity.this,SampleContentActivity.class);
                                intent.putExtra("sample_url",collect.getDesc());
                                intent.putExtra("sample_id",collect.getSid());
                                intent.putExtra("sample_item",info);
                                // Started for a result so that a COLLECT_CANCEL reply removes this
                                // row. clickedItem is set here so onActivityResult knows which row
                                // that is.
                                startActivityForResult(intent,0);
                                clickedItem = collect;
                            }
                        });
                        break;
                    case HISTORY_TYPE:
                        // History rows have no separate count view; the word count goes into the
                        // type line instead.
                        final History history = gson.fromJson(collect.getDescription(),new TypeToken<History>(){}.getType());
                        holder.grade.setText("年级:" + grades[history.getGrade()]);
                        holder.type.setText("类型:作文    " + getResources().getString(R.string.count) + history.getNumber());
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(CollectActivity.this,WebActivity.class);
                                History history = new History();
                                // The same description is decoded a second time, here as a
                                // ComposeResult, which is what WebActivity receives under the
                                // HISTORY key.
                                ComposeResult result = new Gson().fromJson(collect.getDescription(),ComposeResult.class);
                                history.setTitle(collect.getTitle());
                                history.setScore(result.getScore());
                                history.setUuid(collect.getUuid());
                                intent.putExtra(HISTORY,result);
                                startActivityForResult(intent,0);
                                clickedItem = collect;
                            }
                        });
                        break;
                }

            } catch (Exception e){
                e.printStackTrace();
            }
            // Set outside the try, so the title shows even when decoding fails or the type matches
            // neither case.
            holder.title.setText(collect.getTitle());
            return convertView;
        }
    }

    /**
     * Caches a row's text views so a recycled row skips findViewById.
     */
    class ViewHolder{
        private TextView grade;
        private TextView title;
        private TextView count;
        private TextView type;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getDataSuccess(String data) {
        hideProgress();
        // The favList reply is JSON with the records nested under data and then result.
        ResultData<GeneralThirdRespose<List<CollectContent>>> resultData = new Gson().fromJson(data,new TypeToken<ResultData<GeneralThirdRespose<List<CollectContent>>>>(){}.getType());
        if (resultData.isSuccess()){
            List<CollectContent> records = resultData.getData().getResult().getRecords();
            // Pull-down replaces and pull-up appends; a success with no records appends nothing.
            if (clear) mList.clear();
            mList.addAll(records);
            mAdapter.notifyDataSetChanged();
        } else if (!clear) {
            // the page did not load: the next pull-up asks for it again
            mCurrentPage--;
        }
        // Runs in both branches, so the pull indicator stops even when the server rejects the
        // request.
        mListView.onRefreshComplete();
    }

    @Override
    public void getDataFail() {
        hideProgress();
        mListView.onRefreshComplete();
        // Same rollback as a rejected reply: a failed pull-up from page 2 to 3 puts the counter
        // back to 2. After a pull-down, clear is true and the counter stays at 1.
        if (!clear) mCurrentPage--;
    }

    @Override
    public void removeSuccess(String data) {
        // The server confirmed removal of clickedItem's id, so the same record is dropped from the
        // list here.
        deleteFav();
        hideProgress();
    }

    @Override
    public void removeFail() {
        // Only the progress is hidden; the row stays, since only removeSuccess touches mList.
        hideProgress();
    }

    /**
     * Delivered on the main thread, so it may change mList and the adapter directly. The posted
     * object is not consulted: the row removed is clickedItem.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CollectContent collect){
        deleteFav();
    }

    private void deleteFav(){

        // Checked first, so a null or already removed clickedItem leaves the list and the adapter
        // untouched.
        if (mList.contains(clickedItem)){
            mList.remove(clickedItem);
            mAdapter.notifyDataSetChanged();
        }
    }
    private void showDelete(){
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setDialogTitle(R.string.tip);
        customDialog.setMessage(R.string.delete_tip);
        customDialog.setPositiveClickListener(new CustomDialog.onPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                // With no clickedItem the click does nothing and the dialog stays open. Otherwise
                // progress shows until removeSuccess or removeFail answers, and the dialog closes
                // at once.
                if (clickedItem != null){
                    showProgress();
                    composePresenter.removeFav(clickedItem.getId());
                    customDialog.dismiss();
                }
            }
        });
        customDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; the result code COLLECT_CANCEL (8) from any launched
        // screen removes clickedItem.
        if (resultCode == COLLECT_CANCEL){
            if (clickedItem != null){
                mList.remove(clickedItem);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
