/*
 * Opens an Info page chosen by the caller: the "numPage" extra names the page that ChargeurInfo
 * loads, and "namePage" sets the title. When loading ends, the rows go to a CustomAdapter together
 * with the network state read at start.
 */
package com.miritix.appschool.ippb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Shows the Info page of the "numPage" extra through CustomAdapter, under the "namePage" title.
 */
public class Entreprise extends AppCompatActivity {

    Fonctions fonctions;
    private ListView maListViewPerso;
    /**
     * Stays "" when there are no extras, so the page read is then "info.json".
     */
    String numPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entreprise);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        fonctions = new Fonctions(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            numPage = extras.getString("numPage");
            setTitle(extras.getString("namePage"));
        }

        maListViewPerso = (ListView) findViewById(R.id.listviewperso);
        // Read once on the UI thread before the load and captured as final, so the adapter sees
        // the state from the screen's start, not from the end of the download.
        final boolean isOnline = fonctions.isOnlineee((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        fonctions.new ChargeurInfo() {
            @Override
            protected void afficher(ArrayList<Info> liste) {
                maListViewPerso.setAdapter(new CustomAdapter(liste, Entreprise.this, fonctions.racine, numPage, isOnline));
            }
        }.execute(numPage);
    }
}
