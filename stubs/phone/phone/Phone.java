// Stand-in for the phone (not a test; surefire does not run it): starts the stand-in Server, then
// the manifest's launcher activity under Robolectric as a device would, reads commands from
// standard input, and prints each screen after its background work has finished.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    private static final String HELP = "commands: type ID TEXT | click ID | row N | menu ID | dialog BUTTON | back | quit";
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Application app;
    private int toasts;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the main looper until it and AsyncTask's threads have had nothing to do for a while. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 5 && i < 500; i++) {
            boolean busy = pool.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    @Test
    public void device() throws Exception {
        Server.start();
        // Every data source gets an empty MediaInfo, so the player prepares and plays any URL
        // without fetching it. A real device's MediaPlayer has to read and decode the stream
        // first.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println(HELP);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !screens.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            System.out.println("> " + line);
            String[] words = (line.trim() + " ").split(" ", 2);
            try {
                command(screens.peek().get(), words[0], words[1].trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            show();
        }
    }

    private void command(Activity activity, String command, String arg) {
        if (command.equals("type")) {
            String[] field = (arg + " ").split(" ", 2);
            ((TextView) view(activity, field[0])).setText(field[1].trim());
        } else if (command.equals("click")) {
            view(activity, arg).performClick();
        } else if (command.equals("row")) {
            ListView list = (ListView) view(activity, "list");
            int n = Integer.parseInt(arg);
            list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
        } else if (command.equals("menu")) {
            shadowOf(activity).clickMenuItem(id(arg));
        } else if (command.equals("dialog")) {
            ArrayList<View> found = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, arg, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                v.performClick();
            }
        } else if (command.equals("back")) {
            activity.onBackPressed();
        } else {
            System.out.println(HELP);
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        screens.push(Robolectric.buildActivity(screen, intent).setup());
    }

    /** Lets the work finish, follows the intents the app started, then prints the screen. */
    private void show() throws Exception {
        settle();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; settle()) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
            } else {
                Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("-> leaves the app: " + next.toUri(0) + (inner == null ? "" : " with " + inner.toUri(0)));
            }
        }
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
            if (!screens.isEmpty()) {
                screens.peek().restart().start().resume();
            }
            settle();
        }
        if (screens.isEmpty()) {
            System.out.println("== (app closed)");
            return;
        }
        Activity activity = screens.peek().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  -- dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  -- toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Prints the shown texts, with list rows from their adapter. */
    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println(indent + "row " + i + ":");
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (v instanceof TextView) {
            String name = v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) + ": " : "";
            System.out.println(indent + name + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private View view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }
}
