/*
 * Fills a detail screen from three string extras of the starting intent. text0 becomes the action
 * bar title and text1 the body text. img1, when present, is a path appended to racine and loaded
 * into the image with Picasso.
 */
package com.miritix.appschool.ippb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Shows one Info entry from the extras that the adapters pass: text0 as the title, the image img1
 * below racine, and text1.
 */
public class DetailInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(getIntent().getStringExtra("text0"));
        ((TextView) findViewById(R.id.text1)).setText(getIntent().getStringExtra("text1"));

        ImageView image = (ImageView) findViewById(R.id.img1);
        String img1 = getIntent().getStringExtra("img1");
        // isEmpty is true both for a missing extra (null) and for "", and in either case the image
        // view takes no space.
        if (TextUtils.isEmpty(img1)) {
            image.setVisibility(View.GONE);
        } else {
            // With img1 "UploadS/uploads/photo.png" the address is racine followed by that path.
            // fit needs the view's size, so Picasso waits until the view is measured before
            // loading.
            Picasso.with(this).load(new Fonctions(this).racine + img1).placeholder(R.drawable.progress)
                    .fit().centerCrop().into(image);
        }
    }
}
