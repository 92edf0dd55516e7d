/*
 * Shows one animal. onCreate sets the title from the name extra and requests the full animal list
 * from AnimalServlet. The handler then picks the entry whose name equals the extra, sets its intro
 * and puts an AnimalFragment for it into the container.
 */
package com.ralnetor.compostion.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsario.scanner.net.BaseHttp;
import com.norsario.scanner.net.async.AsyncHttpResponseHandler;
import com.norsario.scanner.net.async.RequestParams;
import com.norsario.ui.data.Animal;
import com.norsario.ui.data.ListBack;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.fragment.AnimalFragment;
import com.ralnetor.compostion.utils.ServerUrl;

import org.apache.http.Header;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 一种动物：按 extra name 在全部动物里找到它，显示名字、介绍和可缩放的图片
 */
@ContentView(R.layout.act_animal)
public class ActAnimal extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.intro)
    private TextView intro;

    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        title.setText(name);
        RequestParams params = new RequestParams();
        // The query asks for type all, so the match by name is done on the device.
        params.put("type", "all");
        params.put("arg", "d");
        BaseHttp.client().get(ServerUrl.of("http://api.media.example:8080/ilesson-data-manager/AnimalServlet"), params, handler);
    }

    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            // A non-200 reply, an empty body or a closing screen leaves only the title shown.
            if (statusCode != 200 || content == null || isFinishing()) {
                return;
            }
            ListBack<Animal> reply = new Gson().fromJson(content, new TypeToken<ListBack<Animal>>() {
            }.getType());
            // An errorCode other than 0, or no datas, also ends here.
            if (reply == null || reply.getErrorCode() != 0 || reply.getDatas() == null) {
                return;
            }
            for (Animal animal : reply.getDatas()) {
                // The first exact name match wins; with no match the intro stays empty and no
                // image appears.
                if (animal.getName().equals(name)) {
                    intro.setText(animal.getIntro());
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new AnimalFragment(animal)).commitAllowingStateLoss();
                    return;
                }
            }
        }
    };

    @Event(R.id.back_btn)
    private void back(View v) {
        finish();
    }
}
