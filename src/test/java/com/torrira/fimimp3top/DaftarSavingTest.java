/*
 * Creates two empty files in the app's files folder and registers media info for one of them. It
 * then checks that the saved list shows both names in sorted order and that tapping the second row
 * plays that file.
 */
package com.torrira.fimimp3top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DaftarSavingTest {

    @Test
    public void listsTheSavedFilesAndPlaysTheTappedOne() throws Exception {
        File folder = RuntimeEnvironment.getApplication().getFilesDir();
        // B.mp3 is created before A.mp3, so the asserted order A then B comes from the sort in
        // DaftarSaving.
        assertTrue(new File(folder, "B.mp3").createNewFile() && new File(folder, "A.mp3").createNewFile());
        String b = new File(folder, "B.mp3").getPath();
        // The shadow MediaPlayer accepts a data source only when media info has been registered
        // for it. Only B.mp3 is registered, because only row 1 is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(b), new ShadowMediaPlayer.MediaInfo());

        DaftarSaving activity = Robolectric.buildActivity(DaftarSaving.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("A.mp3", list.getAdapter().getItem(0));
        assertEquals("B.mp3", list.getAdapter().getItem(1));

        // After the sort, row 1 is B.mp3, so the tap should set B's path as the data source.
        list.performItemClick(null, 1, 1);
        // mPlayer is package-private, so the test can read the player made by the last tap.
        assertEquals(DataSource.toDataSource(b), shadowOf(activity.mPlayer).getDataSource());
        assertTrue(activity.mPlayer.isPlaying());
    }
}
