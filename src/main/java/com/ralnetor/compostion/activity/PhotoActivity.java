/*
 * Shows the first image of the "outputList" extra and, when the OCR button is tapped, uploads that
 * file as a multipart "file" part to the service's OCR endpoint. mPath, set in onCreate, is the
 * file both shown and uploaded. A success reply carries a map whose "content" and "title" entries
 * go back as content_result and title_result with RESULT_OK. An error reply or a failed request
 * shows a toast and keeps the screen open.
 */
package com.ralnetor.compostion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.LocalMedia;
import com.ralnetor.compostion.entity.ResultData;
import com.ralnetor.compostion.utils.Constants;
import com.ralnetor.compostion.utils.ServerUrl;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 识别图片文字：显示 outputList 的第一张图，点“识别”把它传给作文服务的 OCR，
 * 识别出的正文和标题作为 content_result / title_result 返回
 */
public class PhotoActivity extends BaseActivity {

    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo);
        ((TextView) findViewById(R.id.title)).setText(R.string.photo_title);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        // The caller must put a non-empty list of LocalMedia here, and only element 0 is used.
        List<LocalMedia> list = (List<LocalMedia>) getIntent().getSerializableExtra("outputList");
        mPath = list.get(0).getPath();
        ImageLoader.getInstance().displayImage("file://" + mPath, (ImageView) findViewById(R.id.photo));
        findViewById(R.id.ocr_btn).setOnClickListener(v -> ocr());
    }

    private void ocr() {
        RequestParams params = new RequestParams(ServerUrl.of(Constants.BASE_URL + Constants.IMAGE_OCR));
        // Multipart is needed for the File body parameter to be sent as a file upload.
        params.setMultipart(true);
        params.addBodyParameter("file", new File(mPath));
        showProgress();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ResultData<Map<String, String>> data = new Gson().fromJson(result, new TypeToken<ResultData<Map<String, String>>>() {
                }.getType());
                if (!data.isSuccess()) {
                    Toast.makeText(PhotoActivity.this, data.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                // A missing key gives a null extra rather than an error.
                Map<String, String> text = data.getData().getResult();
                setResult(RESULT_OK, new Intent().putExtra("content_result", text.get("content"))
                        .putExtra("title_result", text.get("title")));
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(PhotoActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation alike, so the progress opened in ocr()
                // is closed in each case.
                hideProgress();
            }
        });
    }
}
