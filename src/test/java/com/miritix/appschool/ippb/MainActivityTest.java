/*
 * Drives the home screen under Robolectric, with a local HTTP server serving the sample content
 * for each test. The first test starts the activity from the launcher intent, waits on the main
 * looper for the entry list and its Picasso image to load, then checks that tapping a title starts
 * the detail screen with its extras. The second walks the drawer's items, reading each started
 * intent, and checks that back first closes an open drawer and only then finishes. The last checks
 * the title Realisation shows.
 */
package com.miritix.appschool.ippb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The home screen, started as the launcher starts it, on the sample content of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started before each test on the port of the racine setting and stopped after it, so each
     * test gets its own server.
     */
    @Rule
    public Serveur serveur = new Serveur(new File("stubs/serveur/contenu"));

    @Test
    public void accueilAfficheLesEntreesEtOuvreLeurDetail() throws Exception {
        // Resolving the launcher intent through the manifest checks that MainActivity is the
        // declared entry point.
        Intent lanceur = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.miritix.appschool.ippb");
        assertEquals(MainActivity.class.getName(), lanceur.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, lanceur).setup().get();
        assertEquals("Mon École", activity.getSupportActionBar().getTitle());
        // setup() must already have created the Ecole folder on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Ecole").isDirectory());

        final ListView liste = (ListView) activity.findViewById(R.id.listviewperso);
        // The rows appear only after work off the main thread ends, so the looper is run until two
        // of them are laid out.
        Serveur.attendre(() -> liste.getAdapter() != null && liste.getChildCount() == 2);
        View entree = liste.getChildAt(0);
        final ImageView image = (ImageView) entree.findViewById(R.id.image11);
        // Picasso sets its own drawable only once the image arrives, so its class shows when
        // loading has finished.
        Serveur.attendre(() -> image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertEquals("Les cours reprennent le lundi 7 septembre.", ((TextView) entree.findViewById(R.id.desc)).getText().toString());
        // The second sample entry has no image, so its image view is hidden.
        assertEquals(View.GONE, liste.getChildAt(1).findViewById(R.id.image11).getVisibility());

        entree.findViewById(R.id.titre).performClick();
        // Robolectric only records started activities, so the intent is read back instead of a new
        // screen.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Rentrée scolaire", detail.getStringExtra("text0"));
    }

    @Test
    public void tiroirOuvreChaqueEcranEtRetourLeFerme() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Items nav_4 and nav_14 must be hidden from the drawer.
        assertFalse(menu.findItem(R.id.nav_4).isVisible() || menu.findItem(R.id.nav_14).isVisible());

        // The listener is called directly with each menu item rather than tapping the drawer.
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_11));
        Intent messages = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListMessage.class.getName(), messages.getComponent().getClassName());
        assertNull(messages.getExtras());
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_13));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Entreprise.class.getName(), page.getComponent().getClassName());
        assertEquals("13", page.getStringExtra("numPage"));
        assertEquals("Localisation", page.getStringExtra("namePage"));
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_12));
        assertEquals("12", shadowOf(activity).getNextStartedActivity().getStringExtra("numPage"));
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_15));
        assertEquals(new Fonctions(activity).urlPolicy, shadowOf(activity).getNextStartedActivity().getDataString());

        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The host draws nothing, so the closing slide is moved on here as drawing would.
        Serveur.attendre(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // The first back press only closed the drawer.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void realisationSOuvre() {
        Realisation activity = Robolectric.setupActivity(Realisation.class);
        // The first child of the content frame is the inflated layout, whose first child holds the
        // title.
        ViewGroup ecran = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Mon École", ((TextView) ecran.getChildAt(0)).getText().toString());
    }
}
