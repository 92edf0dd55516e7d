/*
 * Builds a grid of every image path in the media store, newest first, and returns the tapped one
 * to the caller. The paths list filled in onCreate is shared by two parts: the adapter draws each
 * cell from it, and the click listener wraps the chosen path in a one-item LocalMedia list. That
 * list goes back under the "outputList" extra with RESULT_OK.
 */
package com.ralnetor.compostion.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：列出媒体库里的图片，点一张即返回 outputList（ArrayList&lt;LocalMedia&gt;）
 */
public class ImageSelectorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_selector);
        ((TextView) findViewById(R.id.title)).setText(R.string.select_picture);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        final List<String> paths = new ArrayList<>();
        // Only the DATA column is requested, so cursor.getString(0) below is the file path;
        // sorting by DATE_ADDED descending puts the newest image at position 0.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves paths empty and the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView grid = findViewById(R.id.image_grid);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are, but every call resets size, scale and
                // picture, so reused cells look the same as new ones.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 300));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage("file://" + paths.get(position), image);
                return image;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<LocalMedia> list = new ArrayList<>();
            list.add(new LocalMedia(paths.get(position)));
            setResult(RESULT_OK, new Intent().putExtra("outputList", list));
            finish();
        });
    }
}
