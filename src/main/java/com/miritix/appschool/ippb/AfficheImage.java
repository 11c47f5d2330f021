/*
 * Shows one image full screen: the path or URL in the "chImage" extra is loaded by Picasso, with a
 * placeholder until it arrives, and fitted and center-cropped into a ZoomableImageView. Pinch
 * gestures on the activity go to a ScaleGestureDetector, whose listener keeps a running scale and
 * hands it to the view as a matrix. getEtatPub and ReadSettings read a local file and return its
 * first "@"-separated field.
 */
package com.miritix.appschool.ippb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.FileInputStream;
import java.io.InputStreamReader;

public class AfficheImage extends Activity implements View.OnClickListener {

    /**
     * Shared across gesture events, so each pinch continues from the zoom the last one left.
     */
    private Matrix matrix = new Matrix();
    private float scale = 1f;
    private ZoomableImageView imageView;
    private ScaleGestureDetector scaleGestureDetector;
    String chImage="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.afficheimage);
        imageView = (ZoomableImageView)findViewById(R.id.imageV);
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            chImage= extras.getString("chImage");
        }

        RequestCreator rc=Picasso.with(this).load(chImage);
        rc.placeholder(R.drawable.progress);

        rc.fit()
                .centerCrop()
                .into(imageView);

    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            // Each event's factor multiplies the scale reached so far, clamped to 0.1..5.0: a
            // factor of 1.02 takes a scale of 2 to 2.04.
            scale = Math.max(0.1f, Math.min(scale * scaleFactor, 5.0f));
            matrix.setScale(scale, scale);
            imageView.setImageMatrix(matrix);
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only touches no view consumed reach here; the detector needs every such event to track a
        // pinch.
        scaleGestureDetector.onTouchEvent(ev);
        return true;
    }

    public void onClick(View v) {
    }

    public String getEtatPub(){
        String chPub="";
        // ReadSettings never returns null, so a missing or unreadable file gives an empty result.
        String alterSet=ReadSettings(AfficheImage.this,"etatpub.bbl");
        if(alterSet!=null){
            String[] itemp=alterSet.split("@");
            chPub=itemp[0];
        }
        return chPub;
    }

    public String ReadSettings(Context context, String file){
        FileInputStream fIn;
        InputStreamReader isr;
        char[] inputBuffer= new char[100000];
        String data="";
        try{
            fIn = context.openFileInput(file);
            isr = new InputStreamReader(fIn);
            // One read call takes up to 100000 chars; an empty file makes read return -1, clamped
            // to 0 for an empty string.
            data=new String(inputBuffer, 0, Math.max(isr.read(inputBuffer), 0));
            isr.close();
        }
        catch (Exception e){
        }
        return data;
    }

}
