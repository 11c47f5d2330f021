package com.miritix.appschool.ippb;

import android.net.Uri;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import serveur.ServeurEcole;

/**
 * Runs the stand-in server on the port of racine for one test, serving the folder given, or a
 * temporary one that the test fills.
 */
public class Serveur extends ExternalResource {
    /**
     * Made every test, even when a fixed folder is served; ecrire and servirImage always write
     * here.
     */
    public final TemporaryFolder dossier = new TemporaryFolder();
    private final File servi;
    private ServeurEcole serveur;

    public Serveur() {
        this(null);
    }

    public Serveur(File servi) {
        this.servi = servi;
    }

    @Override
    protected void before() throws Throwable {
        dossier.create();
        demarrer();
    }

    @Override
    protected void after() {
        arreter();
        dossier.delete();
    }

    public void demarrer() throws Exception {
        // racine must name a port: getPort gives -1 without one and the server cannot be made.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.racine)).getPort();
        serveur = new ServeurEcole(port, servi != null ? servi : dossier.getRoot());
    }

    public void arreter() {
        serveur.stop();
    }

    /** Writes a file of the served folder, path below racine. */
    public void ecrire(String chemin, String texte) throws Exception {
        File fichier = new File(dossier.getRoot(), chemin);
        fichier.getParentFile().mkdirs();
        Files.write(fichier.toPath(), texte.getBytes("UTF-8"));
    }

    /** Serves the sample image of stubs/ as UploadS/uploads/photo.png. */
    public void servirImage() throws Exception {
        File image = new File(dossier.getRoot(), "UploadS/uploads/photo.png");
        image.getParentFile().mkdirs();
        // Relative to the working directory, which must hold stubs/.
        Files.copy(new File("stubs/serveur/contenu/UploadS/uploads/photo.png").toPath(), image.toPath());
    }

    /**
     * Runs the main looper, its clock going on with the real one, until the condition holds, as
     * the app's background work ends.
     */
    public static void attendre(Callable<Boolean> condition) throws Exception {
        // Ten seconds at most: each 20 ms step sleeps for background threads and runs due
        // main-thread work.
        for (long fin = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > fin) throw new AssertionError("délai dépassé");
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Runs work still queued once the condition holds.
        ShadowLooper.idleMainLooper();
    }
}
