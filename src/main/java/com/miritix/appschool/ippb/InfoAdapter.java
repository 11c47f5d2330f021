/*
 * Binds a list of Info entries to list rows: each row shows text0 as a clickable title, text1 as a
 * description and the image named by img1. Tapping the title starts DetailInfoActivity with every
 * Info field passed as an extra. Picasso reads each image from a local copy in the external
 * storage folder Ecole when that file exists; otherwise it fetches racine plus img1, and when
 * sdcardExistanre is true a second request writes the fetched bitmap to that local path so later
 * binds find the copy. The view fields mv, mtitre, mdesc and mread are reassigned on every getView
 * call, so they refer to the views of the most recently built row.
 */
package com.miritix.appschool.ippb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class InfoAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Info> mListP;
    private String iddevoir="";
    /**
     * Prefix joined with img1 to form the download address. With racine "R/" and img1 "news/a.jpg"
     * the request is "R/news/a.jpg", while the cache file is Ecole/news_a.jpg.
     */
    private String racine = "";
    /**
     * When true, a cache miss is both shown and saved to external storage. When false, nothing is
     * written to Ecole, so every bind of that row takes the download branch.
     */
    boolean sdcardExistanre = false;
    /**
     * Stays 1 unless the second constructor is used.
     */
    int width=1;

    AlertDialog.Builder builder;
    TextView mdesc ;
    TextView mread;
    TextView mtitre ;

    ImageView mv ;
    ProgressBar progressBar;
    // Picasso holds a Target only weakly: the adapter keeps the ones that save images to disk.
    private ArrayList<Target> cibles = new ArrayList<Target>();

    /**
     * w, h, vsection and vpartie are accepted but not stored, so width keeps its default of 1.
     */
    public InfoAdapter(Context c, String iddevoir, List<Info> aListP, int w, int h, String vsection, String vpartie, String racine, boolean sdcardExistanre) {
        mContext = c;
        mListP = aListP;
        mInflater = LayoutInflater.from(mContext);
        this.iddevoir=iddevoir;
        this.racine=racine;
        this.sdcardExistanre=sdcardExistanre;
    }

    /**
     * The list is held by reference, not copied, so later changes to it reach getCount and getView
     * once the owner calls notifyDataSetChanged.
     */
    public InfoAdapter(Context c, String iddevoir, List<Info> aListP, int w, String racine, boolean sdcardExistanre) {
        mContext = c;
        mListP = aListP;
        mInflater = LayoutInflater.from(mContext);
        this.iddevoir=iddevoir;
        this.racine=racine;
        this.sdcardExistanre=sdcardExistanre;
        width=w;
    }

    @Override
    public int getCount() {
        return mListP.size();
    }

    @Override
    public Object getItem(int position) {
        return mListP.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items are inserted or
        // removed before it.
        return position;
    }

    /**
     * Builds one row from the item at position. text0, text1 and img1 must be non-null because
     * each is compared with equalsIgnoreCase.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is never reused; a new row is inflated on every call.
        final LinearLayout layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_10, parent, false);
        mv = (ImageView) layoutItem.findViewById(R.id.image11);
        mtitre = (TextView) layoutItem.findViewById(R.id.titre);
        mdesc = (TextView) layoutItem.findViewById(R.id.desc);
        mread = (TextView) layoutItem.findViewById(R.id.read);

        String titre = mListP.get(position).getText0();
        if(!titre.equalsIgnoreCase("")) {
            mtitre = (TextView) layoutItem.findViewById(R.id.titre);
            mtitre.setText(titre);
            mtitre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads mListP.get(position) when tapped, not when bound, so if the list
                    // changes before the tap the extras come from whatever item is at that index
                    // then. Each key equals the Info field name.
                    Intent i = new Intent(mContext, DetailInfoActivity.class);
                    i.putExtra("id_app_info", mListP.get(position).getId_app_info());
                    i.putExtra("id_app_menu", mListP.get(position).getId_app_menu());
                    i.putExtra("etat", mListP.get(position).getEtat());
                    i.putExtra("text0", mListP.get(position).getText0());
                    i.putExtra("text_en0", mListP.get(position).getText_en0());
                    i.putExtra("text1", mListP.get(position).getText1());
                    i.putExtra("text_en1", mListP.get(position).getText_en1());
                    i.putExtra("text2", mListP.get(position).getText2());
                    i.putExtra("text_en2", mListP.get(position).getText_en2());
                    i.putExtra("text3", mListP.get(position).getText3());
                    i.putExtra("text_en3", mListP.get(position).getText_en3());
                    i.putExtra("text4", mListP.get(position).getText4());
                    i.putExtra("text_en4", mListP.get(position).getText_en4());
                    i.putExtra("text5", mListP.get(position).getText5());
                    i.putExtra("text_en5", mListP.get(position).getText_en5());
                    i.putExtra("img1", mListP.get(position).getImg1());
                    i.putExtra("img_en1", mListP.get(position).getImg_en1());
                    i.putExtra("img2", mListP.get(position).getImg2());
                    i.putExtra("img_en2", mListP.get(position).getImg_en2());
                    i.putExtra("position", mListP.get(position).getPosition());
                    i.putExtra("date", mListP.get(position).getDate());
                    i.putExtra("val1", mListP.get(position).getVal1());
                    i.putExtra("val2", mListP.get(position).getVal2());
                    i.putExtra("val3", mListP.get(position).getVal3());
                    i.putExtra("val4", mListP.get(position).getVal4());
                    i.putExtra("val5", mListP.get(position).getVal5());

                    mContext.startActivity(i);
                }
            });
        }
        else mtitre.setVisibility(View.GONE);

        // Only hides the view: the cache lookup and the Picasso loads below still run for an empty
        // img1.
        if (mListP.get(position).getImg1().equalsIgnoreCase("")==true) {
            mv.setVisibility(View.GONE);
        }

        String nImg0 = mListP.get(position).getImg1();
        // Flattens the relative path into one file name, so every image sits directly in the Ecole
        // folder; for example "news/2/pic.jpg" becomes "news_2_pic.jpg".
        String nImg = nImg0.replace("/", "_");
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Ecole/"+ nImg);

        // The exists check alone decides between download and local copy; the file's content is
        // not checked.
        if(!file.exists()){
            Log.d("YESO1 ---- ", ">  "+Environment.getExternalStorageDirectory().getPath() + "/Ecole/"+ nImg);
            if(sdcardExistanre==true)
            {
                // saves the downloaded image to the local copy on external storage
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Picasso delivers Target callbacks on the main thread, so the JPEG
                        // encoding and the disk write are moved to a new thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    file.createNewFile();
                                    FileOutputStream ostream = new FileOutputStream(file);
                                    // The bitmap is re-encoded as JPEG at quality 100 whatever the
                                    // source format, while the file keeps the name derived from
                                    // img1.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                                    ostream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Deleting on failure keeps a half-written file from passing
                                    // the exists check on the next bind.
                                    file.delete();
                                }
                            }
                        }).start();

                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };

                // Makes two requests for the same address. into(target) fetches the full bitmap to
                // save, and the second, fitted and center-cropped, fills mv. placeholder is set
                // after into(target), so it applies only to the displayed request.
                RequestCreator rc = Picasso.with(mContext).load(racine+nImg0);
                cibles.add(target);
                rc.into(target);
                Log.d("YESO2 ---- ", ">  "+racine+nImg0);
                rc.placeholder(R.drawable.progress);
                rc.fit().centerCrop().into(mv);

            }
            else {
                RequestCreator rc = Picasso.with(mContext).load(racine+nImg0);
                Log.d("YESO3 ---- ", ">  "+racine+nImg0);
                rc.placeholder(R.drawable.progress);
                rc.fit().centerCrop().into(mv);
            }
        } else{
            Log.d("YESO4 ---- ", ">  ");
            // A cached copy is loaded from its file Uri, with no placeholder.
            Uri uri = Uri.fromFile(file);
            Picasso.with(mContext).load(uri).fit().centerCrop().into(mv);
        }

        String desc = mListP.get(position).getText1();
        if(!desc.equalsIgnoreCase("")) {

            mdesc.setText(desc);

            mdesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        else mdesc.setVisibility(View.GONE);

        // This is the same view as mread. It gets the same detail listener as the title, but its
        // text is cleared and it is hidden at the end, so only the title opens the detail screen.
        final TextView tv_Read = (TextView) layoutItem.findViewById(R.id.read);
        tv_Read.setText("");
        tv_Read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext, DetailInfoActivity.class);
                i.putExtra("id_app_info", mListP.get(position).getId_app_info());
                i.putExtra("id_app_menu", mListP.get(position).getId_app_menu());
                i.putExtra("etat", mListP.get(position).getEtat());
                i.putExtra("text0", mListP.get(position).getText0());
                i.putExtra("text_en0", mListP.get(position).getText_en0());
                i.putExtra("text1", mListP.get(position).getText1());
                i.putExtra("text_en1", mListP.get(position).getText_en1());
                i.putExtra("text2", mListP.get(position).getText2());
                i.putExtra("text_en2", mListP.get(position).getText_en2());
                i.putExtra("text3", mListP.get(position).getText3());
                i.putExtra("text_en3", mListP.get(position).getText_en3());
                i.putExtra("text4", mListP.get(position).getText4());
                i.putExtra("text_en4", mListP.get(position).getText_en4());
                i.putExtra("text5", mListP.get(position).getText5());
                i.putExtra("text_en5", mListP.get(position).getText_en5());
                i.putExtra("img1", mListP.get(position).getImg1());
                i.putExtra("img_en1", mListP.get(position).getImg_en1());
                i.putExtra("img2", mListP.get(position).getImg2());
                i.putExtra("img_en2", mListP.get(position).getImg_en2());
                i.putExtra("position", mListP.get(position).getPosition());
                i.putExtra("date", mListP.get(position).getDate());
                i.putExtra("val1", mListP.get(position).getVal1());
                i.putExtra("val2", mListP.get(position).getVal2());
                i.putExtra("val3", mListP.get(position).getVal3());
                i.putExtra("val4", mListP.get(position).getVal4());
                i.putExtra("val5", mListP.get(position).getVal5());

                mContext.startActivity(i);
            }
        });
        tv_Read.setVisibility(View.GONE);

        return layoutItem;
    }

    /**
     * Decodes a bitmap in the background. On completion it shows the bitmap in the given view,
     * saves it with StoreByteImage and resizes the shared progressBar and mv, which by then refer
     * to the most recently built row.
     */
    private class DownloadImageTask extends AsyncTask {
        ImageView bmImage;
        int w=0;
        int h=0;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;

        }

        @Override
        protected void onPostExecute(Object result) {
            bmImage.setImageBitmap((Bitmap) result);
            StoreByteImage((Bitmap) result, 100);
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.getLayoutParams().height = 0;
            mv.getLayoutParams().height = 140;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String urldisplay = (String) params[0];
            Bitmap mIcon11 = null;
            try {
                new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeFile(urldisplay);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            h = mIcon11.getHeight();
            return mIcon11;
        }

        public int getH(){
            return h;
        }
    }



    /**
     * Returns the last four characters only when the string is longer than four. For example,
     * "a.png" gives ".png", "photo.jpeg" gives "jpeg", and "jpeg" alone gives "".
     */
    public String getExt(String lien)
    {
        String ext="";
        int L=lien.length();
        if(L> 4)
        {
            ext = lien.substring(L - 4, L);
        }
        return ext;
    }


    /**
     * Builds one text record per item except index k, skipping null entries. An item with val1 a,
     * val2 b, val3 c, date d and etat e yields "a@@@ b@@@ c@@@ d@@@ a@@@ e@@@@ ". A k outside the
     * list keeps every item.
     */
    public void deleteEtSaveTexte(int k)
    {
        String tx = "";
        for(int i=0; i<mListP.size();i++)
        {
            if(i != k)
            {
                Info m = mListP.get(i);
                if (m != null) {
                    tx += m.getVal1() + "@@@ " + m.getVal2() + "@@@ " + m.getVal3() + "@@@ " + m.getDate() + "@@@ " + m.getVal1() + "@@@ " + m.getEtat() + "@@@@ ";
                }
            }
        }
    }

    /**
     * Replaces the content of the app-private file named file with data, since MODE_PRIVATE does
     * not append. Any failure is dropped without notice, and the streams are closed in finally.
     */
    public void WriteSettings(Context context, String data, String file) {
        FileOutputStream fOut = null;
        OutputStreamWriter osw = null;

        try {
            fOut = context.openFileOutput(file, Context.MODE_PRIVATE);
            osw = new OutputStreamWriter(fOut);
            osw.write(data);
            osw.flush();

        } catch (Exception e) {
        } finally {
            try {
                // Closing the writer first flushes it and closes fOut with it, so the second close
                // has no further effect.
                if (osw != null) osw.close();
                if (fOut != null) fOut.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Always writes to the same file name, so each call replaces the previous image. The
     * ClassTchat folder is not created here; if it does not exist the open fails, the failure is
     * logged and false is returned.
     */
    public static   boolean StoreByteImage(Bitmap myImage, int quality) {
        File sdCard = Environment.getExternalStorageDirectory();
        File file = new File(sdCard, "ClassTchat/" + 1 + ".jpg");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            // Bitmap.compress takes a quality from 0 to 100; DownloadImageTask passes 100.
            myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            Log.i("EXCP FNF", e.getMessage());
            return false;
        } catch (IOException e) {
            Log.i("EXCP IO", e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns only the path component of the parsed URI, without scheme or authority.
     */
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        return contentUri.getPath();
    }


}
