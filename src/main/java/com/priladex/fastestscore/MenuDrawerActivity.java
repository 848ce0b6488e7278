/*
 * Sets up the start screen: a toolbar whose navigation button opens a side drawer, and a list in
 * that drawer filled from the menu_items string array. A tap on an item closes the drawer and
 * starts a screen chosen only by the tapped position: position 0 starts RecordActivity, and any
 * other position starts FeedBackActivity.
 */
package com.priladex.fastestscore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The app's start: a drawer, opened from the toolbar, that leads to the records and the feedback form. */
public class MenuDrawerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_drawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button, so tapping that button
        // opens or closes the drawer; the two strings describe those actions for accessibility
        // services.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_menu, R.string.close_menu);
        drawer.addDrawerListener(toggle);
        // syncState sets the toolbar icon to match the drawer's current state; without it the icon
        // may not reflect whether the drawer is open at start.
        toggle.syncState();

        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.menu_items)));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is shut before the new screen starts, so it is not still open when
                // the user comes back here.
                drawer.closeDrawers();
                // The items are Records, then Feedback.
                Class<?> screen = position == 0 ? RecordActivity.class : FeedBackActivity.class;
                startActivity(new Intent(MenuDrawerActivity.this, screen));
            }
        });
    }
}
