/*
 * Holds the server root and two other strings read from resources, plus the helpers the screens
 * use around them. chargerInfos ties the helpers together: it checks the network with isOnlineee,
 * fetches the page through ServiceHandler, URL-decodes it with decode, keeps it with WriteSettings
 * and parses what ReadSettings gives back. ChargeurInfo runs chargerInfos on a background thread
 * between a progress dialog and the subclass's afficher. All of these use the context given to the
 * constructor.
 */
package com.miritix.appschool.ippb;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Settings and helpers shared by the screens: the server's address, the app-private files, the
 * decoding of the server's texts, the network state and the loading of the Info pages.
 */
public class Fonctions {

    public String racine;
    public String nomEntreprise;
    public String urlPolicy;
    /**
     * Used for the private files, the connectivity service and the progress dialog, so it must be
     * able to show a dialog; the screens pass themselves.
     */
    private Context context;

    public Fonctions(Context context) {
        this.context = context;
        racine = context.getString(R.string.racine);
        nomEntreprise = context.getString(R.string.app_name);
        urlPolicy = context.getString(R.string.url_policy);
    }

    public String ReadSettings(Context context, String file) {
        FileInputStream fIn;
        InputStreamReader isr;
        char[] inputBuffer = new char[100000];
        String data = "";
        try {
            fIn = context.openFileInput(file);
            isr = new InputStreamReader(fIn);
            // A single read fills the buffer. It returns -1 for an empty file, which Math.max
            // turns into 0 and so into "". A missing file throws, the exception is ignored, and
            // the result is also "".
            data = new String(inputBuffer, 0, Math.max(isr.read(inputBuffer), 0));
            isr.close();
        } catch (Exception e) {
        }
        return data;
    }

    public void WriteSettings(Context context, String data, String file) {
        FileOutputStream fOut = null;
        OutputStreamWriter osw = null;
        try {
            // MODE_PRIVATE replaces any earlier content of the file, so each write keeps only the
            // latest data.
            fOut = context.openFileOutput(file, Context.MODE_PRIVATE);
            osw = new OutputStreamWriter(fOut);
            osw.write(data);
            osw.flush();
        } catch (Exception e) {
        } finally {
            try {
                // Closing the writer also closes fOut underneath, so the second close has nothing
                // left to do.
                if (osw != null) osw.close();
                if (fOut != null) fOut.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * URL-decodes a text of the server in UTF-8: "" for null, the text unchanged when it is not
     * valid URL encoding.
     */
    public String decode(String texte) {
        if (texte == null) return "";
        try {
            return URLDecoder.decode(texte, "UTF-8");
        } catch (Exception e) {
            return texte;
        }
    }

    public boolean isOnlineee(ConnectivityManager conMgr) {
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no network, as the tests set it, and that
        // gives false.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Downloads page numPage when online and keeps it as info<numPage>.json, then reads the kept
     * copy: one Info for each object of "info", a missing key giving "".
     */
    public ArrayList<Info> chargerInfos(String numPage) {
        // For example, numPage "12" gives info12.json, fetched from racine +
        // "UploadS/info12.json".
        String fichier = "info" + numPage + ".json";
        if (isOnlineee((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            String jsonStr = new ServiceHandler().makeServiceCall(racine + "UploadS/" + fichier, 1);
            if (jsonStr != null) {
                WriteSettings(context, decode(jsonStr) + "@@-@@", fichier);
            }
        }
        ArrayList<Info> liste = new ArrayList<Info>();
        try {
            // Only the text before the first "@@-@@" is parsed. With no kept file the text is "",
            // the parse throws and an empty list is returned; the same happens when "info" is
            // missing.
            JSONArray infos = new JSONObject(ReadSettings(context, fichier).split("@@-@@")[0]).getJSONArray("info");
            for (int i = 0; i < infos.length(); i++) {
                JSONObject c = infos.getJSONObject(i);
                // optString gives "" for any absent key, so an entry holding only "text0" still
                // becomes an Info.
                liste.add(new Info(c.optString("id_app_info"), c.optString("id_app_menu"), c.optString("etat"),
                        c.optString("text0"), c.optString("text_en0"), c.optString("text1"), c.optString("text_en1"),
                        c.optString("text2"), c.optString("text_en2"), c.optString("text3"), c.optString("text_en3"),
                        c.optString("text4"), c.optString("text_en4"), c.optString("text5"), c.optString("text_en5"),
                        c.optString("img1"), c.optString("img_en1"), c.optString("img2"), c.optString("img_en2"),
                        c.optString("position"), c.optString("date"), c.optString("val1"), c.optString("val2"),
                        c.optString("val3"), c.optString("val4"), c.optString("val5")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liste;
    }

    /**
     * Loads an Info page off the UI thread behind the progress dialog, then hands it to afficher.
     */
    public abstract class ChargeurInfo extends AsyncTask<String, Void, ArrayList<Info>> {
        ProgressDialog progressBar;

        /**
         * Called on the UI thread with the loaded list, which may be empty, before the dialog is
         * dismissed.
         */
        protected abstract void afficher(ArrayList<Info> liste);

        @Override
        protected void onPreExecute() {
            progressBar = new ProgressDialog(context);
            // Because the dialog is cancelable, back closes it, but nothing cancels the task, so
            // afficher still runs.
            progressBar.setCancelable(true);
            progressBar.setMessage("Chargement ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
        }

        @Override
        protected ArrayList<Info> doInBackground(String... numPage) {
            // execute must be given the page number as its first argument; the screens pass one,
            // such as "3" or the numPage extra.
            return chargerInfos(numPage[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<Info> liste) {
            afficher(liste);
            progressBar.dismiss();
        }
    }
}
