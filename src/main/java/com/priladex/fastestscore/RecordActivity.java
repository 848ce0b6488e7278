/*
 * Builds one list by joining the batting_records array and the bowling_records array, in that
 * order. A tap is routed by index: positions below the batting count open BattingRecordActivity,
 * and the rest open BowlingRecordActivity, each with the tapped title in the "name" extra.
 */
package com.priladex.fastestscore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

/** Lists the batting records, then the bowling records; a tap opens that record's screen. */
public class RecordActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Kept final so the click listener can compare positions with its length; with 3 batting
        // titles, positions 0 to 2 go to batting and position 3 onward to bowling.
        final String[] batting = getResources().getStringArray(R.array.batting_records);
        final ArrayList<String> names = new ArrayList<>(Arrays.asList(batting));
        names.addAll(Arrays.asList(getResources().getStringArray(R.array.bowling_records)));
        ListView listrecords = (ListView) findViewById(R.id.listrecords);
        listrecords.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listrecords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Class<?> screen = position < batting.length ? BattingRecordActivity.class : BowlingRecordActivity.class;
                Intent i = new Intent(RecordActivity.this, screen);
                // The exact array entry is passed, so a trailing space, as in "Best Bowling ",
                // reaches the record screen unchanged.
                i.putExtra("name", names.get(position));
                startActivity(i);
            }
        });
    }
}
