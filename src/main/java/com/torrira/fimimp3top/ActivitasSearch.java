/*
 * Search screen that fetches a value from a remote endpoint, shows it in Textkey, and hands it
 * with the encoded search text to KerjaHasil when the search button is tapped. onCreate starts
 * LoadProfile, wires the two buttons, asks for storage permissions and loads a banner and an
 * interstitial ad. LoadProfile posts in the background and fills Textkey on the UI thread. The
 * search click later reads that text as Cid, so a tap before the response arrives sends whatever
 * Textkey shows at that moment. The options menu leads to share, rate and privacy dialogs that
 * match those in KerjaHasil.
 */
package com.torrira.fimimp3top;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitasSearch extends AppCompatActivity{

    private Button ButSrc, ButDw;
    private TextView Textkey;
    private EditText SearchTx;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private ProgressDialog pDialog;
    /**
     * Parsed response of the last LoadProfile run; it is set in onPostExecute and read only there.
     */
    JSONObject keyJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitas_search);
        // The task starts before Textkey is looked up below. This is harmless because
        // onPostExecute runs on the UI thread only after onCreate has returned, and by then
        // Textkey is set.
        new LoadProfile().execute();
        /**
         * Membuat Folder untuk tempat menyimpan Music
         **/
        File appFolder = new File("data/data/com.torrira.fimimp3top/");
        // Builds the path "data/data/com.torrira.fimimp3top/files". mkdir creates only that last
        // folder and returns false when it already exists; that result is ignored.
        File f = new File(appFolder+"/files");
        f.mkdir();
        SearchTx = (EditText)findViewById(R.id.editText);
        ButSrc = (Button)findViewById(R.id.button);
        ButSrc.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String Query;
                try {
                    // Percent-encodes the text so KerjaHasil can append it straight into its
                    // request URL; for example, "rock & roll" becomes "rock+%26+roll".
                    Query = URLEncoder.encode(SearchTx.getText().toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // The fallback only swaps spaces for plus signs and leaves every other
                    // character as typed.
                    Query = SearchTx.getText().toString().replace(" ", "+");
                }
                // Cid is the current Textkey text, which LoadProfile's onPostExecute fills in.
                String Cid = Textkey.getText().toString();
                Intent objIntent = new Intent(ActivitasSearch.this, KerjaHasil.class);
                objIntent.putExtra("Query", Query);
                objIntent.putExtra("Cid", Cid);
                startActivity(objIntent);
                // Called after startActivity; if the interstitial has not finished loading,
                // nothing is shown and navigation goes on as normal.
                showInterstitial();
            }
        });
        ButDw = (Button)findViewById(R.id.button2);
        ButDw.setOnClickListener(new View.OnClickListener() {

            // Opens DaftarSaving with no extras, then tries the interstitial, as the search button
            // does.
            public void onClick(View v) { Intent objIntent = new Intent(ActivitasSearch.this, DaftarSaving.class);
                startActivity(objIntent);
                showInterstitial();
            }
        });

        Textkey = (TextView) findViewById(R.id.keyName);
       //*** ADD AUTHORIZATION MARSHMALLOW
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(this)) {
                // On API 23 and above, when canWrite is false, asks at runtime for the two storage
                // permissions under request code 2909. Below 23, permissions are granted at
                // install.
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 2909);
            }
        }
        //**Google Ads
        MobileAds.initialize(this, getString(R.string.IDPublisher));
        mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner request is fire-and-forget; onCreate does not wait for it.
        mAdView.loadAd(adRequest);

        //*** Set up Intersial Ads ***//
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Intersial));
        // Starts loading the single interstitial that showInterstitial later checks with isLoaded.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Checks both null and isLoaded, so a tap before the ad is ready does nothing instead of
     * blocking or throwing.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
//*** CLASS PROFILE FOR JSON PARSING ***//
    class LoadProfile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the activity field pDialog so that both onPostExecute and
            // onDestroy can dismiss it. It is cancelable, so the user may close it while the
            // request continues.
            pDialog = new ProgressDialog(ActivitasSearch.this);
            pDialog.setMessage("Loading Data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Stays null when any step throws, because every exception is caught and only printed.
            String json = null;
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Sends one form field, username=admin, as a URL-encoded form body to the address
                // held in the string resource string_new2.
                params.add(new BasicNameValuePair("username", "admin"));
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(getString(R.string.string_new2));
                httppost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();
                // Reads the whole body as a string using the entity's charset, falling back to
                // ISO-8859-1 when none is given.
                json = EntityUtils.toString(resEntity);
            } catch (Exception e) {e.printStackTrace();}
            return json;
        }
        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // Dismissed before parsing, so the dialog closes even when the body is null or
            // invalid.
            pDialog.dismiss();
            try {
                // A null or malformed body throws here and lands in the catch, leaving Textkey as
                // it was.
                keyJson = new JSONObject(json);
                JSONArray semangat = keyJson.getJSONArray("semangat");
                // The loop runs once, so only element 0 of "semangat" is read. An empty array
                // makes getJSONObject(0) throw, which is caught the same way.
                for (int i = 0; i < 1; i++) {
                    JSONObject c = semangat.getJSONObject(i);
                    String keyname = c.getString("best_apk");
                    Textkey.setText(keyname);
                }
            } catch (Exception e) {e.printStackTrace();}
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each of the three items calls its own helper, and every path still returns the
        // superclass result.
        if (item.getItemId() == R.id.shared) {
            shareApp();
        } else if (item.getItemId() == R.id.rated) {
            rateApps();
        } else if (item.getItemId() == R.id.privacy) {
            privacyApp();
        }
        return super.onOptionsItemSelected(item);
    }

    private void rateApps(){

        AlertDialog.Builder alertboxRate = new AlertDialog.Builder(ActivitasSearch.this);
        alertboxRate.setTitle("Give Star & Comment");
        alertboxRate.setMessage("Please give your star rating and comment for this apps....!");
        alertboxRate.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent rate = new Intent(Intent.ACTION_VIEW);
                        // The market: scheme URI points at this app's own package id, taken from
                        // getPackageName.
                        rate.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(rate);
                    }
                });

        alertboxRate.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            // No action is needed here; the builder's button dismisses the dialog on tap anyway.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog mDialog = alertboxRate.create();
        mDialog.show();
    }

    private void shareApp(){
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is a store link built from this package name; createChooser lets the
        // user pick the target app.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share App Via"));
    }

    private void privacyApp(){
    AlertDialog.Builder alertbox2 = new AlertDialog.Builder(ActivitasSearch.this);
    alertbox2.setTitle("Privacy Policy");
        // Html.fromHtml turns the b, u and br tags into styled text; the URLs stay plain text
        // inside the message.
        alertbox2.setMessage(Html.fromHtml(
        "<html><b>1.</b> Music provided by <b>SoundCloud</b> (http://www.soundcloud.com). All the songs, " +
        "which are available through this application, is intended only for the use of your personal non-commercial use, " +
        "you can see <u>Privacy Policy SoundCloud</u> (https://soundcloud.com/pages/privacy).<br/><br/>" +
        "<b>2.</b> Because the music is from the writers who give their music for free, you will not find " +
        "any commercial music here. Please do not give negative ratings just because you do not find what you want.<br/><br/>" +
        "<b>3.</b>This application uses of the SoundCloud API, please see their <u>API Terms of Use</u> " +
        "(https://developers.soundcloud.com/docs/api/terms-of-use)</a></html>"

        ));

    alertbox2.setNeutralButton("Ok",
    new DialogInterface.OnClickListener() {

    public void onClick(DialogInterface arg0, int arg1) {
        }
    });
    Dialog mDialog = alertbox2.create();
    mDialog.show();
}

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog before the window goes away. pDialog exists here because
        // onPreExecute runs synchronously inside execute() during onCreate.
        pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Passes straight through to the default back behaviour, which finishes this activity.
     */
    public void onBackPressed() {
        //Keluar Aplikasi
        super.onBackPressed();
    }
}
