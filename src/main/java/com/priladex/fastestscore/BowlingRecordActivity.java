/*
 * Shows a list of bowling records for the category passed in the launching intent's "name" extra,
 * with tabs for test, ODI and T20. onCreate loads the test tab first. Each tab click highlights
 * its tab and fetches again: the category "Best Bowling " goes through getBestBowling and
 * BestBowlingrecord, and every other category through getrecord and Bowlingrecord. Both paths
 * write name and match_type into fields before starting an AsyncTask, which POSTs the name and
 * then keeps only rows whose stats match match_type, refilling the shared battinglist. Leaving by
 * Up or Back first requests an interstitial ad and returns to RecordActivity once the ad is closed
 * or fails to load.
 */
package com.priladex.fastestscore;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priladex.fastestscore.adapter.BattingrecordAdapter;
import com.priladex.fastestscore.model.Battingrecordmodel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BowlingRecordActivity extends AppCompatActivity {
    /**
     * name is the category from the intent and match_type is the selected tab key ("test", "odi"
     * or "t20"); the tasks read both, so they must be set before execute is called.
     */
    private String name = null, match_type;
    private ListView listbattingrecords;
    private ProgressBar progressBar_cyclic;
    /**
     * One list is reused for every fetch; a successful parse clears it before adding rows, so only
     * the latest tab's rows are shown.
     */
    private ArrayList<Battingrecordmodel> battinglist = new ArrayList<>();
    private TextView txttest, txtodi, txtt20;
    /**
     * Created here but loaded only when the user leaves, through requestNewInterstitial.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bowling_record);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Common.intrestialid);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // The comparisons below are exact, trailing space included, so a value of "Best Bowling"
        // without the space is fetched through getrecord instead.
        name = getIntent().getStringExtra("name");
        txttest = (TextView) findViewById(R.id.txttest);
        txtodi = (TextView) findViewById(R.id.txtodi);
        txtt20 = (TextView) findViewById(R.id.txtt20);
        listbattingrecords = (ListView) findViewById(R.id.listbattingrecords);
        // The test tab starts highlighted to match the initial fetch below.
        txttest.setBackgroundColor(getApplicationContext().getColor(R.color.colorPrimary));
        txttest.setTextColor(getApplicationContext().getColor(R.color.white));
        progressBar_cyclic=(ProgressBar)findViewById(R.id.progressBar_cyclic);

        if (name.equals("Best Bowling ")) {
                    getBestBowling(name, "test");
        } else {
            getrecord(name, "test");
        }

        // Each tab listener gives its own tab the primary background with white text, resets the
        // other two to transparent with primary text, and then fetches with its own key.
        txttest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttest.setBackgroundColor(getApplicationContext().getColor(R.color.colorPrimary));
                txttest.setTextColor(getApplicationContext().getColor(R.color.white));
                txtodi.setBackgroundColor(getApplicationContext().getColor(R.color.transparent));
                txtodi.setTextColor(getApplicationContext().getColor(R.color.colorPrimary));
                txtt20.setBackgroundColor(getApplicationContext().getColor(R.color.transparent));
                txtt20.setTextColor(getApplicationContext().getColor(R.color.colorPrimary));
                if (name.equals("Best Bowling ")) {
                    getBestBowling(name, "test");
                } else {
                    getrecord(name, "test");
                }
            }
        });
        // ODI tab, fetched with key "odi".
        txtodi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtodi.setBackgroundColor(getApplicationContext().getColor(R.color.colorPrimary));
                txtodi.setTextColor(getApplicationContext().getColor(R.color.white));
                txtt20.setBackgroundColor(getApplicationContext().getColor(R.color.transparent));
                txtt20.setTextColor(getApplicationContext().getColor(R.color.colorPrimary));
                txttest.setBackgroundColor(getApplicationContext().getColor(R.color.transparent));
                txttest.setTextColor(getApplicationContext().getColor(R.color.colorPrimary));
                if (name.equals("Best Bowling ")) {
                    getBestBowling(name, "odi");
                } else {
                    getrecord(name, "odi");
                }
            }
        });
        // T20 tab, fetched with key "t20".
        txtt20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtt20.setBackgroundColor(getApplicationContext().getColor(R.color.colorPrimary));
                txtt20.setTextColor(getApplicationContext().getColor(R.color.white));
                txttest.setBackgroundColor(getApplicationContext().getColor(R.color.transparent));
                txttest.setTextColor(getApplicationContext().getColor(R.color.colorPrimary));
                txtodi.setBackgroundColor(getApplicationContext().getColor(R.color.transparent));
                txtodi.setTextColor(getApplicationContext().getColor(R.color.colorPrimary));

                if (name.equals("Best Bowling ")) {
                    getBestBowling(name, "t20");
                } else {
                    getrecord(name, "t20");
                }
            }
        });

    }
    /**
     * Stores the arguments in fields because the task reads them there. When offline only a toast
     * is shown and the list keeps its previous rows.
     */
    private void getBestBowling(String n, String type) {
        name = n;
        match_type=type;
        if (checkStatus()) {
            new BestBowlingrecord().execute();
        } else {
            Toast.makeText(BowlingRecordActivity.this, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == android.R.id.home) {
            // The listener is attached before requestNewInterstitial so the load callbacks reach
            // it. Navigation happens only in onAdClosed or onAdFailedToLoad, as with Back.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClosed() {
                    Intent i=new Intent(BowlingRecordActivity.this, RecordActivity.class);
                    // If RecordActivity is already in the task, the activities above it are
                    // removed and the existing instance receives this intent instead of a new one
                    // being created.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Intent i=new Intent(BowlingRecordActivity.this, RecordActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    finish();
                }
            });
            requestNewInterstitial();
            // Returning true marks the Up press as handled.
            result = true;
        } else
            result = super.onOptionsItemSelected(item);

        return result;
    }
    /**
     * Same as getBestBowling, but starts Bowlingrecord.
     */
    private void getrecord(String n, String type) {
        name = n;
        match_type = type;
        if (checkStatus()) {
            new Bowlingrecord().execute();
        } else {
            Toast.makeText(BowlingRecordActivity.this, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false when there is no active network, where getActiveNetworkInfo gives null. A
     * network that is only connecting counts as online, so a fetch can still fail and end in the
     * "Could not load records" toast.
     */
    public boolean checkStatus() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes this screen directly. Whichever ad callback
        // fires, closed or failed to load, returns to RecordActivity and finishes this screen.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                Intent i=new Intent(BowlingRecordActivity.this, RecordActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Intent i=new Intent(BowlingRecordActivity.this, RecordActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        });
        requestNewInterstitial();
    }
    /**
     * Builds a fresh request on every call, so each Back or Up press starts a new ad load.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Fetches from Common.bestbowlingrecordurl and shows the rows with the list_item_bowlingrecord
     * layout.
     */
    private class BestBowlingrecord extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work. onPostExecute hides the spinner
            // first, whatever the result.
            progressBar_cyclic.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            // Returns the response text on HTTP 200, "false : <code>" on other statuses and
            // "Exception: <message>" on any exception. For example, a 404 gives "false : 404".
            String output = null;
            try {
                URL url = new URL(Common.bestbowlingrecordurl);

                JSONObject postDataParams = new JSONObject();
                // Only the name is sent; the format filter is applied on the device in
                // onPostExecute.
                postDataParams.put("name", name);
                Log.e("params", postDataParams.toString());

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both the connect and read timeouts are 15 seconds; a timeout lands in the catch
                // block below.
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Common.getPostDataString(postDataParams));

                // Closing the writer finishes the request body before getResponseCode sends it and
                // reads the status.
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    // Only the first line of the response is used
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                        break;
                    }
                    in.close();
                    output = sb.toString();
                } else {
                    output = "false : " + responseCode;
                }
            } catch (Exception e) {
                output = "Exception: " + e.getMessage();
            }
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar_cyclic.setVisibility(View.GONE);
            try {
                // Error strings such as "false : 404" or "Exception: ..." are not JSON, so they
                // throw here and reach the toast. Because clear() comes after parsing, the old
                // rows stay on screen.
                JSONObject jsonRootObject = new JSONObject(result);
                JSONArray jsonArray = jsonRootObject.getJSONArray("betting_record");
                battinglist.clear();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        Battingrecordmodel battingrecordmodel = new Battingrecordmodel();
                        // The stats value is lowercased before comparing. For example, "ODI"
                        // becomes "odi" and matches when the ODI tab is selected; rows for other
                        // formats are skipped.
                        if (c.getString("stats").toLowerCase().equals(match_type)) {
                            battingrecordmodel.setName(c.getString("name"));
                            battingrecordmodel.setAvg(c.getString("avg"));
                            battingrecordmodel.setM(c.getString("m"));
                            battingrecordmodel.setO(c.getString("o"));
                            battingrecordmodel.setW(c.getString("w"));
                            battinglist.add(battingrecordmodel);
                        }
                    }
                    // A new adapter is set on each successful load, replacing the previous one.
                    BattingrecordAdapter battingrecordAdapter = new BattingrecordAdapter(BowlingRecordActivity.this, R.layout.list_item_bowlingrecord, battinglist);
                    listbattingrecords.setAdapter(battingrecordAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(BowlingRecordActivity.this, "Could not load records", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same request and parsing as BestBowlingrecord, but posts to Common.bowlingrecordurl and
     * shows rows with the listitem_battingrecord layout.
     */
    private class Bowlingrecord extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown here and hidden at the start of onPostExecute.
            progressBar_cyclic.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            String output = null;
            try {
                URL url = new URL(Common.bowlingrecordurl);

                JSONObject postDataParams = new JSONObject();
                postDataParams.put("name", name);
                Log.e("params", postDataParams.toString());

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Common.getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                // Statuses other than 200 are turned into a "false : <code>" string, which later
                // fails JSON parsing.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    // Only the first line of the response is used
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                        break;
                    }
                    in.close();
                    output = sb.toString();
                } else {
                    output = "false : " + responseCode;
                }
            } catch (Exception e) {
                output = "Exception: " + e.getMessage();
            }
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar_cyclic.setVisibility(View.GONE);
            try {
                // A non-JSON result throws here and leaves the current list untouched.
                JSONObject jsonRootObject = new JSONObject(result);
                JSONArray jsonArray = jsonRootObject.getJSONArray("betting_record");
                battinglist.clear();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        Battingrecordmodel battingrecordmodel = new Battingrecordmodel();
                        // Only rows whose lowercased stats equal the selected tab key are added.
                        if (c.getString("stats").toLowerCase().equals(match_type)) {
                            battingrecordmodel.setName(c.getString("name"));
                            battingrecordmodel.setAvg(c.getString("avg"));
                            battingrecordmodel.setM(c.getString("m"));
                            battingrecordmodel.setO(c.getString("o"));
                            battingrecordmodel.setW(c.getString("w"));
                            battinglist.add(battingrecordmodel);
                        }
                    }
                    BattingrecordAdapter battingrecordAdapter = new BattingrecordAdapter(BowlingRecordActivity.this, R.layout.listitem_battingrecord, battinglist);
                    listbattingrecords.setAdapter(battingrecordAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(BowlingRecordActivity.this, "Could not load records", Toast.LENGTH_LONG).show();
            }
        }
    }
}
