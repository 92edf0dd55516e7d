/*
 * Shows one sample composition passed in as a SampleInfo extra: it downloads the text, displays it
 * with the leading title trimmed, hands it to speech, and keeps a favourite toggle in step with
 * the server. onCreate builds the content address, starts the download, and asks ComposePresenter
 * whether the item is already a favourite. Presenter replies come back through the AddDataView,
 * GetDataView and RemoveDataView callbacks. collectData serves both the add and the check reply
 * and sets isCollected, cId and the star icon together. Leaving by either back path sets a result
 * that tells the caller whether the favourite was removed here.
 */
package com.ralnetor.compostion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.CollectContent;
import com.ralnetor.compostion.entity.CollectInfo;
import com.ralnetor.compostion.entity.FavCps;
import com.ralnetor.compostion.entity.ResultData;
import com.ralnetor.compostion.entity.SampleInfo;
import com.ralnetor.compostion.mvp.presenter.ComposePresenter;
import com.ralnetor.compostion.mvp.view.AddDataView;
import com.ralnetor.compostion.mvp.view.GetDataView;
import com.ralnetor.compostion.mvp.view.RemoveDataView;
import com.ralnetor.compostion.utils.SPUtils;
import com.ralnetor.compostion.utils.ServerUrl;
import com.ralnetor.compostion.utils.TTSHelper;
import com.norsario.xueban.lib.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.act_sample_content)
public class SampleContentActivity extends BangActivity implements AddDataView,RemoveDataView,GetDataView {

    public static final String SAMPLE_URL="sample_url";
    public static final String SAMPLE_TITLE="sample_title";
    public static final String SAMPLE_ITEM="sample_item";
    public static final String SAMPLE_ID="sample_id";
    private String url;
    private String sampleTitle;
    private int id;
    private SampleInfo info;
    /**
     * Decides what collectAction does: true removes record cId, false adds. It only becomes true
     * together with a known cId.
     */
    private boolean isCollected;
    /**
     * Server id of the favourite record. It stays -1 until collectData reads one from a reply.
     */
    private int cId=-1;

    private static final String TAG = "SampleContentActivity";

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.content)
    private TextView content;
    @ViewInject(R.id.collect)
    private ImageView collectImg;
    @ViewInject(R.id.shop_title_txt)
    private TextView shop_title_txt;

    private String base=ServerUrl.of("https://content.example/");
    public TTSHelper ttsHelper;
    private String phone;
    private ComposePresenter composePresenter;
    /**
     * 是否是用户手动取消的收藏(点击收藏，再点击取消)
     */
    private boolean userCancel=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dialog id 2 stays up while the text downloads. The download's onFinished removes it
        // after success, error or cancel alike.
        showDialog(2,null);
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        ttsHelper=new TTSHelper(this);
        // The caller must put a SampleInfo under SAMPLE_ITEM; without it info is null and the next
        // line throws.
        info= (SampleInfo) getIntent().getSerializableExtra(SAMPLE_ITEM);
        // Every "res/" in the content path is dropped before it is joined to base, so
        // "res/g3/a.txt" becomes base + "g3/a.txt".
        url=base+info.getContentUrl().replaceAll("res/","");
        sampleTitle=info.getTitle();
        id=info.getId();
        shop_title_txt.setText(sampleTitle);
        title.setText(sampleTitle);
        // Falls back to an empty string when no login phone was saved. It identifies the user in
        // every favourite call.
        phone = SPUtils.get("login_user_phone", "");
        composePresenter = new ComposePresenter();
        composePresenter.attachView(this);
        loadData(url);

        // The favourite check sends type 1 with phone, title and id, the same identity fields
        // collectAction sends when adding.
        FavCps cps=new FavCps();
        cps.setPhone(phone);
        cps.setTitle(sampleTitle);
        cps.setId(id);
        cps.setType(1);
        composePresenter.checkFav(cps);
    }


    /**
     * With isCollected set it removes record cId; otherwise it sends the identity fields plus the
     * whole SampleInfo as JSON in desc. The icon and flags change only in the presenter callbacks,
     * not here.
     */
    @Event(R.id.collect)
    private void collectAction(View view) throws Exception {
        if(isCollected){
            composePresenter.removeFav(cId);
        }else{
            FavCps cps=new FavCps();
            cps.setPhone(phone);
            cps.setTitle(sampleTitle);
            cps.setId(id);
            cps.setType(1);
            cps.setDesc(new Gson().toJson(info));
            composePresenter.addFav(cps);
        }
    }

    @Event(R.id.back)
    private void back(View view) throws Exception {
        setBackResult();
    }

    @Override
    public void onBackPressed() {
        // super is not called because setBackResult finishes the activity itself after setting the
        // result.
        setBackResult();
    }

    /**
     * Returns CollectActivity.COLLECT_CANCEL once the user removed the favourite on this screen,
     * otherwise RESULT_CANCELED. The Intent carries no extras.
     */
    private void setBackResult(){
        Intent intent=new Intent();
        setResult(userCancel?CollectActivity.COLLECT_CANCEL:RESULT_CANCELED,intent);
        finish();
    }

    /**
     * Fetches the text with an xUtils GET. Errors and cancels are only printed, which leaves the
     * content view empty.
     */
    private void loadData(String url) {
        final RequestParams params = new RequestParams(url);
        Log.d(TAG, "loadData: " + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // drop the title when the text starts with it
                if (result.indexOf(sampleTitle)<2) {
                    // Pattern.quote makes any regex characters in the title match literally. A
                    // title at index 0 or 1 (for example after one leading newline) is removed
                    // once. A missing title gives -1 and also passes the test, but then there is
                    // nothing to replace.
                    result=result.replaceFirst(Pattern.quote(sampleTitle),"");
                }
                content.setText(result);
                bearHelper.startTTs(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
                removeDialog(2);
            }
        });
    }

    private void collect() {
        final RequestParams params = new RequestParams("http://api.example/location/composition");
        params.addBodyParameter("action","fav_add");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("key", "YOUR_REQUEST_KEY");
        params.addBodyParameter("type", "1");
        params.addBodyParameter("id", id+"");
        params.addBodyParameter("uuid", "");
        params.addBodyParameter("title",sampleTitle);
        params.addBodyParameter("desc", new Gson().toJson(info));
        Log.d(TAG, "loadData: " + params.toString());
        showDialog(1, null);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "collect onSuccess: " + result);
                CollectInfo info = new Gson().fromJson(result, new TypeToken<CollectInfo>() {
                }.getType());
                if(info.getCode()==0){
                    cId=info.getData();
                    collectImg.setImageResource(R.drawable.collected);
                    isCollected=true;
                    userCancel=false;
                    Tools.showToastLong(SampleContentActivity.this,R.string.collect_success);
                }else{
                    Tools.showToastLong(SampleContentActivity.this,info.getMessage());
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
    protected void onDestroy() {
        super.onDestroy();
        bearHelper.stop();
        // Releases the view attached in onCreate.
        composePresenter.detachView();
    }


    @Override
    public void addSuccess(String result) {
        collectData(result);
    }

    /**
     * A null parse, such as from an empty body, changes nothing. A null result marks the item not
     * collected. A record sets cId from its id and marks it collected, so isCollected and cId
     * always move together.
     */
    private void collectData(String result){
        ResultData<FavCps> resultData= new Gson().fromJson(result, new TypeToken<ResultData<FavCps>>() {}.getType());
        if(resultData!=null){
            FavCps data= resultData.getData().getResult();
            if (data!=null) {
                cId=data.getId();
            }
            if (data == null) {
                isCollected=false;
                collectImg.setImageResource(R.drawable.uncollect);
            } else {
                cId=data.getId();
                collectImg.setImageResource(R.drawable.collected);
                isCollected=true;
            }
        }
    }

    @Override
    public void getDataSuccess(String result) {
        collectData(result);
    }

    /**
     * The failure callbacks leave isCollected, cId and the icon as they were.
     */
    @Override
    public void addFail() {

    }

    @Override
    public void removeSuccess(String result) {
        // Marks the item uncollected and sets userCancel so that back reports the removal.
        // CollectContent is posted to any EventBus subscriber. The old cId is kept but is not read
        // again until collectData makes isCollected true with a fresh id.
        isCollected=false;
        userCancel=true;
        collectImg.setImageResource(R.drawable.uncollect);
        EventBus.getDefault().post(new CollectContent());
    }

    @Override
    public void getDataFail() {

    }

    @Override
    public void removeFail() {

    }
}
