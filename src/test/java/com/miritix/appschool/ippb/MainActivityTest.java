package com.miritix.appschool.ippb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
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
    @Rule
    public Serveur serveur = new Serveur(new File("stubs/serveur/contenu"));

    @Test
    public void accueilAfficheLesEntreesEtOuvreLeurDetail() throws Exception {
        Intent lanceur = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.miritix.appschool.ippb");
        assertEquals(MainActivity.class.getName(), lanceur.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, lanceur).setup().get();
        assertEquals("Mon École", activity.getSupportActionBar().getTitle());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Ecole").isDirectory());

        final ListView liste = (ListView) activity.findViewById(R.id.listviewperso);
        Serveur.attendre(() -> liste.getAdapter() != null && liste.getChildCount() == 2);
        View entree = liste.getChildAt(0);
        final ImageView image = (ImageView) entree.findViewById(R.id.image11);
        Serveur.attendre(() -> image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertEquals("Les cours reprennent le lundi 7 septembre.", ((TextView) entree.findViewById(R.id.desc)).getText().toString());
        assertEquals(View.GONE, liste.getChildAt(1).findViewById(R.id.image11).getVisibility());

        entree.findViewById(R.id.titre).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Rentrée scolaire", detail.getStringExtra("text0"));
    }
}
