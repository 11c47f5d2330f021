/*
 * Shows a list of messages on a screen with a navigation drawer. onCreate sets up the drawer and
 * starts a BackgroundProcessor task. On a worker thread, that task fetches the message list from
 * the server when online, caches it in listmessages.txt, reads the cache back and parses it into
 * liste and then into the row maps of listItem. Back on the UI thread the rows are bound to the
 * ListView through a SimpleAdapter, and tapping a row opens AfficheMessage. Both onCreate and
 * onResume reset the count and finish the activity whenever nbr_notification.txt holds a count
 * above zero.
 */
package com.miritix.appschool.ippb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ListMessage extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    Menu menu;
    NavigationView navigationView;

    String idclasse="";
    String titrec="";

    Fonctions fonctions;


    ImageView Button0;
    TextView titre;
    private  ListView maListViewPerso;
     private Button actualise;

    // La liste qui nous servira à gérer les données dynamiquement
    ArrayList<HashMap<String, String>> listItem;

    /**
     * Filled by prepareListData on the worker thread, then read by setAllList to build listItem;
     * only messages whose id is not empty are added.
     */
    List<MessageLabel> liste = new ArrayList<MessageLabel>();
    JSONArray parties = null;

    ServiceHandler serviceHandler=new ServiceHandler();

    /**
     * Each BackgroundProcessor run creates a new dialog in onPreExecute and dismisses it in
     * onPostExecute.
     */
    ProgressDialog progressBar;
    /**
     * Acts as a flag: prepareListData contacts the server only while this is non-null. It starts
     * as "" and becomes null when the launching intent has extras but no chargenent key. The
     * refresh button sets it back to "" to force a fetch.
     */
    String chargenent="";
    int NOTIFICATION_ID=1;
    Info info=new Info();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fonctions=new Fonctions(ListMessage.this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        menu = navigationView.getMenu();

        MenuItem nav_camara3 = menu.findItem(R.id.nav_3);

        MenuItem nav_camara4 = menu.findItem(R.id.nav_4);
        // Entries nav_4 to nav_10 and nav_14 are hidden, while nav_11 to nav_15 get their labels
        // here in code.
        nav_camara4.setVisible(false);

        MenuItem nav_camara5 = menu.findItem(R.id.nav_5);
        nav_camara5.setVisible(false);

        MenuItem nav_camara6 = menu.findItem(R.id.nav_6);
        nav_camara6.setVisible(false);

        MenuItem nav_camara7 = menu.findItem(R.id.nav_7);
        nav_camara7.setVisible(false);

        MenuItem nav_camara8 = menu.findItem(R.id.nav_8);
        nav_camara8.setVisible(false);

        MenuItem nav_camara9 = menu.findItem(R.id.nav_9);
        nav_camara9.setVisible(false);

        MenuItem nav_camara10 = menu.findItem(R.id.nav_10);
        nav_camara10.setVisible(false);



        MenuItem nav_camara11 = menu.findItem(R.id.nav_11);
        MenuItem nav_camara12 = menu.findItem(R.id.nav_12);
        MenuItem nav_camara13 = menu.findItem(R.id.nav_13);
        MenuItem nav_camara14= menu.findItem(R.id.nav_14);
        MenuItem nav_camara15= menu.findItem(R.id.nav_15);

        nav_camara15.setTitle("Politique de confidentialité");
        nav_camara14.setVisible(false);


        nav_camara11.setTitle("Message");

        nav_camara12.setTitle("Contact");

        nav_camara13.setTitle("Localisation");

        nav_camara14.setTitle("Partarger");


        actualise = (Button) findViewById(R.id.act);
        actualise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides again while the reload runs; onPostExecute shows it once more
                // only if no rows were built.
                actualise.setVisibility(View.GONE);
                chargenent="";
                new BackgroundProcessor().execute();
            }
        });
        // Stays hidden until a load ends with an empty list.
        actualise.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();

        // Without extras, chargenent keeps its "" default, so the first load still fetches from
        // the server.
        if(extras !=null)
        {
            chargenent = extras.getString("chargenent");
            idclasse=extras.getString("idclasse");
            titrec=extras.getString("titre");
        }

        // Remplissage de la ListView

        maListViewPerso = (ListView) findViewById(R.id.listviewperso);

        // Must exist before the task starts, because setAllList adds rows to it from the worker
        // thread.
        listItem = new ArrayList<HashMap<String, String>>();

        new BackgroundProcessor().execute();

        ConnectivityManager conMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The toast is only a notice; the load already started and falls back to the cached
        // listmessages.txt.
        if(fonctions.isOnlineee(conMgr) == false){
            Toast.makeText(this, "Pas de connexion internet!", Toast.LENGTH_SHORT).show();
        }

        // A stored count above zero, for example "3@" giving 3, is overwritten with "0@" and the
        // activity finishes.
        int nbrMess=getNbrNouveauMessage();
        if(nbrMess>0)
        {
            fonctions.WriteSettings(ListMessage.this,"0@","nbr_notification.txt");
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first, so the screen is left only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch starts another screen or an outside activity; the drawer is closed
        // afterwards in every case.
        if (id == R.id.nav_3) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_11) {
            // No chargenent extra is sent, so the new screen's chargenent is null and it shows
            // only the cached list, with no server call.
            Intent intent = new Intent(this, ListMessage.class);
            intent.putExtra("namePage", "Message");
            startActivity(intent);
        }

        else if (id == R.id.nav_12) {
            Intent intent = new Intent(this, Entreprise.class);
            intent.putExtra("numPage", "12");
            intent.putExtra("namePage", "Contact");
            startActivity(intent);
        }

        else if (id == R.id.nav_13) {
            Intent intent = new Intent(this, Entreprise.class);
            intent.putExtra("numPage", "13");
            intent.putExtra("namePage", "Localisation");
            startActivity(intent);
        }
        else if (id == R.id.nav_14) {

            String infoapp="Salut! Voici l'application de "+fonctions.nomEntreprise+" Tu peux telecharger aussi gratuitement sur play store http://...";
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, infoapp);
            // The share text includes fonctions.nomEntreprise and is passed to the system chooser.
            startActivity(Intent.createChooser(sharingIntent, "Partarge l'application avec tes proches"));
        }
        else if (id == R.id.nav_15) {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(fonctions.urlPolicy));
            startActivity(i);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Returning true marks the tapped entry as handled, whatever branch ran.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the check from onCreate so a count written while the screen was in the
        // background also closes it.
        int nbrMess=getNbrNouveauMessage();
        if(nbrMess>0)
        {
            fonctions.WriteSettings(ListMessage.this,"0@","nbr_notification.txt");
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // The screen may close while a load runs: its dialog goes with it.
        if (progressBar != null) progressBar.dismiss();
        super.onDestroy();
    }

    /**
     * Reads nbr_notification.txt, keeps the text before the first "@" and parses it as an int. A
     * missing file or an empty prefix gives 0.
     */
    public int getNbrNouveauMessage(){
        int nbrMess=0;
        String chn="";
        String r1m = fonctions.ReadSettings(ListMessage.this, "nbr_notification.txt");
        if (r1m != null){
            chn=(r1m.split("@"))[0];
        }
        if(!chn.equalsIgnoreCase(""))
        {
            nbrMess=Integer.parseInt(chn);
        }
        return nbrMess;
    }

    /**
     * Joins the lines with '\n', so the result always ends in a newline when any line was read.
     * The stream is closed in every case, and a read error returns whatever text was gathered
     * before it.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Reads a file from the app assets by name and returns "" if it cannot be opened.
     */
    public String ReadIn(String var) {
        String r = "";
        try {
            InputStream is = this.getAssets().open(var);
            r = convertStreamToString(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return r;
    }

    private void prepareListData() {

        ConnectivityManager mgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a successful, non-null response overwrites the cache; otherwise the older contents
        // of listmessages.txt are used.
        if(fonctions.isOnlineee(mgr) && chargenent!=null)
        {
            // Making a request to url and getting response
            String jsonStr0 = serviceHandler.makeServiceCall(fonctions.racine+"UploadS/cls/listmessages.bbl",1);
            Log.d("Alex Martin21 ", " > " + jsonStr0);

            if(jsonStr0 != null){
                // The "@@-@@" suffix marks the end of the stored list; the read below keeps only
                // the part before it.
                fonctions.WriteSettings(ListMessage.this, fonctions.decode(jsonStr0)+"@@-@@","listmessages.txt");
            }
        }
        String listmessage="";
        String r1m = fonctions.ReadSettings(ListMessage.this, "listmessages.txt");
        if (r1m != null){
            String[] m=r1m.split("@@-@@");
            // When the file is missing, listmessage stays "" and the loop below runs once on an
            // empty record, which adds nothing.
            listmessage=m[0];
        }
        Log.d("Alex Martin22 ", " > " + listmessage);
        String[] m;
        if(listmessage != null) {
            // Removes every "@@@@ " marker before the records are split.
            listmessage=listmessage.replace("@@@@ ","");
            // Records are separated by ";;" and their fields by "::". For example, "17::D::T"
            // gives id 17, date D and the decoded title of T.
            m = listmessage.split(";;");
            for (int i = 0; i < m.length; i++) {
                MessageLabel message = new MessageLabel();
                if (m[i] != null) {
                    String[] m1 = m[i].split("::");
                    // Records with fewer than three fields leave the message unset, and any fields
                    // after the third are ignored.
                    if (m1 != null && m1.length >= 3) {
                        message.setId(m1[0]);
                        message.setDate(m1[1]);
                        message.setTitre(fonctions.decode(m1[2]));
                    }
                }
                // This filter keeps liste free of empty ids, which setAllList relies on when it
                // reads the last character of each id.
                if (message != null && !message.getId().equalsIgnoreCase("")) {
                    liste.add(message);
                }
            }
        }
    }


    /**
     * Runs on the worker thread. It loads liste, then turns each message into a row map keyed to
     * match the from-keys in doOperation. The image is stored as the drawable id in text form,
     * which SimpleAdapter sets on the ImageView as a resource.
     */
    public void setAllList()
    {
        prepareListData();

        if (liste != null) {
            for (MessageLabel message : liste) {
                if (message != null) {
                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put("id", message.getId());
                    map.put("lmess", message.getTitre());
                    map.put("ldate", message.getDate() + " ");
                    // The image depends on the last character of the id: 0–2 use ep1, 3–5 use ep2,
                    // 6–7 use ep3, and anything else (8, 9 or a letter) uses ep4. For example, id
                    // "25" ends in '5' and gets ep2.
                    char v = message.getId().charAt(message.getId().length() - 1);
                    switch (v) {
                        case '0':
                        case '1':
                        case '2':
                            map.put("img", String.valueOf(R.drawable.ep1));
                            break;
                        case '3':
                        case '4':
                        case '5':
                            map.put("img", String.valueOf(R.drawable.ep2));
                            break;
                        case '6':
                        case '7':
                            map.put("img", String.valueOf(R.drawable.ep3));
                            break;
                        default:
                            map.put("img", String.valueOf(R.drawable.ep4));
                            break;
                    }
                    listItem.add(map);

                }
            }
        }


    }

    /**
     * Must run on the UI thread once listItem is built. The keys img, lmess and ldate are paired
     * in order with the views R.id.img, R.id.lmess and R.id.ldate in each row layout.
     */
    public void doOperation(){


        // Création d'un SimpleAdapter qui se chargera de mettre les items présents dans notre list (listItem) dans la vue affichageitem
        SimpleAdapter mSchedule = new SimpleAdapter(this.getBaseContext(), listItem,

                R.layout.affichageitemmessage, new String[]{"img", "lmess", "ldate"}, new int[]{R.id.img, R.id.lmess, R.id.ldate});

        // On attribue à notre listView l'adapter que l'on vient de créer
        maListViewPerso.setAdapter(mSchedule);

        // Enfin on met un écouteur d'évènement sur notre listView
        maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // on récupère la HashMap contenant les infos de notre item (id, titre, date, img)
                HashMap<String, String> map = (HashMap<String, String>) maListViewPerso.getItemAtPosition(position);

                String idMess = map.get("id");
                String valTitre = map.get("lmess");
                Intent intent = new Intent(ListMessage.this, AfficheMessage.class);
                intent.putExtra("idmess", idMess);
                intent.putExtra("valTitre", valTitre);
                startActivity(intent);
            }
        });

    }

    /**
     * Runs setAllList off the UI thread, then binds the result and updates the refresh button and
     * dialog on the UI thread.
     */
    private class BackgroundProcessor extends AsyncTask<Void, Void, String> {
        String  r = "";

        @Override
        protected String doInBackground(Void... params) {
            setAllList();

            return "";
        }

        @Override
        protected void onPreExecute() {
            progressBar=new ProgressDialog(ListMessage.this);
            // The dialog can be cancelled by the user, but that does not stop the task, and
            // onPostExecute still binds the list.
            progressBar.setCancelable(true);
            progressBar.setMessage("Chargement ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);
            doOperation();
            // Both branches show the refresh button, so an empty or failed load can be retried.
            if (listItem == null) {
                actualise.setVisibility(View.VISIBLE);

            }else if(listItem.size()==0){
                actualise.setVisibility(View.VISIBLE);
            }
            progressBar.dismiss();
        }

    }


}
