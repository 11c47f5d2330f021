/*
 * Shows the messages of one item, whose id arrives in the "idmess" extra, as a list backed by
 * listem and drawn by MessageAdapter. The messages come from a local JSON file named after the id;
 * when that file can't be opened, BackgroundProcessor downloads it from the server under
 * helper.racine, stores it, then refills listem and sets a new adapter. onPreExecute creates the
 * progress dialog that onPostExecute or onDestroy dismisses. The screen also carries a navigation
 * drawer with some entries hidden or renamed, and an interstitial ad shown as soon as it loads.
 */
package com.miritix.appschool.ippb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AfficheMessage extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private ListView maListViewPerso;
    private TextView titrem;
    Fonctions helper;
    Message newMessage =new Message("Info","","","00:00:00",0,0);
    Message newMessage0 =new Message("salut","","","00:00:00",0,0);
    Message newMessage1 =new Message("ok","","","00:00:00",0,0);
    Message newMessage2 =new Message("salut","","","00:00:00",1,0);
    ServiceHandler serviceHandler=new ServiceHandler();
    /**
     * Filled only by appending, in setListMess and addListMess; each adapter is built over this
     * same list.
     */
    List<Message> listem =new ArrayList<Message>();
    NavigationView navigationView;
    Menu menu;
    /**
     * Raw id from the extra, used in the download URL.
     */
    String idmess0 ="";
    /**
     * The id with "/" turned into "_", used for the local file name, since openFileInput rejects
     * names that contain a path separator; "cls/12" gives "cls_12.json".
     */
    String idmess ="";
    /**
     * Pixel size read from a dimension resource and passed to every MessageAdapter.
     */
    int widthImage =1;
    Info info=new Info();
    ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiche_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        helper=new Fonctions( this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        menu=navigationView.getMenu();

        // Entries 4 to 10 are hidden here and 14 further down; 11 to 15 get the titles the routing
        // in onNavigationItemSelected expects.
        MenuItem nav_camara3=menu.findItem(R.id.nav_3);
        MenuItem nav_camara4=menu.findItem(R.id.nav_4);
        nav_camara4.setVisible(false);

        MenuItem nav_camara5=menu.findItem(R.id.nav_5);
        nav_camara5.setVisible(false);

        MenuItem nav_camara6=menu.findItem(R.id.nav_6);
        nav_camara6.setVisible(false);

        MenuItem nav_camara7=menu.findItem(R.id.nav_7);
        nav_camara7.setVisible(false);

        MenuItem nav_camara8=menu.findItem(R.id.nav_8);
        nav_camara8.setVisible(false);

        MenuItem nav_camara9=menu.findItem(R.id.nav_9);
        nav_camara9.setVisible(false);

        MenuItem nav_camara10=menu.findItem(R.id.nav_10);
        nav_camara10.setVisible(false);

        MenuItem nav_camara11=menu.findItem(R.id.nav_11);

        MenuItem nav_camara12=menu.findItem(R.id.nav_12);

        MenuItem nav_camara13=menu.findItem(R.id.nav_13);

        MenuItem nav_camara14=menu.findItem(R.id.nav_14);
        MenuItem nav_camara15=menu.findItem(R.id.nav_15);

        nav_camara15.setTitle("Politique de confidentialité");
        nav_camara14.setVisible(false);
        nav_camara11.setTitle("Message");

        nav_camara12.setTitle("Contact");

        nav_camara13.setTitle("Localisation");

        nav_camara14.setTitle("Partarger");

        maListViewPerso = (ListView) findViewById(R.id.listviewperso);
        widthImage =(int)getResources().getDimension(R.dimen.imageview_width) ;

        String  valTitre="";
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            idmess0= extras.getString("idmess");
            // A Bundle without "idmess" returns null here, so the caller must always supply the id
            // along with the extras.
            idmess=idmess0.replace("/","_");
            valTitre=extras.getString("valTitre");
        }

        titrem=(TextView)findViewById(R.id.titrem);
        titrem.setText(valTitre);

        FileInputStream fIn = null;
        try {
            // The stream is only a check that the file exists and is closed at once.
            fIn = this.openFileInput(idmess+".json");
            fIn.close();
        } catch (IOException e) {
            // openFileInput throws FileNotFoundException, an IOException, when the file is absent;
            // fIn then stays null, which the test below reads as "not stored yet".
            e.printStackTrace();
        }

        //si le fichier n'existe pas on cree
        if (fIn ==null){
            // When the file is missing, setListMess below mostly runs before the download ends and
            // adds nothing. The list is rebuilt from scratch in onPostExecute.
            new BackgroundProcessor().execute();
        }else{
            // With the file already stored, the title is hidden at once; it stays visible only
            // while a download runs.
            titrem.setVisibility(View.GONE);
        }


        // Fills listem from the stored file, if any, before the adapter is attached.
        setListMess(idmess);
        MessageAdapter adapter=new MessageAdapter(this ,"",listem,widthImage, helper.racine, false);
        maListViewPerso.setAdapter(adapter);

        //partie publicitée
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // The ad appears whenever loading completes, even over the list already on screen.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press leaves the screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.detail_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every branch ends by closing the drawer below; unknown ids just close it.
        if (id == R.id.nav_3) {
            Intent i=new Intent(this, MainActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_11) {
            Intent i=new Intent(this, ListMessage.class);
            i.putExtra("namePage", "Message");
            startActivity(i);

        } else if (id == R.id.nav_12) {
            // Entreprise receives the entry number as text in "numPage" and the title in
            // "namePage"; both screens share the class.
            Intent i=new Intent(this, Entreprise.class);
            i.putExtra("numPage", "12");
            i.putExtra("namePage", "Contact");
            startActivity(i);

        } else if (id == R.id.nav_13) {
            Intent i=new Intent(this, Entreprise.class);
            i.putExtra("numPage", "13");
            i.putExtra("namePage", "Localisation");
            startActivity(i);

        } else if (id == R.id.nav_14) {
            String message = "Salut! Voici l'application de "+helper.nomEntreprise+" Tu peux telecharger aussi gratuitement sur play store http://...";
            // Share sheet with a plain-text message built from helper.nomEntreprise.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(sendIntent,"Partarge l'application avec tes proches"));


        } else if (id == R.id.nav_15) {
            // Opens helper.urlPolicy in whatever app handles viewing that URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(helper.urlPolicy));
            startActivity(intent);

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //pour mettre les donnees informat
    public void setListMess(String iddevoir){
        try {
            String alterSet=helper.ReadSettings(this,iddevoir+".json");
            alterSet=alterSet.replace("\\\"","\"");
            alterSet=alterSet.replace("\\'","'");
            JSONObject jsonObj = new JSONObject(alterSet);
            JSONArray part = jsonObj.getJSONArray("mess");
            for (int i = 0; i < part.length(); i++) {
                JSONObject c = part.getJSONObject(i);

                Message e = new Message(i,c.getString("v"),"","",
                        "", Integer.parseInt(c.getString("t")),0);
                listem.add(e);

            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Same parsing as setListMess, but from "mypub.json", appending its entries to listem after
     * any already there.
     */
    public void addListMess(){
        try {

            String alterSet=helper.ReadSettings(this,"mypub.json");
            alterSet=alterSet.replace("\\\"","\"");
            alterSet=alterSet.replace("\\'","'");
            JSONObject jsonObj = new JSONObject(alterSet);
            JSONArray part = jsonObj.getJSONArray("mess");
            for (int i = 0; i < part.length(); i++) {
                JSONObject c = part.getJSONObject(i);

                Message e = new Message(i,c.getString("v"),"","",
                        "", Integer.parseInt(c.getString("t")),0);
                listem.add(e);

            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    protected void onDestroy() {
        // The screen may close while the download runs: its dialog goes with it.
        if (progressBar != null) progressBar.dismiss();
        super.onDestroy();
    }

    public String setOUI(){
        return "OUI";
    }

    public String setNON(){
        return "NON";
    }


    /**
     * Runs only when the message file is missing: onPreExecute shows the dialog, doInBackground
     * downloads and stores the file off the UI thread, and onPostExecute rebuilds the list from
     * that file on the UI thread.
     */
    private class BackgroundProcessor extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // The server path keeps the raw id, while the stored copy uses the sanitized one.
            String url =helper.racine+"UploadS/"+idmess0+".json";
            String jsonStr0 = serviceHandler.makeServiceCall(url, 1);
            // Stores the decoded response with "@@-@@" appended; the next launch finds the file
            // and skips the download. A failed or empty response is not kept, so the next launch
            // downloads again.
            if (jsonStr0 != null && !jsonStr0.equals("")) {
                helper.WriteSettings(AfficheMessage.this,helper.decode(jsonStr0)+"@@-@@",idmess+".json");
            }

            // onPostExecute ignores the result.
            return "";
        }

        protected void onPreExecute(){
            // Created on the UI thread before the download starts, and kept in a field so
            // onDestroy can reach it.
            progressBar = new ProgressDialog(AfficheMessage.this);
            progressBar.setCancelable(true);
            progressBar.setMessage("Chargment...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
        }

        protected void onPostExecute(String result) {
            // setListMess appends, so entries that onCreate already read are dropped first.
            listem.clear();
            // When the download failed, no file was written, so the list stays empty.
            setListMess(idmess);
            titrem.setVisibility(View.GONE);
            // A new adapter rather than a refresh of the old one, since listem was cleared and
            // refilled.
            MessageAdapter adapter=new MessageAdapter(AfficheMessage.this ,"",listem,widthImage, helper.racine, false);
            maListViewPerso.setAdapter(adapter);
            // The dialog is cancelable, but cancelling it does not stop the task; this callback
            // still runs and dismisses it, unless onDestroy already did.
            progressBar.dismiss();
        }
    }

}
