/*
 * Robolectric tests of PlayerOnline against the local server. The tests check that the song
 * streams from the URL carrying the key, that playback starts without a tap, and that the Play
 * button toggles between playing and paused. They also check that Save writes the same bytes the
 * server serves into the files folder, and that with a wrong key no file is written and a failure
 * toast is shown.
 */
package com.torrira.fimimp3top;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import phone.Phone;
import phone.Server;

@RunWith(RobolectricTestRunner.class)
public class PlayerOnlineTest {

    /**
     * Has the same form as the stream_url the server builds, so the server answers it with
     * stubs/stream.mp3 when the key is right.
     */
    static final String SONG = "http://api.soundcloud.com/tracks/101/stream";

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    private PlayerOnline player(String cid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerOnline.class)
                .putExtra("Judul", "My Song of the Sea").putExtra("Song1", SONG).putExtra("Cid", cid);
        // Media info is registered for the exact URL PlayerOnline builds, so the shadow player
        // accepts it even with a wrong key.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG + "?client_id=" + cid), new ShadowMediaPlayer.MediaInfo());
        PlayerOnline activity = Robolectric.buildActivity(PlayerOnline.class, intent).setup().get();
        // settle lets prepareAsync complete. onPrepared then clicks Play, which is why the player
        // is already playing when the test reads it.
        Phone.settle();
        return activity;
    }

    @Test
    public void streamsTheSongWithTheKeyAndPlayPauseToggles() throws Exception {
        PlayerOnline activity = player(Server.KEY);
        assertEquals(DataSource.toDataSource(SONG + "?client_id=" + Server.KEY), shadowOf(activity.mPlayer).getDataSource());
        Button play = (Button) activity.findViewById(R.id.play);
        assertTrue(activity.mPlayer.isPlaying());
        assertEquals("Pause", play.getText().toString());
        play.performClick();
        assertFalse(activity.mPlayer.isPlaying());
        assertEquals("Play", play.getText().toString());
    }

    @Test
    public void saveWritesTheStreamIntoTheFilesFolder() throws Exception {
        PlayerOnline activity = player(Server.KEY);
        activity.findViewById(R.id.save).performClick();
        Phone.settle();
        // The path is relative to the working directory, the same file the server reads for every
        // stream request with the right key.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/stream.mp3")),
                Files.readAllBytes(new File(activity.getFilesDir(), "My Song of the Sea.mp3").toPath()));
        assertEquals("Saved: My Song of the Sea.mp3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveWithAWrongKeyWritesNoFile() throws Exception {
        // With a wrong key, openStream fails on the 401 answer, so SaveLagu deletes nothing real
        // and reports a failure.
        PlayerOnline activity = player("wrong");
        activity.findViewById(R.id.save).performClick();
        Phone.settle();
        assertFalse(new File(activity.getFilesDir(), "My Song of the Sea.mp3").exists());
        assertEquals("Save failed: My Song of the Sea", ShadowToast.getTextOfLatestToast());
    }
}
