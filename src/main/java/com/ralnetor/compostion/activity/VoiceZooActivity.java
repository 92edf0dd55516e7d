/*
 * Loads animal records from a cached JSON file, or from the server when no cached text exists, and
 * opens animal screens either from eight zoo tiles or from a spoken query. Tapping the microphone
 * first checks the record-audio permission and then shows a bottom dialog whose start button
 * begins recognition. While recording, volume samples are drawn in the wave view, and the
 * recognized text is compared with every animal name by similarity to choose the screen to open.
 * The dialog and its layout and waveView fields are built lazily by initRecordDialog and shared
 * with the recognition callbacks, which null-check them because the dialog may not exist yet.
 */
package com.ralnetor.compostion.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.utils.FileCache;
import com.ralnetor.compostion.utils.ServerUrl;
import com.ralnetor.compostion.utils.Similarity;
import com.norsario.xueban.lib.utils.Tools;
import com.ralnetor.compostion.view.WaveView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechUtility;
import com.norsario.scanner.net.BaseHttp;
import com.norsario.scanner.net.async.AsyncHttpResponseHandler;
import com.norsario.ui.data.AnimalBase;
import com.norsario.ui.data.AnimalData;
import com.norsario.xueban.view.IfeyVoiceWidget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.act_voice_zoo)
public class VoiceZooActivity extends BangActivity implements EasyPermissions.PermissionCallbacks{

    @ViewInject(R.id.main_voice)
    private IfeyVoiceWidget ifeyBtn;

    private WaveView waveView;
    private View layout;
    private Dialog dialog;

    private String dir;
    private String cacheName;

    public List<AnimalData> animals = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before speech setup. On a cache hit, animals is filled at once; otherwise it stays
        // empty until animalHandler gets a reply, and voice matching is skipped until then.
        loadAnimalData();
        // Initialises the speech library with the app id from resources before the widget is
        // configured by initIfey below.
        SpeechUtility.createUtility(this, getResources().getString(R.string.xunfei_appid));

        ifeyBtn.setOnVolumeChangeListener(new IfeyVoiceWidget.OnVolumeChangeListener() {

            @Override
            public void onVolumeChanged(int volume, short[] data) {
                if (waveView==null) return;
                // Only every 60th sample is drawn. For example, a 1,000-sample buffer adds 17
                // points, at indices 0, 60, ... 960.
                for (int i = 0; i < data.length; i+=60) {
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
                if (Tools.isEmpty(message)) return;

                // Matching runs only when the text contains one of the two keywords and the data
                // has loaded; otherwise the dialog views are only reset below.
                if ((message.contains("叫")||message.contains("什么样")) && !animals.isEmpty()){
                    // Because max starts at 0, a name is picked only when its similarity is
                    // strictly above zero, and ties keep the earlier animal. For example, scores
                    // 0.4, 0.7 and 0.7 pick the second animal.
                    double max =0;
                    String name = "";
                    // pick the animal whose name is most similar to the recognized text
                    for (AnimalData data : animals) {
                        String voiceName = data.getName();
                        double similarity = Similarity.SimilarDegree(message, voiceName);
                        if (similarity > max) {
                            max = similarity;
                            name = voiceName;
                        }
                    }
                    // An empty name means no animal scored above zero, so no screen opens and the
                    // dialog stays up.
                    if (!name.isEmpty()){
                        Intent intent = new Intent(VoiceZooActivity.this, ActAnimal.class);
                        intent.putExtra("name", name);
                        startActivity(intent);
                        if (dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                }

                // In every case the dialog switches from the wave back to its start layout, so
                // another query can be spoken.
                if (layout!=null)   layout.setVisibility(View.VISIBLE);
                if (waveView!=null) waveView.setVisibility(View.GONE);

            }

            @Override
            public void onStateChanged(boolean isRecording) {
            }
        }, null, false);
    }

    @Event(R.id.micro)
    private void micro(View v) throws Exception{
        checkPermissions();
    }

    @Event(R.id.zoo1)
    private void zoo1(View v) throws Exception{
        // The tiles zoo1 to zoo8 pass the zero-based indices 0 to 7 to intoZoo.
        intoZoo(0);
    }
    @Event(R.id.zoo2)
    private void zoo2(View v) throws Exception{
        intoZoo(1);
    }
    @Event(R.id.zoo3)
    private void zoo3(View v)throws Exception {
        intoZoo(2);
    }
    @Event(R.id.zoo4)
    private void zoo4(View v) throws Exception{
        intoZoo(3);
    }
    @Event(R.id.zoo5)
    private void zoo5(View v)throws Exception {
        intoZoo(4);
    }
    @Event(R.id.zoo6)
    private void zoo6(View v)throws Exception {
        intoZoo(5);
    }
    @Event(R.id.zoo7)
    private void zoo7(View v)throws Exception {
        intoZoo(6);
    }
    @Event(R.id.zoo8)
    private void zoo8(View v)throws Exception {
        intoZoo(7);
    }

    /**
     * The index is sent unchanged as the "animal_index" extra.
     */
    private void intoZoo(int index){
        Intent intent = new Intent(VoiceZooActivity.this, ActAnimalList.class);
        intent.putExtra("animal_index", index);
        startActivity(intent);
    }


    /**
     * The dialog is built only on first use. Later calls reuse it and reset it to show the start
     * layout instead of the wave.
     */
    private void showDialog() {
        if (dialog == null) {
            initRecordDialog();
        }
        layout.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.GONE);
        dialog.show();
    }


    private void checkPermissions() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        // If the permission is already held, the dialog opens at once. Otherwise a request with
        // code 0 is made, and the answer returns through onRequestPermissionsResult.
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
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showDialog();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Refusing the microphone closes the whole screen, not only the dialog.
        finish();
    }

    /**
     * Sets the layout and waveView fields that showDialog and the recognition callbacks use; it
     * has to run before showDialog touches them.
     */
    private void initRecordDialog() {
        dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        View v = View.inflate(this, R.layout.record_dialog, null);
        ((TextView) v.findViewById(R.id.search_tip)).setText(R.string.search_animal_tip);
        ((TextView) v.findViewById(R.id.search_sample)).setText(R.string.search_animal);
        layout = v.findViewById(R.id.voice_layout);
        waveView = (WaveView) v.findViewById(R.id.waveview);
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts recognition and swaps the start layout for the wave view, which then
                // receives samples from onVolumeChanged.
                ifeyBtn.start();
                layout.setVisibility(View.GONE);
                waveView.setVisibility(View.VISIBLE);
            }
        });

        win.setContentView(v);
        // The dialog fills the width, takes the height of its content and sits at the bottom of
        // the screen.
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }



    private void loadAnimalData(){
        // The cache file name is the md5 of the request URL, so the same URL always maps to the
        // same file. It is the code's own URL, whichever server ServerUrl points at.
        cacheName = FileCache.md5("http://api.zoo-data.example:8080/data-manager/AnimalServlet?type=all&arg=d");
        // dir and cacheName are kept in fields because animalHandler needs them later to save the
        // response under the same name.
        dir = FileCache.getCacheDir("json",this).getAbsolutePath();
        String data =  "";
        if (new File(dir +File.separator + cacheName).exists()){
            data = FileCache.file2String(dir +File.separator + cacheName);
        }
        // A missing file and an empty file both lead to a network fetch.
        if (TextUtils.isEmpty(data)){
            BaseHttp.client().get(ServerUrl.of("http://api.zoo-data.example:8080/data-manager/AnimalServlet?type=all&arg=d"),animalHandler);
        }else {
            readJson(data);
        }
    }

    AsyncHttpResponseHandler animalHandler = new AsyncHttpResponseHandler(){
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String str) {
            // Only a 200 response whose body contains the success text is parsed, and cached
            // once it parses; anything else leaves animals empty and the next start asks again.
            if (statusCode == 200){
                try {
                    if (str !=null && !"".equals(str)) {
                        if (str.contains("加载成功")){
                            readJson(str);
                            try {
                                FileCache.saveFile(dir, cacheName, str, null);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            // The superclass is called for every response, whether or not it was parsed.
            super.onSuccess(statusCode, headers, str);
        }

        @Override
        public void onFailure(Throwable error) {
        }

    };

    /**
     * Appends to animals rather than replacing it, so each parse adds to the list.
     */
    private void readJson(String data){
        Gson gson=new Gson();
        AnimalBase animalBase = gson.fromJson(data,new TypeToken<AnimalBase>(){}.getType());
        animals.addAll(animalBase.getDatas());
    }

    @Event(R.id.empty)
    private void back(View v)throws Exception {
        finish();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Releases the recognition widget and dismisses the dialog so it does not outlive the
        // activity.
        ifeyBtn.destroy();
        if (dialog != null) dialog.dismiss();
    }

}
