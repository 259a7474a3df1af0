/*
 * Shows a vertical column of remote images. onCreate inflates the layout. For each address in a
 * fixed list, it adds a new ImageView to the img_layout container and passes the address to Glide,
 * which loads the picture into that view. The list mixes .png, .webp and .gif addresses, and all
 * of them go through the same loading path.
 */
package com.zenvinia.bucket;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

public class SecondActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        LinearLayout linearLayout=findViewById(R.id.img_layout);
        String[] urls={
                "https://cdn.example/static/kfpub/3009/zzhhsj_0509.png",
                "https://cdn.example/static/kfpub/3009/msjdc_0509.png",
                "https://misc.aotu.io/ONE-SUNDAY/world_cup_2014_42.webp",
                "https://misc.aotu.io/ONE-SUNDAY/BladeRunner.webp",
                "https://cdn.example/static/kfpub/3009/zzhhsj.gif",
                "https://cdn.example/static/kfpub/3009/msjdc.gif",
                "https://cdn.example/static/kfpub/0/Native_ctc2@3x.png",
                "https://cdn.example/static/kfpub/0/Native_cts@3x.png",
        };
        for (String url : urls) {
            ImageView imageView=new ImageView(this);
            // The width wraps the image and the height is fixed at 300. LayoutParams values are
            // raw pixels, not dp. With the two 50-pixel margins, each row takes 400 pixels of
            // height.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,300);
            layoutParams.bottomMargin=50;
            layoutParams.topMargin=50;
            linearLayout.addView(imageView,layoutParams);
            // The view is already added to the layout before loading starts. Glide.with(view) ties
            // the request to the lifecycle of the screen that holds the view.
            Glide.with(imageView).load(url).into(imageView);
        }
    }
}
