/*
 * Plays one song from the network and can save that same song to the app's files folder. onCreate
 * reads the title, stream URL and key from the intent and joins them into one URL. It then
 * prepares the player asynchronously, and onPrepared enables the Play button and clicks it, so
 * playback starts on its own. The Save button runs SaveLagu, which downloads the same URL on a
 * background thread and reports the result in a toast. mPlayer is shared by the buttons, the
 * listeners and onDestroy, which releases it.
 */
package com.torrira.fimimp3top;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Player screen: streams Song1 with the key from KerjaHasil, and saves the same stream into the
 * files folder that ActivitasSearch prepares and DaftarSaving lists.
 */
public class PlayerOnline extends AppCompatActivity {

    private Button ButPlay, ButSave;
    private TextView TextJudul;
    MediaPlayer mPlayer;
    private String Judul, uriSong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_online);
        Intent objIntent = getIntent();
        Judul = objIntent.getStringExtra("Judul");
        uriSong = objIntent.getStringExtra("Song1") + "?client_id=" + objIntent.getStringExtra("Cid");
        TextJudul = (TextView) findViewById(R.id.judul);
        TextJudul.setText(Judul);

        //** Play/pause, bisa ditekan setelah stream siap
        ButPlay = (Button) findViewById(R.id.play);
        ButPlay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The toggle works from isPlaying, so the same button both starts and pauses, and
                // its label always names the next action.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ButPlay.setText("Play");
                } else {
                    mPlayer.start();
                    ButPlay.setText("Pause");
                }
            }
        });
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                ButPlay.setEnabled(true);
                // performClick runs the toggle above. Since the player is not yet playing, it
                // calls start and changes the label to Pause, so the song starts without a tap.
                ButPlay.performClick();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                // After the song completes, isPlaying is false, so the next tap calls start, which
                // plays the song again from the beginning.
                ButPlay.setText("Play");
            }
        });
        try {
            mPlayer.setDataSource(uriSong);
            // prepareAsync buffers the stream off the main thread
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // If setDataSource fails, prepareAsync never runs and onPrepared is never called, so
            // this code never enables Play.
            Toast.makeText(this, "Cannot play " + Judul, Toast.LENGTH_SHORT).show();
        }

        ButSave = (Button) findViewById(R.id.save);
        ButSave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Each tap starts a new task, and each task writes to the same file name.
                new SaveLagu().execute();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mPlayer.release();
        super.onDestroy();
    }

    //*** Simpan stream ke folder files ***//
    class SaveLagu extends AsyncTask<String, String, Boolean> {

        /**
         * The file is named after the title, so the title My Song of the Sea gives My Song of the
         * Sea.mp3 in getFilesDir(), the folder that DaftarSaving lists.
         */
        private File fileLagu = new File(getFilesDir(), Judul + ".mp3");

        @Override
        protected Boolean doInBackground(String... args) {
            try {
                InputStream in = new URL(uriSong).openStream();
                OutputStream out = new FileOutputStream(fileLagu);
                byte[] buffer = new byte[8192];
                // Copies the stream in chunks of up to 8192 bytes until read returns -1 at the end
                // of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Deleting on any failure leaves no partial file behind. When openStream fails
                // first, for example on a 401 answer, the file was never created and delete does
                // nothing.
                fileLagu.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            // Runs on the main thread after doInBackground, so the toast can be shown here:
            // success gives Saved: My Song of the Sea.mp3, and failure gives Save failed: My Song
            // of the Sea.
            String pesan = saved ? "Saved: " + fileLagu.getName() : "Save failed: " + Judul;
            Toast.makeText(PlayerOnline.this, pesan, Toast.LENGTH_SHORT).show();
        }
    }
}
