/*
 * Robolectric tests of the search screen, run against the local server. They check that launching
 * shows a loading dialog and then the key the server hands out. They check that the layout text
 * stays when the server is down, and that a search starts KerjaHasil with the encoded query and
 * the key. They also check that the share, rate and privacy menu items behave the same on the
 * search and results screens. Each test calls Phone.settle so that the background request and the
 * main looper finish before the asserts run.
 */
package com.torrira.fimimp3top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import phone.Phone;
import phone.Server;

@RunWith(RobolectricTestRunner.class)
public class ActivitasSearchTest {

    @Before
    public void setUp() throws Exception {
        // start creates the server only when none is running, so calling it before each test
        // brings it back after a test that stopped it.
        Server.start();
    }

    private String keyName(Activity activity) {
        return ((TextView) activity.findViewById(R.id.keyName)).getText().toString();
    }

    @Test
    public void launchShowsTheKeyFromTheServer() throws Exception {
        ActivitasSearch activity = Robolectric.buildActivity(ActivitasSearch.class).setup().get();
        // The loading dialog is read before settle, while the key request is still pending. Once
        // settle lets the request finish, the dialog is expected to be closed.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading Data ...", shadowOf(loading).getMessage());
        Phone.settle();
        assertEquals(Server.KEY, keyName(activity));
        assertFalse(loading.isShowing());
    }

    @Test
    public void launchWithTheServerDownKeepsTheLayoutText() throws Exception {
        // Stopping the server before launch makes the key request fail, so the key view keeps the
        // text from its layout.
        Server.stop();
        ActivitasSearch activity = Robolectric.buildActivity(ActivitasSearch.class).setup().get();
        Phone.settle();
        assertEquals("No key", keyName(activity));
    }

    @Test
    public void searchOpensResultsWithTheEncodedQueryAndKey() throws Exception {
        ActivitasSearch activity = Robolectric.buildActivity(ActivitasSearch.class).setup().get();
        Phone.settle();
        ((EditText) activity.findViewById(R.id.editText)).setText("my song");
        activity.findViewById(R.id.button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KerjaHasil.class.getName(), next.getComponent().getClassName());
        // The space in my song is form-encoded as a plus sign, and that encoded text is passed on
        // in the Query extra.
        assertEquals("my+song", next.getStringExtra("Query"));
        assertEquals(Server.KEY, next.getStringExtra("Cid"));
    }

    @Test
    public void menuOnBothScreensSharesRatesAndShowsPrivacy() {
        // The same share, rate and privacy checks run on both screens, so each screen must handle
        // the same three menu ids.
        for (Class<? extends Activity> screen : new Class[] {ActivitasSearch.class, KerjaHasil.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            shadowOf(activity).clickMenuItem(R.id.shared);
            // The started intent wraps the share intent, and the inner intent is read from
            // EXTRA_INTENT to check the shared store link.
            Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("https://play.google.com/store/apps/details?id=com.torrira.fimimp3top",
                    share.getStringExtra(Intent.EXTRA_TEXT));

            shadowOf(activity).clickMenuItem(R.id.rated);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // AlertDialog delivers button clicks through a handler message, so the main looper is
            // idled before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("market://details?id=com.torrira.fimimp3top",
                    shadowOf(activity).getNextStartedActivity().getDataString());

            shadowOf(activity).clickMenuItem(R.id.privacy);
            Dialog privacy = ShadowDialog.getLatestDialog();
            assertTrue(privacy.isShowing());
            assertTrue(((TextView) privacy.findViewById(android.R.id.message)).getText().toString()
                    .contains("Privacy Policy SoundCloud"));
        }
    }
}
