/*
 * Robolectric tests of the results screen KerjaHasil and of TransformCircle. The results screen is
 * fed a query and a key through its intent and is run against the local server. The tests check
 * how a row's texts are formatted, what happens on a rejected key or an unreadable answer, and
 * which extras a tapped row passes to PlayerOnline. The last test checks the circle crop on a real
 * bitmap.
 */
package com.torrira.fimimp3top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import phone.Phone;
import phone.Server;

@RunWith(RobolectricTestRunner.class)
public class KerjaHasilTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    /**
     * Starts the results screen with the already encoded query my+song and the given key, then
     * settles so the server search and the parsing of its answer finish.
     */
    private KerjaHasil results(String cid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KerjaHasil.class)
                .putExtra("Query", "my+song").putExtra("Cid", cid);
        KerjaHasil activity = Robolectric.buildActivity(KerjaHasil.class, intent).setup().get();
        Phone.settle();
        return activity;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void matchingTracksFillTheList() throws Exception {
        KerjaHasil activity = results(Server.KEY);
        // The server returns the catalogue tracks whose titles contain my song, ignoring case, and
        // the list expects exactly two of them.
        assertEquals(2, activity.list.getAdapter().getCount());
        assertFalse(activity.dialog.isShowing());
        View row = activity.adapter.getView(0, null, activity.list);
        assertEquals("My Song of the Sea", text(row, R.id.name));
        // These strings fix the label and number format of each row field for the first match.
        assertEquals("Duration: 1:02:05", text(row, R.id.i1));
        assertEquals("Like : 12", text(row, R.id.i2));
        assertEquals("Play : 340", text(row, R.id.i3));
        assertEquals("Size : 3.5 MB", text(row, R.id.i4));
    }

    @Test
    public void aBadAnswerClosesTheDialogAndShowsTheRowsRead() throws Exception {
        // With the key wrong, the server answers 401. The download then hands empty text to
        // get_data, which must still close the dialog and leave the list empty.
        KerjaHasil activity = results("wrong");
        assertEquals(0, activity.list.getCount());
        assertFalse(activity.dialog.isShowing());
        // Calling get_data directly with a complete first track and a second track that has only a
        // title checks that the row read before the incomplete entry is still shown.
        activity.get_data("[{'title':'A','artwork_url':'','stream_url':'','duration':'1','likes_count':'1',"
                + "'playback_count':'1','original_content_size':'1'},{'title':'B'}]");
        assertEquals(1, activity.list.getCount());
    }

    @Test
    public void tappingARowOpensThePlayer() throws Exception {
        KerjaHasil activity = results(Server.KEY);
        // performItemClick goes through the list's click listener, so row 1 should open the player
        // for the second match.
        activity.list.performItemClick(activity.adapter.getView(1, null, activity.list), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerOnline.class.getName(), next.getComponent().getClassName());
        assertEquals("Another My Song", next.getStringExtra("Judul"));
        // The server builds stream_url from the track id, which is 102 for this match, and the
        // extra passes that URL on without the key.
        assertEquals("http://api.soundcloud.com/tracks/102/stream", next.getStringExtra("Song1"));
        assertEquals(Server.KEY, next.getStringExtra("Cid"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void artworkIsCroppedToACircle() {
        // The 40×20 red source makes the result 20×20. Pixel (0,0) lies outside the circle of
        // radius 10 and stays transparent, while the centre (10,10) keeps the red.
        Bitmap artwork = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        artwork.eraseColor(0xFFFF0000);
        Bitmap circle = new TransformCircle().transform(artwork);
        assertEquals(20, circle.getWidth());
        assertEquals(20, circle.getHeight());
        assertEquals(0, circle.getPixel(0, 0));
        assertEquals(0xFFFF0000, circle.getPixel(10, 10));
    }
}
