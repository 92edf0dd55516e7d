/*
 * Shows the signed-in user's graded essay history as a paged pull-to-refresh list, with count
 * boxes for the excellent, good and flunk bands and a total above it. Each load goes through
 * ComposePresenter.history with mCurrentPage and mPageRows, and the reply comes back to
 * getDataSuccess or getDataFail. The clear flag set by each trigger decides whether a reply
 * replaces mList or is appended to it. Deleting starts with a long press: showDelete stores the
 * item in history, the dialog asks the presenter to remove it, and removeSuccess lowers the
 * counters kept in gtr and drops the row. EventBus events can also reload the list or remove an
 * item by id.
 */
package com.ralnetor.compostion.fragment;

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
import com.ralnetor.compostion.activity.HistoryActivity;
import com.ralnetor.compostion.activity.MainActivity;
import com.ralnetor.compostion.activity.WebActivity;
import com.ralnetor.compostion.entity.ComposeResult;
import com.ralnetor.compostion.entity.GeneralThirdRespose;
import com.ralnetor.compostion.entity.ModifySuccess;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_history)
public class HistoryFragment extends BaseFragment implements GetDataView, RemoveDataView {

    @ViewInject(R.id.list_view)
    private PullToRefreshListView mListView;

    @ViewInject(R.id.empty)
    private View emptyView;

    @ViewInject(R.id.excellent_compose)
    private TextView excellentCompose;

    @ViewInject(R.id.good_compose)
    private TextView goodCompose;

    @ViewInject(R.id.flunk_compose)
    private TextView flunkCompose;

    @ViewInject(R.id.total)
    private TextView totalView;

    /**
     * Set in onCreate by casting the host activity, so this fragment can only be hosted by
     * MainActivity; it is used as the Context for intents, inflation and toasts.
     */
    private MainActivity context;

    /**
     * The same list instance is handed to the Adapter, so clearing or adding here changes what the
     * ListView shows once notifyDataSetChanged is called.
     */
    private List<ComposeResult> mList;
    private Adapter mAdapter;
    /**
     * Page numbers start at 1. Pull-down resets to 1 and pull-up moves forward one page of
     * mPageRows records, 20 per request.
     */
    private int mCurrentPage = 1;
    private int mPageRows = 20;

    /**
     * Extra key under which a tapped record is passed to WebActivity.
     */
    public static final String HISTORY = "history";
    private static final String TAG = "HistoryActivity";
    /**
     * Indexed directly by ComposeResult.getGrade(). Grades 1 to 9 map to entries 1 to 9 and index 0
     * repeats the first grade, as in the sample lists.
     */
    private String[] grades = {"一年级", "一年级", "二年级", "三年级"
            , "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};
    private static final int headerType = 1;
    private static final int contentType = 1;
    private ComposePresenter composePresenter;
    private String mPhone;
    private ComposeResult history;

    @Event(R.id.excellent_layout)
    private void excellent_layout(View v) {
        checkHistory(1);
    }


    @Event(R.id.good_layout)
    private void good_layout(View v) {
        checkHistory(2);
    }

    @Event(R.id.flunk_layout)
    private void flunk_layout(View v) {
        checkHistory(3);
    }

    /**
     * The three count boxes pass 1 for excellent, 2 for good and 3 for flunk, and HistoryActivity
     * receives that value as the "type" extra.
     */
    private void checkHistory(int type) {
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must be attached before the first loadData call below, because its replies
        // come back through the GetDataView and RemoveDataView callbacks of this fragment.
        composePresenter = new ComposePresenter();
        composePresenter.attachView(this);
        mPhone = SPUtils.get("login_user_phone", "");
        mList = new ArrayList<>();
        mAdapter = new Adapter(mList);
        mListView.setAdapter(mAdapter);

        // Pull-down starts over at page 1 and replaces the list. Pull-up asks for the next page
        // and appends it. Both set clear before loading, because getDataSuccess reads it when the
        // reply arrives.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 1;
                clear = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage++;
                clear = false;
                loadData();
            }
        });

        // The first load uses the field defaults, page 1 with clear true, so it fills an empty
        // list.
        loadData();
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setEmptyView(emptyView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (MainActivity) getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public void getDataSuccess(String result) {
        // The reply is expected to be a ResultData envelope holding a GeneralThirdRespose, which
        // carries the page of records and the band counters.
        ResultData<GeneralThirdRespose<List<ComposeResult>>> response = new Gson().fromJson(result, new TypeToken<ResultData<GeneralThirdRespose<List<ComposeResult>>>>() {
        }.getType());
        Log.d(TAG, "getDataSuccess: " + result);
        if (response.isSuccess()) {
            // Kept in a field because removeSuccess later lowers these same counters locally
            // instead of reloading.
            gtr = response.getData().getResult();
            // A successful reply without a result ends the refresh spinner and leaves the list and
            // counters unchanged.
            if (gtr == null) {
                mListView.onRefreshComplete();
                return;
            }

            List<ComposeResult> data = gtr.getRecords();

            // The counters come from the server for every page, so a pull-up refreshes them too.
            excellentCompose.setText(String.valueOf(gtr.getExcellent()));
            goodCompose.setText(String.valueOf(gtr.getGood()));
            flunkCompose.setText(String.valueOf(gtr.getFlunk()));
            totalView.setText(String.valueOf(gtr.getTotal()));

            // On pull-down the old rows are dropped first; on pull-up the new page goes after the
            // rows already shown.
            if (clear) {
                mList.clear();
            }
            mList.addAll(data);
            mAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
        } else {
            mListView.onRefreshComplete();
            // A failed pull-up gives its page back, so the next pull asks for it again.
            if (!clear) mCurrentPage--;
            Tools.showToastLong(context, response.getMessage());
        }
    }

    /**
     * Counters and records from the latest successful reply. removeSuccess reads and updates it.
     */
    private GeneralThirdRespose<List<ComposeResult>> gtr;
    /**
     * True when the next reply should replace the list, as on the first load, pull-down or
     * ModifySuccess event, and false when it should be appended after a pull-up. The failure paths
     * also read it to decide whether to undo the page increment.
     */
    private boolean clear = true;

    /**
     * Caches the row's child views on the row through setTag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView date;
        private TextView score;
        private TextView title;
        private TextView number;
        private TextView grade;
        private TextView level;
    }

    /**
     * Renders mList rows using history_item. getItemId returns the position, so ids are not stable
     * across reloads.
     */
    class Adapter extends BaseAdapter {
        List<ComposeResult> list;

        public Adapter(List<ComposeResult> list) {
            this.list = list;
        }

        @Override
        public int getItemViewType(int position) {
            return contentType;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final View view;
            // A new row is inflated only when the ListView has none to recycle; otherwise the
            // holder stored on the recycled view is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                view = HistoryFragment.this.context.getLayoutInflater().inflate(R.layout.history_item, null);
                holder.score = view.findViewById(R.id.score);
                holder.title = view.findViewById(R.id.title);
                holder.number = view.findViewById(R.id.number);
                holder.date = view.findViewById(R.id.date);
                holder.grade = view.findViewById(R.id.grade);
                holder.level = view.findViewById(R.id.level);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // grades is indexed directly with this grade, so any grade outside 0 to 9 would throw
            // ArrayIndexOutOfBoundsException.
            final ComposeResult history = list.get(position);
            holder.grade.setText(grades[history.getGrade()]);
            holder.score.setText(history.getScore() + "分");
            holder.number.setText(history.getNumber() + "字");
            holder.title.setText(history.getTitle());
            holder.date.setText(history.getDate());
            // Score bands: 80 and above is excellent, 60 to 79 is good and below 60 is flunk. For
            // example, 80 is excellent and 79 is good. removeSuccess uses the same bands to pick
            // which counter to lower.
            if (history.getScore() >= 80) {
                holder.level.setText(R.string.excellent);
                holder.level.setBackgroundResource(R.drawable.excellent_tag);
                holder.score.setTextColor(getResources().getColor(R.color.excellent_color));
            } else if (history.getScore() >= 60) {
                holder.level.setText(R.string.good);
                holder.level.setBackgroundResource(R.drawable.good_tag);
                holder.score.setTextColor(getResources().getColor(R.color.good_color));
            } else {
                holder.level.setText(R.string.flunk);
                holder.level.setBackgroundResource(R.drawable.flunk_tag);
                holder.score.setTextColor(getResources().getColor(R.color.flunk_color));
            }
            // The listeners are set again on every bind, so a recycled row always acts on the item
            // now at its position.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showDelete(history);
                    return false;
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads mList at the bound position. This is the same list the adapter holds,
                    // so it gives the record shown in this row.
                    ComposeResult item = mList.get(position);
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra(HISTORY, item);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    class HeaderViewHolder {
        @ViewInject(R.id.excellent_compose)
        private TextView excellentCompose;

        @ViewInject(R.id.good_compose)
        private TextView goodCompose;

        @ViewInject(R.id.flunk_compose)
        private TextView flunkCompose;


        @ViewInject(R.id.total)
        private TextView totalView;
    }

    /**
     * Posted after a record is modified. It reloads from page 1 and replaces the list so the row
     * and the counters reflect the change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModifySuccess event) {
        mCurrentPage = 1;
        clear = true;
        loadData();
    }

    /**
     * Removes the first row whose id matches the posted record. An id not found leaves the list
     * untouched. The counters are not changed here, unlike removeSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ComposeResult result) {
        int index = -1;
        for (int i = 0; i < mList.size(); i++) {
            ComposeResult h = mList.get(i);
            if (h.getId() == result.getId()) {
                index = i;
                break;
            }
        }
        if (index >= 0 && index < mList.size()) {
            mList.remove(index);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getDataFail() {
        mListView.onRefreshComplete();
        if (!clear) mCurrentPage--;
        context.hideProgress();
    }

    /**
     * The only place requests are issued. Callers set mCurrentPage and clear first, because the
     * reply handlers read them.
     */
    private void loadData() {
        composePresenter.history(mCurrentPage, mPageRows);
    }


    @Override
    public void removeSuccess(String result) {
        if (history.getScore() >= 80) {
            if (gtr.getExcellent() > 0) {
                int value = gtr.getExcellent() - 1;
                excellentCompose.setText(String.valueOf(value));
                gtr.setExcellent(value);
            }
        } else if (history.getScore() >= 60) {
            if (gtr.getGood() > 0) {
                int value = gtr.getGood() - 1;
                goodCompose.setText(String.valueOf(value));
                gtr.setGood(value);
            }

        } else {
            if (gtr.getFlunk() > 0) {
                int value = gtr.getFlunk() - 1;
                flunkCompose.setText(String.valueOf(value));
                gtr.setFlunk(value);
            }
        }
        if (gtr.getTotal() > 0) {
            int value = gtr.getTotal() - 1;
            totalView.setText(String.valueOf(value));
            gtr.setTotal(value);
        }

        // List.remove(Object) drops the first element equal to the stored record, which is the
        // instance taken from this list when the row was long-pressed.
        mList.remove(history);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void removeFail() {
    }

    /**
     * history is shared state: it links this dialog to removeSuccess. A second long press before
     * the reply arrives would replace the record that removeSuccess adjusts.
     */
    private void showDelete(ComposeResult result) {
        history = result;
        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.delelte_record)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        composePresenter.removeHistory(history.getId());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
