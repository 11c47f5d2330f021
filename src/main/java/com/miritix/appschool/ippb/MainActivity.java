/*
 * Opens the home screen: a drawer whose items start the other screens, and a list of Info page "3"
 * loaded by ChargeurInfo and shown through an InfoAdapter. Item nav_11 opens ListMessage, nav_12
 * and nav_13 open Entreprise with a page number and a title, nav_14 shares a text and nav_15 opens
 * the policy address. Every choice then closes the drawer.
 */
package com.miritix.appschool.ippb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Home screen and launcher: the entries of page "3" under the drawer. Entries 4 to 10 and 14 of
 * the drawer menu are hidden in the menu itself.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Fonctions fonctions;
    private ListView maListViewPerso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fonctions = new Fonctions(this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's button to the drawer, and syncState sets its icon to
        // match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // CustomAdapter and InfoAdapter keep their image copies in this folder.
        new File(Environment.getExternalStorageDirectory(), "Ecole").mkdirs();

        maListViewPerso = (ListView) findViewById(R.id.listviewperso);
        // getDimension converts the dimension resource to pixels, which are truncated to int for
        // the adapter.
        final int width = (int) getResources().getDimension(R.dimen.imageview_width);
        fonctions.new ChargeurInfo() {
            @Override
            protected void afficher(ArrayList<Info> liste) {
                // The list may be empty when neither the download nor a kept copy gave the page.
                maListViewPerso.setAdapter(new InfoAdapter(MainActivity.this, "", liste, width, fonctions.racine, true));
            }
        }.execute("3");
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_11) {
            // Without extras, ListMessage downloads the list.
            startActivity(new Intent(this, ListMessage.class));
        } else if (id == R.id.nav_12 || id == R.id.nav_13) {
            Intent intent = new Intent(this, Entreprise.class);
            // nav_13, for example, gives numPage "13" and the title "Localisation", so Entreprise
            // loads info13.json.
            intent.putExtra("numPage", id == R.id.nav_12 ? "12" : "13");
            intent.putExtra("namePage", id == R.id.nav_12 ? "Contact" : "Localisation");
            startActivity(intent);
        } else if (id == R.id.nav_14) {
            String infoapp = "Salut! Voici l'application de " + fonctions.nomEntreprise + " Tu peux telecharger aussi gratuitement sur play store http://...";
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, infoapp);
            // The chooser lets the user pick the app to share with; the text names nomEntreprise,
            // read from app_name.
            startActivity(Intent.createChooser(sharingIntent, "Partarge l'application avec tes proches"));
        } else if (id == R.id.nav_15) {
            // urlPolicy comes from the url_policy resource and is parsed as a URI for any app that
            // can view it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fonctions.urlPolicy)));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as selected. An id not matched above starts nothing but
        // still closes the drawer.
        return true;
    }
}
