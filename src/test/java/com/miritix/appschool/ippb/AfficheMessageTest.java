/*
 * Robolectric tests of the message screen AfficheMessage and the image screen AfficheImage, run
 * against the Serveur rule. The first test downloads a five-row message, restarts offline from the
 * kept copy and checks each row's gesture. The second closes the screen while its download is
 * held. The third pinches an image and reads the image matrix.
 */
package com.miritix.appschool.ippb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;


/**
 * The tall h1200dp screen lets the list lay out all five rows as children, which getChildAt
 * depends on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AfficheMessageTest {
    @Rule
    public Serveur serveur = new Serveur();

    /**
     * The full address expected for the value "photo.png", both for the opened image and for the
     * pinch test.
     */
    private static final String IMAGE = "http://localhost:8080/UploadS/uploads/photo.png";

    private AfficheMessage demarrer() {
        // The message id "cls/14" matches the path "UploadS/cls/14.json" written below, and the
        // title extra is shown as given.
        Intent intent = new Intent().putExtra("idmess", "cls/14").putExtra("valTitre", "Réunion");
        return Robolectric.buildActivity(AfficheMessage.class, intent).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lignesDuMessageEtLeursGestes() throws Exception {
        serveur.servirImage();
        // Not served yet: nothing is kept, so the next start downloads it.
        final View attente = demarrer().findViewById(R.id.titrem);
        // Waits until the first start's title view is hidden, before the page is written.
        Serveur.attendre(() -> attente.getVisibility() == View.GONE);
        serveur.ecrire("UploadS/cls/14.json", "{\"mess\":[{\"v\":\"Bonjour%20%C3%A0%20tous\",\"t\":\"0\"},"
                + "{\"v\":\"photo.png\",\"t\":\"1\"},{\"v\":\"https%3A%2F%2Fexample.org%2Fp%40%40Voir%20la%20page\",\"t\":\"2\"},"
                + "{\"v\":\"photo.png\",\"t\":\"3\"},{\"v\":\"cours.docx\",\"t\":\"4\"}]}");
        AfficheMessage activity = demarrer();
        assertEquals("Réunion", ((TextView) activity.findViewById(R.id.titrem)).getText().toString());
        final ListView liste = (ListView) activity.findViewById(R.id.listviewperso);
        Serveur.attendre(() -> liste.getChildCount() == 5);

        // Kept: a second start, with the server gone, reads the kept copy.
        serveur.arreter();
        final ListView copie = (ListView) demarrer().findViewById(R.id.listviewperso);
        Serveur.attendre(() -> copie.getChildCount() == 5);
        // Restarted so that the images of the rows checked next can still be loaded.
        serveur.demarrer();

        TextView texte = (TextView) liste.getChildAt(0).findViewById(R.id.enonce);
        assertEquals("Bonjour à tous", texte.getText().toString());

        // Tapping the image opens a screen whose "chImage" extra is the full address built from
        // "photo.png".
        liste.getChildAt(1).findViewById(R.id.image11).performClick();
        assertEquals(IMAGE, shadowOf(activity).getNextStartedActivity().getStringExtra("chImage"));

        Button lien = (Button) liste.getChildAt(2).findViewById(R.id.open);
        assertEquals("Voir la page", lien.getText().toString());
        lien.performClick();
        assertEquals("https://example.org/p", shadowOf(activity).getNextStartedActivity().getDataString());

        // The type 3 row is only checked for having the image11p view.
        assertTrue(liste.getChildAt(3).findViewById(R.id.image11p) != null);

        final ImageView document = (ImageView) liste.getChildAt(4).findViewById(R.id.image11);
        // The icon is awaited as a Picasso drawable. NATIVE graphics mode gives the bitmap real
        // pixels, so its colour can be read.
        Serveur.attendre(() -> document.getDrawable() != null && document.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        // ".docx" gives doc2.jpg, the blue icon.
        int couleur = ((BitmapDrawable) document.getDrawable()).getBitmap().getPixel(10, 10);
        // The pixel's hex value is the failure message; blue above 200 with red below 80 is taken
        // as the blue icon.
        assertTrue(Integer.toHexString(couleur), Color.blue(couleur) > 200 && Color.red(couleur) < 80);
        document.performClick();
        Intent vue = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vue.getAction());
        assertEquals("http://localhost:8080/UploadS/uploads/cours.docx", vue.getDataString());

        // Tapping the text opens a dialog. Its negative button leaves four rows, and the first is
        // then the image row of type 1.
        texte.performClick();
        AlertDialog dialogue = (AlertDialog) ShadowDialog.getLatestDialog();
        dialogue.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Serveur.attendre(() -> liste.getAdapter().getCount() == 4);
        assertEquals(1, ((Message) liste.getAdapter().getItem(0)).getType());
    }

    @Test
    public void fermeePendantLeTelechargement() {
        // The paused executor holds the download, so the screen is destroyed while the download is
        // still pending.
        PausedExecutorService telechargement = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(telechargement);
        ActivityController<AfficheMessage> ecran = Robolectric.buildActivity(AfficheMessage.class,
                new Intent().putExtra("idmess", "cls/14")).setup();
        Dialog dialogue = ShadowDialog.getLatestDialog();
        ecran.pause().stop().destroy();
        // Destroying the screen must have closed its progress dialog.
        assertFalse(dialogue.isShowing());
        // The held download then finishes, and its result is delivered on the main looper after
        // destruction; the test passes if that throws nothing.
        telechargement.runAll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void imageAgrandieDUnPincement() throws Exception {
        serveur.servirImage();
        AfficheImage activity = Robolectric.buildActivity(AfficheImage.class,
                new Intent().putExtra("chImage", IMAGE)).setup().get();
        final ImageView image = (ImageView) activity.findViewById(R.id.imageV);
        Serveur.attendre(() -> image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] doigts = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second finger gets pointer id 1, distinct from the first finger's 0.
        doigts[1].id = 1;
        float[][] positions = {{150, 300, 250, 300}, {150, 300, 250, 300}, {100, 300, 300, 300}, {50, 300, 350, 300}, {0, 300, 400, 300}};
        // The second event adds pointer index 1, shifted into the action; three moves then spread
        // the fingers apart.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = positions[i][0]; a.y = positions[i][1]; b.x = positions[i][2]; b.y = positions[i][3];
            // The first event carries one pointer and the rest carry two, each 10 ms after the
            // previous from the same down time.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], i == 0 ? 1 : 2, doigts,
                    new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        float[] valeurs = new float[9];
        image.getImageMatrix().getValues(valeurs);
        // The fingers go from 200 to 400 pixels apart once the pinch has begun: the zoom doubles.
        assertEquals(2f, valeurs[Matrix.MSCALE_X], 0.01f);
    }
}
