/*
 * Lists the names of the files in the app's private files folder, sorted by name, and plays a
 * tapped one with a new MediaPlayer on each tap. The sorted array feeds both the adapter and the
 * click handler, so a row's position picks the same name in both. The player of the previous tap
 * is released before a new one is made, and the last one is released in onDestroy.
 */
package com.torrira.fimimp3top;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

/**
 * Saved list: the files that PlayerOnline saved in the files folder; tapping one plays it.
 */
public class DaftarSaving extends AppCompatActivity {

    private ListView ListSaved;
    MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daftar_saving);
        final File folder = getFilesDir();
        final String[] files = folder.list();
        // Sorting in place fixes the row order by name: files B.mp3 and A.mp3 show as A.mp3 in row
        // 0 and B.mp3 in row 1.
        Arrays.sort(files);
        ListSaved = (ListView) findViewById(R.id.list);
        ListSaved.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, files));
        ListSaved.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                // Only one song plays at a time
                if (mPlayer != null) {
                    mPlayer.release();
                }
                mPlayer = new MediaPlayer();
                try {
                    mPlayer.setDataSource(new File(folder, files[position]).getPath());
                    // prepare is synchronous, so a local file is ready for start on the next line.
                    // Any failure from setDataSource to start goes to the catch, which shows a
                    // toast and leaves the new player unstarted.
                    mPlayer.prepare();
                    mPlayer.start();
                    Toast.makeText(DaftarSaving.this, "Playing: " + files[position], Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(DaftarSaving.this, "Cannot play " + files[position], Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroy();
    }
}
