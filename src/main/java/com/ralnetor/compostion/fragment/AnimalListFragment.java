/*
 * Lists the animals of one category and opens a detail screen for the tapped one. onCreate reads
 * the category index from the arguments, attaches the adapter and starts loadData, which requests
 * the category named by ActAnimalList.menus[index]. The handler parses the JSON into
 * ListBack<Animal> and, on error code 0, hands the list to loadSucess. loadSucess swaps the
 * backing list and refreshes the adapter. Each row shows an animal's image, name and shortened
 * intro, and a click passes the animal's name to ActAnimal.
 */
package com.ralnetor.compostion.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.activity.ActAnimal;
import com.ralnetor.compostion.activity.ActAnimalList;
import com.ralnetor.compostion.utils.ServerUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsario.scanner.net.BaseHttp;
import com.norsario.scanner.net.async.AsyncHttpResponseHandler;
import com.norsario.scanner.net.async.RequestParams;
import com.norsario.ui.data.Animal;
import com.norsario.ui.data.ListBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class AnimalListFragment extends ListFragment {

    /**
     * Backing list for the adapter. It is empty until a non-empty response arrives, and loadSucess
     * then replaces it instead of appending to it.
     */
    private ArrayList<Animal> datas = new ArrayList<Animal>();

    /**
     * Every method reads the current datas field, so once loadSucess replaces the list,
     * notifyDataSetChanged is enough to show the new entries.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id names the same animal only while the list
            // is unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder ho = null;
            View view = null;
            // A recycled row is reused with its cached ViewHolder; only when none is given is a
            // new row inflated, its views looked up once and the holder stored in its tag.
            if (convertView == null) {
                ho = new ViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.gx_book_list_item, null);
                ho.cover = (ImageView) view.findViewById(R.id.cover);
                ho.name = (TextView) view.findViewById(R.id.book_name);
                ho.intro = (TextView) view.findViewById(R.id.time);
                view.setTag(ho);
            } else {
                ho = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            Animal animal = datas.get(position);
            String url = ServerUrl.of("http://d.media.example" + animal.getImage());
            ImageLoader.getInstance().displayImage(url, ho.cover);
            ho.name.setText(animal.getName());
            String intro = animal.getIntro();
            // Intros longer than 16 characters are cut to their first 16 plus "...". For example,
            // a 20-character intro shows 16 characters then the ellipsis, while one of exactly 16
            // is shown whole. A null intro reaches setText unchanged.
            if (intro != null && intro.length() > 16) {
                intro = intro.substring(0, 16) + "...";
            }
            ho.intro.setText(intro);
            return view;
        }
    };

    /**
     * Position in ActAnimalList.menus of the category to load, restored from the arguments in
     * onCreate.
     */
    private int index;

    public AnimalListFragment() {
    }

    /**
     * index selects an entry in ActAnimalList.menus and must lie within that array's bounds. It
     * also goes into the arguments, so a fragment the system recreates keeps its category.
     */
    public AnimalListFragment(int index) {
        this();
        this.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads index back from the arguments, so they must be set. Loading starts here, before
        // any view exists, which works because the adapter only needs the backing list.
        index = getArguments().getInt("index");
        setListAdapter(adapter);
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Styles the list with a transparent cache hint, a transparent ColorDrawable divider and a
        // custom row selector.
        getListView().setCacheColorHint(android.R.color.transparent);
        getListView().setDividerHeight(5);
        getListView().setDivider(new ColorDrawable(0));
        getListView().setSelector(R.drawable.xueban_listitem_selector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Passes only the animal's name to ActAnimal as the "name" extra, not the whole Animal.
        Intent intent = new Intent(getActivity(), ActAnimal.class);
        intent.putExtra("name", datas.get(position).getName());
        startActivity(intent);
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("type", "class");
        // index picks the category string sent as arg; an index outside menus throws
        // ArrayIndexOutOfBoundsException here.
        params.put("arg", ActAnimalList.menus[index]);
        // The request is asynchronous, so results arrive in handler rather than as a return value.
        BaseHttp.client().get(ServerUrl.of("http://api.media.example:8080/ilesson-data-manager/AnimalServlet")
                , params, handler);
    }

    /**
     * Initialized with the instance, before onCreate calls loadData, so it is ready for the first
     * request.
     */
    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            // A body is parsed only when the status is 200 and the content is non-null; otherwise
            // the list keeps its current contents.
            if (statusCode == 200) {
                if (content != null) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the Animal type argument, so Gson
                    // builds ListBack<Animal> instead of losing the element type to erasure.
                    ListBack<Animal> listb = gson.fromJson(content,
                            new TypeToken<ListBack<Animal>>() {
                            }.getType());
                    // Only a non-null result with error code 0 lets its data through; any other
                    // code drops the parsed response.
                    if (listb != null && listb.getErrorCode() == 0) {
                        ArrayList<Animal> response = listb.getDatas();
                        loadSucess(response);
                    }
                }
            }
            super.onSuccess(statusCode, headers, content);
        }

        @Override
        public void onFailure(Throwable error) {
            super.onFailure(error);
        }
    };

    /**
     * A null or empty list leaves the old data in place, so an empty reply never blanks a list
     * already shown.
     */
    private void loadSucess(ArrayList<Animal> response) {
        if (response != null && !response.isEmpty()) {
            this.datas = response;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's cover, name and intro views in the row's tag, so getView skips findViewById
     * on recycled rows.
     */
    class ViewHolder {
        ImageView cover;
        TextView name;
        TextView intro;
    }
}
