/*
 * Shows one Animal's image at full size on an ImageView wrapped in a PhotoViewAttacher. The
 * one-argument constructor stores the Animal as JSON in the arguments, and onCreate parses it
 * back, so the fragment keeps its animal when rebuilt through the no-arg constructor. onCreateView
 * builds the image URL and asks Glide for a bitmap requested at 480 by 800. When the bitmap
 * arrives, the callback hides the progress bar, shows the image and refreshes the attacher.
 */
package com.ralnetor.compostion.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralnetor.compostion.BangApp;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.utils.ServerUrl;
import com.ralnetor.compostion.view.PhotoViewAttacher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.norsario.ui.data.Animal;

public class AnimalFragment extends Fragment {
    private Animal animal;

    /**
     * The animal also goes into the arguments, so a fragment the system recreates through the
     * no-arg constructor reads it back in onCreate.
     */
    public AnimalFragment(Animal animal) {
        this();
        this.animal = animal;
        Bundle args = new Bundle();
        args.putString("animal", new Gson().toJson(animal));
        setArguments(args);
    }

    public AnimalFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces whatever the constructor stored with the parsed copy, so the arguments must
        // hold the "animal" key before onCreate runs.
        animal = new Gson().fromJson(getArguments().getString("animal"), Animal.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_preview, container, false);
        final ImageView imageView = (ImageView) root.findViewById(R.id.preview_image);
        final ProgressBar bar = (ProgressBar) root.findViewById(R.id.progress);
        // The attacher wraps imageView before any bitmap exists; it has to be refreshed after each
        // image change, which onResourceReady does.
        final PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);

        // The Animal's image path is appended directly to the host string before ServerUrl.of, so
        // it must begin with a slash to form a valid URL.
        String url = ServerUrl.of("http://d.media.example" + animal.getImage());

        // Loads with the application instance from BangApp rather than the fragment, so Glide ties
        // the request to the application's lifecycle.
        Glide.with(BangApp.getInstance())
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(480, 800) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The progress bar stays visible from view creation until this callback
                        // delivers the bitmap.
                        bar.setVisibility(View.GONE);
                        imageView.setImageBitmap(resource);
                        // Call PhotoViewAttacher.update() every time we change the Drawable
                        mAttacher.update();
                    }
                });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
