/*
 * Binds a list of Info items to list rows in one of three layouts, chosen by the page number given
 * at construction. Rows for page "12" show an email address and three phone numbers with call and
 * text buttons. Rows for page "13" open a map search, and all other rows link to
 * DetailInfoActivity. getView inflates a row only when there is no view to recycle and caches its
 * views in a ViewHolder. On every call it then resets text, visibility and click listeners for the
 * current item. Each row image is read from a cache under external storage when present; otherwise
 * Picasso downloads it from the racine base, displays it and writes a JPEG copy to the cache on a
 * background thread.
 */
package com.miritix.appschool.ippb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Also serves as the click listener for every row image, finding the clicked row through the
 * position stored in the image's tag.
 */
public class CustomAdapter extends ArrayAdapter<Info> implements View.OnClickListener {

    /**
     * Base prefixed to each item's img1 to form the download URL, so it must end with whatever
     * separator the image paths need.
     */
    private String racine = "";
    /**
     * Compared case-insensitively with "12" and "13" both when inflating and when binding; it is
     * set only in the constructor, so a recycled row always has the layout the current branch
     * expects.
     */
    private String numPage = "";
    /**
     * Value captured when the adapter is built; the mail button checks only this flag, not the
     * connection at the moment of the click.
     */
    private Boolean isOnline = false;

    private static final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 11;
    /**
     * Same list handed to ArrayAdapter, which reads rows from it through getItem and getCount.
     */
    private ArrayList<Info> dataSet;  //Liste deroulante
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        /**
         * Which fields are filled depends on the layout: mail, tel and their buttons exist only
         * for page "12", read only for the default page, so bind code touches them only in the
         * matching branch.
         */
        TextView txtName;
        TextView txtType;
        TextView read;
        TextView mail;
        TextView tel1;
        TextView tel2;
        TextView tel3;
        Button tel1c;
        Button tel1s;
        Button tel2c;
        Button tel2s;
        Button tel3c;
        Button tel3s;

        ImageView info;
        ImageView numPage;
    }


    /**
     * Starts at -1 so the first row bound, position 0, counts as moving forward and gets the
     * up-from-bottom animation.
     */
    private int lastPosition = -1;
    // Picasso holds a Target only weakly: the adapter keeps the ones that save images to disk.
    private ArrayList<Target> cibles = new ArrayList<Target>();


    /**
     * All arguments are stored as given; rows are inflated by getView from the layout chosen by
     * numPage.
     */
    public CustomAdapter(ArrayList<Info> data, Context context, String racine, String numPage, Boolean isOnline) {
        super(context, R.layout.rowlayout, data);
        this.dataSet = data;
        this.mContext = context;
        this.racine = racine;
        this.numPage = numPage;
        this.isOnline = isOnline;


    }


    @Override
    public void onClick(View v) {

        // getView rewrites this tag on every bind, so a recycled image resolves to the item it
        // currently shows.
        int position = (Integer) v.getTag();
        // The only case handled is the image id.
        DataModel dataModel = getItem(position);

        // Only the image id is matched; the Snackbar shows the item's feature, and its action has
        // a null listener, so tapping it only closes the bar.
        switch (v.getId()) {
            case R.id.img:
                Snackbar.make(v, "Release date " + dataModel.getFeature(), Snackbar.LENGTH_LONG)
                        .setAction("No action", null).show();
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Info dataModel = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Views are looked up when a row is first inflated; their visibility follows the item on
        // every bind below, so a recycled row shows the fields of its new item.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());

            // Contact rows: every field starts GONE and is shown later only when the item has text
            // for it.
            if (numPage.equalsIgnoreCase("12")) {

                convertView = inflater.inflate(R.layout.rowlayout_contact, parent, false);

                viewHolder.txtName = (TextView) convertView.findViewById(R.id.titre);
                viewHolder.txtName.setVisibility(View.GONE);
                viewHolder.txtType = (TextView) convertView.findViewById(R.id.description);
                viewHolder.txtType.setVisibility(View.GONE);

                viewHolder.mail = (TextView) convertView.findViewById(R.id.mail);
                viewHolder.mail.setVisibility(View.GONE);

                viewHolder.tel1 = (TextView) convertView.findViewById(R.id.tel1);
                viewHolder.tel1.setVisibility(View.GONE);

                viewHolder.tel1c = (Button) convertView.findViewById(R.id.tel1c);
                viewHolder.tel1c.setVisibility(View.GONE);
                viewHolder.tel1s = (Button) convertView.findViewById(R.id.tel1s);
                viewHolder.tel1s.setVisibility(View.GONE);

                viewHolder.tel2 = (TextView) convertView.findViewById(R.id.tel2);
                viewHolder.tel2.setVisibility(View.GONE);

                viewHolder.tel2c = (Button) convertView.findViewById(R.id.tel2c);
                viewHolder.tel2c.setVisibility(View.GONE);
                viewHolder.tel2s = (Button) convertView.findViewById(R.id.tel2s);
                viewHolder.tel2s.setVisibility(View.GONE);

                viewHolder.tel3 = (TextView) convertView.findViewById(R.id.tel3);
                viewHolder.tel3.setVisibility(View.GONE);

                viewHolder.tel3c = (Button) convertView.findViewById(R.id.tel3c);
                viewHolder.tel3c.setVisibility(View.GONE);
                viewHolder.tel3s = (Button) convertView.findViewById(R.id.tel3s);
                viewHolder.tel3s.setVisibility(View.GONE);

                viewHolder.info = (ImageView) convertView.findViewById(R.id.img);

            } else if (numPage.equalsIgnoreCase("13")) {
                //mapAdresses
                convertView = inflater.inflate(R.layout.rowlayout_localisation, parent, false);

                // Location rows hold just title, description, one button and the image.
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.titre);
                viewHolder.txtName.setVisibility(View.GONE);
                viewHolder.txtType = (TextView) convertView.findViewById(R.id.description);
                viewHolder.txtType.setVisibility(View.GONE);

                viewHolder.tel1c = (Button) convertView.findViewById(R.id.tel1c);
                viewHolder.tel1c.setVisibility(View.GONE);

                viewHolder.info = (ImageView) convertView.findViewById(R.id.img);

            } else {
                // Default rows add the read link to title, description and image.
                convertView = inflater.inflate(R.layout.rowlayout, parent, false);

                viewHolder.txtName = (TextView) convertView.findViewById(R.id.titre);
                viewHolder.txtName.setVisibility(View.GONE);
                viewHolder.txtType = (TextView) convertView.findViewById(R.id.description);
                viewHolder.txtType.setVisibility(View.GONE);
                viewHolder.read = (TextView) convertView.findViewById(R.id.read);
                viewHolder.read.setVisibility(View.GONE);

                viewHolder.info = (ImageView) convertView.findViewById(R.id.img);

            }
            result = convertView;

            // Storing the holder in the tag lets recycled rows skip findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // Direction follows scrolling: with lastPosition 4, position 5 slides up from the bottom;
        // a following position 3 slides down from the top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        result.startAnimation(animation);
        lastPosition = position;

        // Text and visibility are rebound on every call, including recycled rows: a field shows
        // only when its text is non-empty. The getters must not return null, or equalsIgnoreCase
        // throws.
        viewHolder.txtName.setText(dataModel.getText0());
        viewHolder.txtName.setVisibility(dataModel.getText0().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
        viewHolder.txtType.setText(dataModel.getText1());
        viewHolder.txtType.setVisibility(dataModel.getText1().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);

        // Each phone number's text, call and text buttons share one visibility: if text3 is ""
        // then tel1, tel1c and tel1s are all GONE, while tel2 and tel3 depend on text_en2 and
        // text_en3.
        if (numPage.equalsIgnoreCase("12")) {
            viewHolder.mail.setVisibility(dataModel.getText2().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
            int tel1 = dataModel.getText3().equalsIgnoreCase("") ? View.GONE : View.VISIBLE;
            int tel2 = dataModel.getText_en2().equalsIgnoreCase("") ? View.GONE : View.VISIBLE;
            int tel3 = dataModel.getText_en3().equalsIgnoreCase("") ? View.GONE : View.VISIBLE;
            viewHolder.tel1.setVisibility(tel1);
            viewHolder.tel1c.setVisibility(tel1);
            viewHolder.tel1s.setVisibility(tel1);
            viewHolder.tel2.setVisibility(tel2);
            viewHolder.tel2c.setVisibility(tel2);
            viewHolder.tel2s.setVisibility(tel2);
            viewHolder.tel3.setVisibility(tel3);
            viewHolder.tel3c.setVisibility(tel3);
            viewHolder.tel3s.setVisibility(tel3);

            viewHolder.mail.setText(dataModel.getText2());
            // Listeners are replaced on every bind and capture this call's dataModel, so a
            // recycled row acts on its new item, not the one it showed before.
            viewHolder.mail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isOnline) {
                        // The mailto: scheme with ACTION_SENDTO limits the chooser to email apps;
                        // the address goes in EXTRA_EMAIL as a one-element array.
                        Intent email = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{dataModel.getText2()});
                        email.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                        email.putExtra(Intent.EXTRA_TEXT, "");
                        mContext.startActivity(Intent.createChooser(email, "Send Email"));
                    } else {
                        Toast.makeText(mContext, "Vous devez être connecté à internet!", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            viewHolder.tel1.setText(dataModel.getText3());
            viewHolder.tel1c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call, so no call permission is needed.
                    Uri numero = Uri.parse("tel:" + dataModel.getText3());
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, numero);
                    mContext.startActivity(callIntent);

                }
            });

            viewHolder.tel1s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // smsto: opens a messaging app addressed to the number with an empty body.
                    Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + dataModel.getText3()));
                    sms.putExtra("sms_body", "");
                    mContext.startActivity(sms);
                }
            });

            viewHolder.tel2.setText(dataModel.getText_en2());
            viewHolder.tel2c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same dial and text pattern for the second and third numbers, without the
                    // sms_body extra.
                    mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dataModel.getText_en2())));
                }
            });
            viewHolder.tel2s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + dataModel.getText_en2())));
                }
            });

            viewHolder.tel3.setText(dataModel.getText_en3());
            viewHolder.tel3c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dataModel.getText_en3())));
                }
            });
            viewHolder.tel3s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + dataModel.getText_en3())));
                }
            });

        } else if (numPage.equalsIgnoreCase("13")) {
            // On location rows the button shows whenever text2 is non-empty; text3 is not checked.
            viewHolder.tel1c.setVisibility(dataModel.getText2().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);

            viewHolder.tel1c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //googleMap
                    Uri uri = Uri.parse("https://www.google.com/maps/search/?api=1&query="+dataModel.getText2() + "," +dataModel.getText3());

                    // The query joins text2 and text3 with a comma, so "A" and "B" give query=A,B;
                    // ACTION_VIEW lets whichever app handles the URL open it.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);

                    mContext.startActivity(intent);
                }
            });


        } else {
            // The label is fixed; the link shows only when the description is non-empty, so a
            // title-only item has no detail link.
            viewHolder.read.setText("Plus d'Info...");
            viewHolder.read.setVisibility(dataModel.getText1().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);

            viewHolder.read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Every field is passed under its own field name, so DetailInfoActivity must
                    // read these same keys.
                    Intent intent = new Intent(mContext, DetailInfoActivity.class);

                    intent.putExtra("id_app_info", dataModel.getId_app_info());
                    intent.putExtra("id_app_menu", dataModel.getId_app_menu());
                    intent.putExtra("etat", dataModel.getEtat());
                    intent.putExtra("text0", dataModel.getText0());
                    intent.putExtra("text_en0", dataModel.getText_en0());
                    intent.putExtra("text1", dataModel.getText1());
                    intent.putExtra("text_en1", dataModel.getText_en1());
                    intent.putExtra("text2", dataModel.getText2());
                    intent.putExtra("text_en2", dataModel.getText_en2());
                    intent.putExtra("text3", dataModel.getText3());
                    intent.putExtra("text_en3", dataModel.getText_en3());
                    intent.putExtra("text4", dataModel.getText4());
                    intent.putExtra("text_en4", dataModel.getText_en4());
                    intent.putExtra("text5", dataModel.getText5());
                    intent.putExtra("text_en5", dataModel.getText_en5());

                    intent.putExtra("img1", dataModel.getImg1());
                    intent.putExtra("img_en1", dataModel.getImg_en1());
                    intent.putExtra("img2", dataModel.getImg2());
                    intent.putExtra("img_en2", dataModel.getImg_en2());

                    intent.putExtra("position", dataModel.getPosition());
                    intent.putExtra("date", dataModel.getDate());
                    intent.putExtra("val1", dataModel.getVal1());
                    intent.putExtra("val2", dataModel.getVal2());
                    intent.putExtra("val3", dataModel.getVal3());
                    intent.putExtra("val4", dataModel.getVal4());
                    intent.putExtra("val5", dataModel.getVal5());

                    mContext.startActivity(intent);

                }
            });
        }

        viewHolder.info.setOnClickListener(this);
        viewHolder.info.setTag(position);


        // Hidden only on default pages with an empty img1; on pages "12" and "13" an item with
        // img1 "" still shows the image view for its placeholder.
        if (dataModel.getImg1().equalsIgnoreCase("") && !numPage.equalsIgnoreCase("12") && !numPage.equalsIgnoreCase("13")) {
            viewHolder.info.setVisibility(View.GONE);
        } else {
            viewHolder.info.setVisibility(View.VISIBLE);
        }

        String nImg0 = dataModel.getImg1();
        // Slashes are flattened so the whole path becomes one file name, e.g. "a/b.jpg" becomes
        // "a_b.jpg".
        final String nImg = nImg0.replace("/", "_");
        // Whether this file exists is the cache test that decides between the local file and a
        // download.
        final File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Ecole/" + nImg);

        if (!file.exists()) {
            //On le telecharge puis on l'enregistre
            boolean sdcardExistanre = true;
            if (sdcardExistanre) {
                // Kept in cibles, since Picasso keeps only a weak reference to a Target.
                final Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The JPEG write at quality 100 runs on a new thread because Picasso calls
                        // onBitmapLoaded on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    file.createNewFile();
                                    FileOutputStream ostream = new FileOutputStream(file);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                                    ostream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Removing a partly written file keeps the exists() check from
                                    // treating it as a cached image on the next bind.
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
                // The URL keeps the original img1 with its slashes; only the local file name is
                // flattened.
                RequestCreator rc = Picasso.with(mContext).load(racine + nImg0);
                cibles.add(target);
                // The same request is started twice: into the saving target here and into the
                // ImageView below.
                rc.into(target);

                // Contact and location pages use their own placeholder and fit the whole image
                // inside the view; other pages crop to fill it.
                if (numPage.equalsIgnoreCase("12")) {
                    rc.placeholder(R.drawable.ientreprise);
                    rc.fit().centerInside().into(viewHolder.info);
                } else if (numPage.equalsIgnoreCase("13")) {
                    rc.placeholder(R.drawable.imap);
                    rc.fit().centerInside().into(viewHolder.info);
                } else {
                    rc.placeholder(R.drawable.progress);
                    rc.fit().centerCrop().into(viewHolder.info);
                }

            } else {
                RequestCreator rc = Picasso.with(mContext).load(racine + nImg0);

                rc.placeholder(R.drawable.progress);
                if (numPage.equalsIgnoreCase("12")) {
                    rc.placeholder(R.drawable.ientreprise);
                    rc.fit().centerInside().into(viewHolder.info);
                } else if (numPage.equalsIgnoreCase("13")) {
                    rc.placeholder(R.drawable.imap);
                    rc.fit().centerInside().into(viewHolder.info);
                } else {
                    rc.placeholder(R.drawable.progress);
                    rc.fit().centerCrop().into(viewHolder.info);
                }

            }

        } else {
            //load into imageview
            Uri uri = Uri.fromFile(file);
            // Cached images load with centerCrop on every page and no placeholder.
            Picasso.with(mContext).load(uri).fit().centerCrop().into(viewHolder.info);
        }


        // Same object as result, now tagged with its holder for reuse.
        return convertView;
    }
}
