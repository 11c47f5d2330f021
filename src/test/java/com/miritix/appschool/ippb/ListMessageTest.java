/*
 * Robolectric tests of the message list ListMessage. They cover downloading, keeping and
 * refreshing the list, finishing at once when notifications are pending, and the drawer items that
 * open each screen.
 */
package com.miritix.appschool.ippb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ListMessageTest {
    @Rule
    public Serveur serveur = new Serveur();

    /**
     * URLEncoder writes spaces as "+", so "Réunion à 17h" becomes "R%C3%A9union+%C3%A0+17h".
     */
    private static String encode(String texte) throws Exception {
        return URLEncoder.encode(texte, "UTF-8");
    }

    @Test
    public void listeTelechargeeGardeeEtActualisee() throws Exception {
        // Started before any list exists on the server, so the list is empty and the refresh
        // button shows.
        ListMessage vide = Robolectric.setupActivity(ListMessage.class);
        final ListView listeVide = (ListView) vide.findViewById(R.id.listviewperso);
        final View actualiser = vide.findViewById(R.id.act);
        Serveur.attendre(() -> actualiser.getVisibility() == View.VISIBLE);
        assertEquals(0, listeVide.getAdapter().getCount());

        // Two messages and a malformed record, the titles encoded once more.
        serveur.ecrire("UploadS/cls/listmessages.bbl", encode("14::10/03::" + encode("Réunion à 17h")
                + ";;mal formé;;27::11/03::" + encode("Sortie au musée") + ";;"));
        actualiser.performClick();
        Serveur.attendre(() -> listeVide.getAdapter().getCount() == 2);
        // A successful refresh hides the button.
        assertEquals(View.GONE, actualiser.getVisibility());

        HashMap<String, String> ligne = (HashMap<String, String>) listeVide.getItemAtPosition(1);
        assertEquals("Sortie au musée", ligne.get("lmess"));
        // The date is shown with a trailing space, "11/03 " for the second record.
        assertEquals("11/03 ", ligne.get("ldate"));
        // The two rows get different icons, ep2 for the first and ep3 for the second; the values
        // are resource ids turned into strings.
        assertEquals(String.valueOf(R.drawable.ep3), ligne.get("img"));
        assertEquals(String.valueOf(R.drawable.ep2), ((HashMap<String, String>) listeVide.getItemAtPosition(0)).get("img"));

        shadowOf(listeVide).performItemClick(0);
        Intent message = shadowOf(vide).getNextStartedActivity();
        assertEquals(AfficheMessage.class.getName(), message.getComponent().getClassName());
        // The extras carry the record's id "14" and its fully decoded title.
        assertEquals("14", message.getStringExtra("idmess"));
        assertEquals("Réunion à 17h", message.getStringExtra("valTitre"));

        // Offline, the kept list is shown after the warning.
        ConnectivityManager cm = (ConnectivityManager) vide.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        serveur.arreter();
        // Offline and with the server stopped, the screen warns with a toast and still shows the
        // two kept rows.
        ListMessage horsLigne = Robolectric.setupActivity(ListMessage.class);
        assertEquals("Pas de connexion internet!", ShadowToast.getTextOfLatestToast());
        final ListView liste = (ListView) horsLigne.findViewById(R.id.listviewperso);
        Serveur.attendre(() -> liste.getAdapter() != null);
        assertEquals(2, liste.getAdapter().getCount());
        serveur.demarrer();
    }

    @Test
    public void notificationsEnAttenteFermentLEcranEtSonDialogue() {
        PausedExecutorService chargement = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(chargement);
        Context app = RuntimeEnvironment.getApplication();
        // nbr_notification.txt in the app's private files holds "2@", and with it the screen is
        // already finishing right after setup.
        new Fonctions(app).WriteSettings(app, "2@", "nbr_notification.txt");
        ActivityController<ListMessage> ecran = Robolectric.buildActivity(ListMessage.class).setup();
        assertTrue(ecran.get().isFinishing());
        Dialog dialogue = ShadowDialog.getLatestDialog();
        // Destroying the finishing screen must close its loading dialog, and the held task, run
        // afterwards, must not throw.
        ecran.pause().stop().destroy();
        assertFalse(dialogue.isShowing());
        chargement.runAll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tiroirOuvreChaqueEcran() {
        ListMessage activity = Robolectric.setupActivity(ListMessage.class);
        // nav_3 leads back to MainActivity, while nav_12 and nav_13 both open Entreprise.
        int[] entrees = {R.id.nav_3, R.id.nav_11, R.id.nav_12, R.id.nav_13};
        String[] ecrans = {"MainActivity", "ListMessage", "Entreprise", "Entreprise"};
        for (int i = 0; i < entrees.length; i++) {
            activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(entrees[i]));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The expected class name is built from the test's own package plus the screen name.
            assertEquals(getClass().getPackage().getName() + "." + ecrans[i], intent.getComponent().getClassName());
        }
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_15));
        assertEquals(new Fonctions(activity).urlPolicy, shadowOf(activity).getNextStartedActivity().getDataString());
        // Null here shows that nav_15 started only the one intent already read.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
