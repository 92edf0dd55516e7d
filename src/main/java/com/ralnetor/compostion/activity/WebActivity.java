/*
 * Shows a composition result page in a WebView for the ComposeResult passed as the "history"
 * extra, and lets the user favourite it or share it. The activity is the view for
 * ComposePresenter: onCreate sends checkFav, and the replies to both the check and an add go
 * through collectData, which sets isCollected, cId and the icon. removeSuccess clears that state
 * and posts a CollectContent event. The collect button toggles between removeFav(cId) and addFav
 * depending on isCollected, and leaving the screen reports that state back through setBackResult.
 */
package com.ralnetor.compostion.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.CollectContent;
import com.ralnetor.compostion.entity.ComposeResult;
import com.ralnetor.compostion.entity.FavCps;
import com.ralnetor.compostion.entity.ResultData;
import com.ralnetor.compostion.mvp.presenter.ComposePresenter;
import com.ralnetor.compostion.mvp.view.AddDataView;
import com.ralnetor.compostion.mvp.view.GetDataView;
import com.ralnetor.compostion.mvp.view.RemoveDataView;
import com.ralnetor.compostion.utils.SPUtils;
import com.ralnetor.compostion.utils.ServerUrl;
import com.ralnetor.compostion.utils.WxShareUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

public class WebActivity extends BaseActivity implements AddDataView, RemoveDataView, GetDataView {

    private static final String TAG = "WebActivity";
    private WebView mWebview;
    private ImageView collectImg;
    private boolean isCollected;
    private Dialog mShareDialog;
    private String url;

    private ComposeResult mHistory;
    private ComposePresenter composePresenter;
    private String phone;
    private int cId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_history_result);
        // The stored phone, or an empty string if none is stored, identifies the user in every
        // favourite request.
        phone = SPUtils.get("login_user_phone", "");
        composePresenter = new ComposePresenter();
        // Attached before any presenter call, since checkFav at the end of onCreate reports back
        // to this view.
        composePresenter.attachView(this);

        // The "history" extra is required; its uuid, title and score feed the page address, the
        // favourite records and sharing.
        mHistory = (ComposeResult) getIntent().getSerializableExtra("history");
        mWebview = (WebView) findViewById(R.id.webview);
        collectImg = (ImageView) findViewById(R.id.collect);
        WebSettings websetting = mWebview.getSettings();
        websetting.setJavaScriptEnabled(true);
        websetting.setSupportZoom(true);
        websetting.setBuiltInZoomControls(true);
        websetting.setUseWideViewPort(true);

        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        websetting.setLoadWithOverviewMode(true);
        mWebview.setWebChromeClient(new WebChromeClient());
        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning true stops the WebView from following any link inside the page, so it
                // stays on the loaded result.
                return true;
            }
        });
        // The uuid and the text false are appended as path segments and then passed through
        // ServerUrl.of; sharing uses /1 in that position instead.
        url = ServerUrl.of("https://openapi.compose.example:8085/temp/" + mHistory.getUuid() +"/"+ false);
        mWebview.loadUrl(url);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(mHistory.getTitle());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackResult();
            }
        });
        collectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCollected chooses the action, and cId from the last collectData is the id that
                // gets removed.
                if (isCollected){
                    composePresenter.removeFav(cId);
                }else {
                    FavCps favCps = new FavCps();
                    favCps.setPhone(phone);
                    favCps.setTitle(mHistory.getTitle());
                    favCps.setUuid(mHistory.getUuid());
                    favCps.setType(2);
                    // desc holds the whole ComposeResult as JSON, so the favourite carries
                    // everything about this result.
                    favCps.setDesc(new Gson().toJson(mHistory));
                    composePresenter.addFav(favCps);
                }
            }
        });
        // The initial check sends the same fields without desc, and its reply arrives in
        // getDataSuccess.
        FavCps favCps = new FavCps();
        favCps.setPhone(phone);
        favCps.setTitle(mHistory.getTitle());
        favCps.setUuid(mHistory.getUuid());
        favCps.setType(2);
        composePresenter.checkFav(favCps);
    }

    @Override
    public void onBackPressed() {
        setBackResult();
    }

    private void setBackResult() {
        Intent intent = new Intent();
        // COLLECT_CANCEL means the item is not a favourite on leaving, RESULT_CANCELED that it is, so
        // the caller can tell whether it was removed.
        setResult(!isCollected ? CollectActivity.COLLECT_CANCEL : RESULT_CANCELED, intent);
        finish();
    }

    private void showDialog(){
        // The share dialog is built on first use and reused afterwards.
        if (mShareDialog == null){
            initShareDialog();
        }
        mShareDialog.show();
    }

    private void initShareDialog() {
        mShareDialog = new Dialog(this, R.style.dialog_bottom_full);

        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);  //添加动画
        View v = View.inflate(this, R.layout.lay_share, null);
        v.findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(0);
            }
        });
        v.findViewById(R.id.pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(1);
            }
        });

        v.findViewById(R.id.favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(2);
            }
        });

        window.setContentView(v);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * 分享
     * type: 0 微信 1 朋友圈 2 收藏
     */
    private void share(final int type){
        // The dialog is closed before handing off to sharing.
        if (mShareDialog != null && mShareDialog.isShowing()){
            mShareDialog.dismiss();
        }
        // The score, converted to an int, is formatted into the share_title1 resource to make the
        // shared description.
        String title = String.format(getResources().getString(R.string.share_title1),
                Integer.valueOf(mHistory.getScore()).intValue());
        // The type 0, 1 or 2 from the dialog buttons is passed unchanged to shareWeb.
        WxShareUtils.shareWeb(this, ServerUrl.of("https://openapi.compose.example:8085/temp/" + mHistory.getUuid() +"/1"),
                getResources().getString(R.string.share_title), title, type);
    }

    @Override
    public void addSuccess(String msg) {
        collectData(msg);
    }

    /**
     * A failed add leaves isCollected, cId and the icon unchanged.
     */
    @Override
    public void addFail() {

    }

    /**
     * Parses a ResultData<FavCps> reply. A null result means the item is not a favourite;
     * otherwise its id is kept for a later removal. If the whole reply parses to null, nothing
     * changes.
     */
    private void collectData(String msg){
        Gson gson = new Gson();
        ResultData<FavCps> resultData = gson
                .fromJson(msg, new TypeToken<ResultData<FavCps>>(){}.getType());

        if (resultData!=null){
            FavCps fav = resultData.getData().getResult();
            if (fav!=null){
                cId = fav.getId();
            }

            if (fav == null){
                isCollected = false;
                collectImg.setImageResource(R.drawable.uncollect);
            }else {
                cId = fav.getId();
                collectImg.setImageResource(R.drawable.collected);
                isCollected = true;
            }
        }
    }


    @Override
    public void getDataSuccess(String msg) {
        collectData(msg);
    }

    @Override
    public void getDataFail() {

    }

    @Override
    public void removeSuccess(String msg) {
        isCollected = false;
        collectImg.setImageResource(R.drawable.uncollect);
        // The event is posted only after a removal; a successful add posts nothing.
        EventBus.getDefault().post(new CollectContent());
    }

    @Override
    public void removeFail() {

    }
}
