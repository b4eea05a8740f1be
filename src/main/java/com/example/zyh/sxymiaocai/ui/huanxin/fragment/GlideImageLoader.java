/*
 * Loads a banner image into an ImageView with Glide, center-cropped, and shows the load_failed
 * drawable both while the image loads and if loading fails.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.fragment;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.R;
import com.youth.banner.loader.ImageLoader;

class GlideImageLoader extends ImageLoader {


    //Glide 加载图片简单用法
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .load(path)
                .placeholder(R.drawable.load_failed)
                .error(R.drawable.load_failed)
                .into(imageView);
    }

}
