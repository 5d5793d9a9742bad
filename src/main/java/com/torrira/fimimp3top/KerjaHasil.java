/*
 * Results screen that queries the SoundCloud tracks endpoint with the Query and Cid extras from
 * ActivitasSearch and lists the tracks it returns. onCreate sets up the toolbar, the banner ad and
 * a MesinLagu adapter bound to dataparse, then starts the download through PembantuKonek and shows
 * a progress dialog. When PembantuKonek delivers the body to get_data, each JSON object becomes a
 * MesinKata appended to dataparse, the adapter is notified and the dialog closes. Tapping a row
 * reads the title and stream URL back from that row's views and opens PlayerOnline with them and
 * the same Cid.
 */
package com.torrira.fimimp3top;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KerjaHasil extends AppCompatActivity implements PembantuKonek.download_complete{


    private AdView mAdView;
    /**
     * MesinLagu reads this list directly for its count and rows. Only get_data adds to it and
     * nothing clears it, so items from repeated calls accumulate.
     */
    public final ArrayList<MesinKata> dataparse = new ArrayList<>();
    public MesinLagu adapter;
    public ListView list;
    ProgressDialog dialog;

    /**
     * A single static generator shared by every instance of this activity.
     */
    private static final Random rand = new Random();

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kerja_result);
    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // Looks up a random string resource "a1" or "a2"; the result is not used
    int  randInt = rand.nextInt(2)+1;
    String strtext = "a"+randInt;
    getResources().getIdentifier(strtext, "string", getPackageName());

    //**Google Ads
    MobileAds.initialize(this, getString(R.string.IDPublisher));
    mAdView = (AdView)findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);

    list = (ListView)findViewById(R.id.list);
    // The adapter holds this activity and reads dataparse through it, so the list starts empty and
    // fills once get_data runs.
    adapter = new MesinLagu(this);
    list.setAdapter(adapter);
    Intent objIntent = getIntent();
    // Query arrives already percent-encoded from ActivitasSearch, so it is appended to the URL
    // without further encoding.
    String keyWord = objIntent.getStringExtra("Query");
    final String Cid = objIntent.getStringExtra("Cid");
     //**CALL DOWNLOAD DATA FROM SERVER **//
    PembantuKonek download_data = new PembantuKonek(this);
    // For example, Cid "abc" and query "rock+%26+roll" give
    // tracks.json?client_id=abc&q=rock+%26+roll&limit=100, which asks for at most 100 tracks.
    download_data.download_data_from_link("http://api.soundcloud.com/tracks.json?client_id="+Cid+"&q="+keyWord+"&limit=100");
    //** PROGRES DIALOG waiting for download and parser  **//
    dialog = new ProgressDialog(this);
    dialog.setMessage("Loading, please wait");
    dialog.show();
    dialog.setCancelable(true);


    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View convertView,int position, long id) {
            // Values are read from the tapped row's own views: name holds the title and code holds
            // stream_url, both set by MesinLagu.getView.
            String JudulLagu = ((TextView) convertView.findViewById(R.id.name)).getText().toString();
            TextView txcode = (TextView) convertView.findViewById(R.id.code);
            final String uriSong = txcode.getText().toString();
            Intent objIntent = new Intent(KerjaHasil.this, PlayerOnline.class);
            objIntent.putExtra("Judul", JudulLagu);
            objIntent.putExtra("Song1", uriSong);
            objIntent.putExtra("Cid", Cid);
            startActivity(objIntent);
        }
    });

}
/*** Callback of PembantuKonek.download_complete with the downloaded data ***/
    @Override
    public void get_data(String String_data) {
        try {
            // Expects a top-level JSON array. If the body is not one, the constructor throws and
            // no items are added, but the adapter refresh and the dialog dismissal below still
            // run.
            JSONArray data_array = new JSONArray(String_data);
            for (int i = 0; i < data_array.length(); i++) {
                // Each element is turned back into text and reparsed into its own JSONObject.
                JSONObject obj = new JSONObject(data_array.get(i).toString());
                // Simpan data source ke dalam array data parse
                MesinKata add = new MesinKata();
                // getString throws when a key is absent, which stops the loop at that element
                // while earlier items stay in dataparse. Numbers such as duration and
                // original_content_size are kept as strings and parsed later by MesinLagu.
                add.title = obj.getString("title");
                add.artwork_url = obj.getString("artwork_url");
                add.stream_url = obj.getString("stream_url");
                add.duration = obj.getString("duration");
                add.likes_count = obj.getString("likes_count");
                add.playback_count = obj.getString("playback_count");
                add.original_content_size = obj.getString("original_content_size");
                dataparse.add(add);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // remember call adapter for result data_array size
        adapter.notifyDataSetChanged();

        // cancel dialog
        if(dialog.isShowing()) {
            // Reached only while the dialog is still up; if the user cancelled it earlier, this
            // step is skipped.
            dialog.dismiss();
        }
    }


    @Override
    public void onPause() {
        // The ad view follows the activity lifecycle: it pauses before super.onPause, resumes
        // after super.onResume and is destroyed before super.onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Dismisses the progress dialog in case the activity closes before get_data has run, so
        // its window is not leaked.
        dialog.dismiss();
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Same menu as ActivitasSearch; the share, rate and privacy handlers below behave the same
        // way there.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.shared) {
            shareApp();
        } else if (item.getItemId() == R.id.rated) {
            rateApps();
        } else if (item.getItemId() == R.id.privacy) {
            privacyApp();
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareApp(){
        // Builds a plain-text share of this app's store link and lets the user choose the target
        // through a chooser.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share App Via"));
    }

    private void rateApps(){

        AlertDialog.Builder alertboxRate = new AlertDialog.Builder(KerjaHasil.this);
        alertboxRate.setTitle("Give Star & Comment");
        alertboxRate.setMessage("Please give your star rating and comment for this apps....!");
        alertboxRate.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent rate = new Intent(Intent.ACTION_VIEW);
                        // Opens the store page for this package through the market: scheme.
                        rate.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(rate);
                    }
                });

        alertboxRate.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            // No action is needed; the button tap alone closes the dialog.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog mDialog = alertboxRate.create();
        mDialog.show();
    }

    private void privacyApp(){
        AlertDialog.Builder alertbox2 = new AlertDialog.Builder(KerjaHasil.this);
        alertbox2.setTitle("Privacy Policy");
        // The message markup is the same as in ActivitasSearch.privacyApp; fromHtml renders its
        // bold, underline and line-break tags.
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

                    // The neutral button only closes the dialog.
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        Dialog mDialog = alertbox2.create();
        mDialog.show();
    }


}
