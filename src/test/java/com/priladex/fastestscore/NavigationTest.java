/*
 * Drives the navigation screens under Robolectric and checks which screen each tap starts and what
 * the feedback form sends. choose finds a list row by its text, clicks it and reads the intent
 * that click started from the activity's shadow. feedback fills the form's four fields and presses
 * send. Nothing is actually launched: every test inspects the recorded intents and toasts.
 */
package com.priladex.fastestscore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** Taps the item with the given text and returns the intent it started. */
    private static Intent choose(Activity activity, int listId, String text) {
        // Each item is compared with equals, so the text must match exactly, trailing spaces
        // included; a missing item fails with an AssertionError that names it.
        ListView list = activity.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                // With a null view the click still reaches the list's item listener with this
                // position and id.
                list.performItemClick(null, i, i);
                // getNextStartedActivity removes the intent from Robolectric's queue, so each call
                // returns only what the click just started.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static FeedBackActivity feedback(String name, String phone, String subject, String text) {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etname)).setText(name);
        ((EditText) activity.findViewById(R.id.etphone)).setText(phone);
        ((EditText) activity.findViewById(R.id.etsubject)).setText(subject);
        ((EditText) activity.findViewById(R.id.etfeedback)).setText(text);
        // The click fires after all four fields are set, so each call reflects one submit with
        // exactly these values.
        activity.findViewById(R.id.btnfeedback).performClick();
        return activity;
    }

    @Test
    public void menuDrawerLeadsToRecordsAndFeedback() {
        MenuDrawerActivity activity = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The drawer toggle puts its navigation button in the toolbar as an ImageButton child;
        // clicking it asks the drawer to open.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides in as frames are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Twenty steps of 50 ms advance the clock by one second in all, and each step draws the
        // window so the drawer's slide can finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals(RecordActivity.class.getName(), choose(activity, R.id.drawer_list, "Records").getComponent().getClassName());
        assertEquals(FeedBackActivity.class.getName(), choose(activity, R.id.drawer_list, "Feedback").getComponent().getClassName());
    }

    @Test
    public void recordsOpenTheirScreenWithTheirName() {
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        Intent batting = choose(activity, R.id.listrecords, "Most Runs");
        assertEquals(BattingRecordActivity.class.getName(), batting.getComponent().getClassName());
        assertEquals("Most Runs", batting.getStringExtra("name"));
        // The trailing space is part of the title, and the name extra must keep it.
        Intent bowling = choose(activity, R.id.listrecords, "Best Bowling ");
        assertEquals(BowlingRecordActivity.class.getName(), bowling.getComponent().getClassName());
        assertEquals("Best Bowling ", bowling.getStringExtra("name"));
    }

    @Test
    public void feedbackIsSentByMail() {
        FeedBackActivity activity = feedback("Ravi", "12345", "Scores", "Faster updates");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/html", mail.getType());
        assertArrayEquals(new String[]{"contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback from App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Each field sits on its own line as "label : value", in the order name, phone, subject,
        // feedback.
        assertEquals("Name : Ravi\nPhone No : 12345\nSubject : Scores\nFeedback : Faster updates",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackIsCheckedBeforeSending() {
        // An empty phone field alone blocks sending: a toast appears and nothing is started.
        FeedBackActivity activity = feedback("Ravi", "", "Scores", "Faster updates");
        assertEquals("Please fill up properly mendatory field", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // checkActivities(true) makes Robolectric find no activity for an intent unless one is
        // registered, so the second, valid submit finds no mail app and toasts instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = feedback("Ravi", "12345", "Scores", "Faster updates");
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upOnFeedbackOpensTheMenu() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // A RoboMenuItem with android.R.id.home is how the toolbar's Up button reaches the
        // activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MenuDrawerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
