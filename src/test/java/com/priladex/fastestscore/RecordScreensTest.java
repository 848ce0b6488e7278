/*
 * Exercises the record screens end to end against RecordServer, which is started on Common's port
 * before each test and stopped after it. open starts a screen with a record name and waits for its
 * load. rows reads the visible list back as "name|avg|m|o|w" strings. assertSelected checks the
 * colours of the three format tabs. Together they cover the rows for each record and tab, the
 * no-network toast, Back and Up to RecordActivity, form encoding, and that a failed reload keeps
 * the old rows.
 */
package com.priladex.fastestscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import recordserver.RecordServer;

@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The port is read from Common.battingrecordurl, so the server listens where the screens
        // post, here 8765.
        server = RecordServer.start(new URL(Common.battingrecordurl).getPort());
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for open exchanges, which frees the port for the
        // next test's server.
        server.stop(0);
    }

    private static <T extends Activity> T open(Class<T> screen, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("name", name);
        // setup runs create, start and resume, which begins the screen's load; awaitLoad then
        // waits for that load to end.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        awaitLoad(activity);
        return activity;
    }

    /** Runs the main looper until the record task has posted its result and hidden the progress bar. */
    private static void awaitLoad(Activity activity) {
        View progress = activity.findViewById(R.id.progressBar_cyclic);
        // The load completes on another thread and posts back to the main looper, so the loop
        // alternates between idling the looper and sleeping 20 ms. 500 rounds allow about 10
        // seconds before the final assert fails with the bar still showing.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (progress.getVisibility() == View.VISIBLE) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertEquals(View.GONE, progress.getVisibility());
    }

    /** Each row the list shows, as its five values. */
    private static List<String> rows(Activity activity) {
        // Only rows laid out as children are read, so the result is what is on screen, not the
        // adapter's full size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out
        ListView list = activity.findViewById(R.id.listbattingrecords);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String line = "";
            for (int id : new int[]{R.id.txtname, R.id.txtavg, R.id.txtm, R.id.txto, R.id.txtw}) {
                // For values A, 1, 2, 3 and 4 this yields "A|1|2|3|4". The bar is added only once
                // line is non-empty, so an empty first value would also drop the next bar.
                line += (line.isEmpty() ? "" : "|") + ((TextView) list.getChildAt(i).findViewById(id)).getText();
            }
            rows.add(line);
        }
        return rows;
    }

    private static void assertSelected(Activity activity, int selected) {
        // The selected tab has a primary background and white text; the others have a transparent
        // background and primary text.
        int primary = activity.getColor(R.color.colorPrimary);
        for (int id : new int[]{R.id.txttest, R.id.txtodi, R.id.txtt20}) {
            TextView tab = activity.findViewById(id);
            assertEquals(id == selected ? primary : activity.getColor(R.color.transparent),
                    ((ColorDrawable) tab.getBackground()).getColor());
            assertEquals(id == selected ? activity.getColor(R.color.white) : primary, tab.getCurrentTextColor());
        }
    }

    @Test
    public void battingRecordListsTestRowsWithTestTabHighlighted() {
        BattingRecordActivity activity = open(BattingRecordActivity.class, "Most Runs");
        // The server sends all formats together, yet only the Test rows appear, because the screen
        // opens on the Test tab.
        assertEquals(Arrays.asList("Arjun Mehra|53.80|160|15921|51", "Tom Hollis|55.37|168|13378|41"), rows(activity));
        TextView test = activity.findViewById(R.id.txttest);
        assertEquals(activity.getColor(R.color.colorPrimary), ((ColorDrawable) test.getBackground()).getColor());
    }

    @Test
    public void tappingATabHighlightsItAndListsThatFormat() {
        BattingRecordActivity batting = open(BattingRecordActivity.class, "Highest Score");
        batting.findViewById(R.id.txtodi).performClick();
        // A tab click starts another load, so the test waits again before reading the rows.
        awaitLoad(batting);
        assertSelected(batting, R.id.txtodi);
        assertEquals(Arrays.asList("Sam Okafor|264|243|10866|31", "Kofi Mensah|237|58|2311|6"), rows(batting));

        BowlingRecordActivity bowling = open(BowlingRecordActivity.class, "Most Wickets");
        bowling.findViewById(R.id.txtt20).performClick();
        awaitLoad(bowling);
        assertSelected(bowling, R.id.txtt20);
        assertEquals(Arrays.asList("Hasan Rafi|20.14|99|2266|140", "Kofi Mensah|17.09|82|1883|122"), rows(bowling));
    }

    @Test
    public void bowlingRecordLoadsBowlingRecords() {
        BowlingRecordActivity activity = open(BowlingRecordActivity.class, "Most Wickets");
        assertEquals(Arrays.asList("Noah Fenwick|22.72|133|44039|800", "Hasan Rafi|25.41|145|40705|708"), rows(activity));
    }

    @Test
    public void bestBowlingLoadsBestBowlingRecords() {
        BowlingRecordActivity activity = open(BowlingRecordActivity.class, "Best Bowling ");
        // The trailing space belongs to the name the server matches; in the form body it is sent
        // as "Best+Bowling+".
        assertEquals(Arrays.asList("Owen Pryce|10/53|1|51.2|10", "Dev Patil|10/74|1|26.3|10"), rows(activity));
    }

    @Test
    public void withoutNetworkEitherScreenToastsAndLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screens toast instead of posting, and the list never gets an
        // adapter.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : Arrays.asList(BattingRecordActivity.class, BowlingRecordActivity.class)) {
            ShadowToast.reset();
            // The same name serves both screens, since no request is made.
            Activity activity = open(screen, "Most Runs");
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
            assertNull(((ListView) activity.findViewById(R.id.listbattingrecords)).getAdapter());
        }
    }

    @Test
    public void backAndUpGoThroughTheInterstitialToRecords() {
        for (Class<? extends Activity> screen : Arrays.asList(BattingRecordActivity.class, BowlingRecordActivity.class)) {
            // Back (false) and Up (true) are each tried on both screens, with a freshly opened
            // screen each time.
            for (boolean up : new boolean[]{false, true}) {
                Activity activity = open(screen, "Best Bowling ");
                if (up) {
                    activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
                } else {
                    activity.onBackPressed();
                }
                Intent records = shadowOf(activity).getNextStartedActivity();
                assertEquals(RecordActivity.class.getName(), records.getComponent().getClassName());
                // The screen leaves the stack and returns to the RecordActivity below it, not a new one.
                int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                // Masking with both bits checks that each one is set while ignoring any other
                // flags.
                assertEquals(flags, records.getFlags() & flags);
                assertTrue(activity.isFinishing());
            }
        }
    }

    @Test
    public void postedParamsBecomeAUrlEncodedForm() throws Exception {
        JSONObject params = new JSONObject().put("name", "Best Bowling ").put("q", "a&b=c");
        // Spaces become +, and the & and = inside a value become %26 and %3D, so they cannot split
        // the pairs.
        assertEquals("name=Best+Bowling+&q=a%26b%3Dc", Common.getPostDataString(params));
    }

    @Test
    public void failedAnswerLeavesShownRowsInPlace() throws Exception {
        BattingRecordActivity activity = open(BattingRecordActivity.class, "Most Runs");
        List<String> testRows = rows(activity);
        // With the server gone, the T20 tab's post fails, and the Test rows already shown must
        // stay.
        server.stop(0);
        activity.findViewById(R.id.txtt20).performClick();
        awaitLoad(activity);
        assertEquals(testRows, rows(activity));
        // The server is restarted so that the @After stop finds a running server;
        // RecordServer.PORT is the same port as in Common.baseurl.
        server = RecordServer.start(RecordServer.PORT);
    }
}
