/*
 * A banner page that shows a drawable resource id stretched to fill the page.
 */
package com.ralnetor.compostion.convenientbanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralnetor.compostion.convenientbanner.holder.Holder;

/**
 * 图片资源 id 的一页
 */
public class ImageHolderView implements Holder<Integer> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // Kept in a field because UpdateUI draws into it, so createView must run before UpdateUI.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        imageView.setImageResource(data);
    }
}
