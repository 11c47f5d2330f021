/*
 * Robolectric tests of Entreprise and the CustomAdapter rows it shows, using pages written to the
 * Serveur rule. A contact page checks the mail, call, SMS and snackbar actions, online and
 * offline. A location page checks the map link and when it is hidden. An article page checks the
 * link to DetailInfoActivity and what that screen shows.
 */
package com.miritix.appschool.ippb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class EntrepriseTest {
    @Rule
    public Serveur serveur = new Serveur();

    private Entreprise activity;

    /**
     * Starts the screen with both extras, checks that namePage became the title and waits until
     * both rows are children of the list; each page below has exactly two entries.
     */
    private ListView demarrer(String numPage, String namePage) throws Exception {
        Intent intent = new Intent().putExtra("numPage", numPage).putExtra("namePage", namePage);
        activity = Robolectric.buildActivity(Entreprise.class, intent).setup().get();
        assertEquals(namePage, activity.getSupportActionBar().getTitle());
        final ListView liste = (ListView) activity.findViewById(R.id.listviewperso);
        Serveur.attendre(() -> liste.getChildCount() == 2);
        return liste;
    }

    /**
     * Returns the intent that the tapped view started, or null if it started none.
     */
    private Intent taper(View ligne, int id) {
        ligne.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageContact() throws Exception {
        // Values are URL-encoded as the server sends them and are decoded with the whole body, so
        // "Secr%C3%A9tariat" shows as "Secrétariat". text2 is the mail address, and text3,
        // text_en2 and text_en3 are the three numbers.
        serveur.ecrire("UploadS/info12.json", "{\"info\":[{\"text0\":\"Secr%C3%A9tariat\",\"text2\":\"ecole%40exemple.org\","
                + "\"text3\":\"0101\",\"text_en2\":\"0202\",\"text_en3\":\"0303\",\"date\":\"01%2F09\"},{\"text0\":\"Direction\"}]}");
        View ligne = demarrer("12", "Contact").getChildAt(0);
        assertEquals("Secrétariat", ((TextView) ligne.findViewById(R.id.titre)).getText().toString());

        Intent choix = taper(ligne, R.id.mail);
        // The mail intent comes wrapped in a chooser and is found under EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
        Intent mail = choix.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"ecole@exemple.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        int[] boutons = {R.id.tel1c, R.id.tel1s, R.id.tel2c, R.id.tel2s, R.id.tel3c, R.id.tel3s};
        String[] numeros = {"tel:0101", "smsto:0101", "tel:0202", "smsto:0202", "tel:0303", "smsto:0303"};
        for (int i = 0; i < boutons.length; i++) {
            Intent intent = taper(ligne, boutons[i]);
            // Buttons come in pairs for each number: even indexes dial with tel:, odd ones write
            // with smsto:.
            assertEquals(i % 2 == 0 ? Intent.ACTION_DIAL : Intent.ACTION_SENDTO, intent.getAction());
            assertEquals(numeros[i], intent.getDataString());
        }

        ligne.findViewById(R.id.img).performClick();
        Serveur.attendre(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        TextView snackbar = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        // The date "01%2F09" decodes to "01/09" and follows the "Release date " prefix.
        assertEquals("Release date 01/09", snackbar.getText().toString());

        // Offline, the kept page is shown and the mail only warns.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isOnlineee is false. chargerInfos then skips the download and
        // reads the info12.json kept by the first start, which still gives two rows.
        shadowOf(cm).setActiveNetworkInfo(null);
        demarrer("12", "Contact").getChildAt(0).findViewById(R.id.mail).performClick();
        assertEquals("Vous devez être connecté à internet!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageLocalisation() throws Exception {
        serveur.ecrire("UploadS/info13.json", "{\"info\":[{\"text0\":\"Site\",\"text2\":\"48.85\",\"text3\":\"2.35\"},"
                + "{\"text0\":\"Annexe\"}]}");
        ListView liste = demarrer("13", "Localisation");
        // text2 and text3 are joined by a comma as the query, so "48.85" and "2.35" give
        // "48.85,2.35".
        assertEquals("https://www.google.com/maps/search/?api=1&query=48.85,2.35",
                taper(liste.getChildAt(0), R.id.tel1c).getDataString());
        // The second entry has neither text2 nor text3, and its map button is hidden.
        assertEquals(View.GONE, liste.getChildAt(1).findViewById(R.id.tel1c).getVisibility());
        // The first row, recycled for the second, hides its map button.
        View recyclee = liste.getAdapter().getView(1, liste.getChildAt(0), liste);
        assertEquals(View.GONE, recyclee.findViewById(R.id.tel1c).getVisibility());
    }

    @Test
    public void articleOuvreSonDetail() throws Exception {
        serveur.servirImage();
        serveur.ecrire("UploadS/info5.json", "{\"info\":[{\"text0\":\"Rentr%C3%A9e\",\"text1\":\"Les%20cours%20reprennent.\","
                + "\"img1\":\"UploadS/uploads/photo.png\"},{\"text0\":\"Kermesse\",\"text1\":\"Jeux\"}]}");
        ListView liste = demarrer("5", "Articles");
        // The second article has no img1, so its image is hidden.
        assertEquals(View.GONE, liste.getChildAt(1).findViewById(R.id.img).getVisibility());
        TextView lire = (TextView) liste.getChildAt(0).findViewById(R.id.read);
        assertEquals("Plus d'Info...", lire.getText().toString());
        Intent intent = taper(liste.getChildAt(0), R.id.read);
        assertEquals(DetailInfoActivity.class.getName(), intent.getComponent().getClassName());

        // The intent from the row is handed to DetailInfoActivity, whose title, text and image
        // come from its text0, text1 and img1 extras. The image path is loaded from racine and
        // ends as a Picasso drawable.
        DetailInfoActivity detail = Robolectric.buildActivity(DetailInfoActivity.class, intent).setup().get();
        assertEquals("Rentrée", detail.getSupportActionBar().getTitle());
        assertEquals("Les cours reprennent.", ((TextView) detail.findViewById(R.id.text1)).getText().toString());
        final ImageView photo = (ImageView) detail.findViewById(R.id.img1);
        Serveur.attendre(() -> photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertTrue(photo.getVisibility() == View.VISIBLE);
    }
}
