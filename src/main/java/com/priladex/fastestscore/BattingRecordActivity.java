/*
 * Shows a list of batting records for the player whose name arrives in the launching intent, with
 * three tabs for the test, ODI and T20 formats. Each tab click recolours the tabs and calls
 * getrecord, which stores the name and format in fields and, when a network is available, starts
 * the Battingrecord task. That task POSTs the name to the server and returns the whole response
 * body. Back on the UI thread it parses the "betting_record" array, keeps only the entries whose
 * "stats" equals the chosen format, and rebuilds the list adapter. Both Back and the toolbar's
 * home button load an interstitial ad and move to RecordActivity once the ad closes or fails to
 * load.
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

public class BattingRecordActivity extends AppCompatActivity {

    /**
     * Set from the intent extra "name" (null if the extra is absent) and sent as the only POST
     * parameter, so every tab fetches the same server data.
     */
    private String name=null;
    private InterstitialAd interstitialAd;
    private TextView txttest,txtodi,txtt20;
    private ListView listbattingrecords;
    private ProgressBar progressBar_cyclic;
    /**
     * One list shared across fetches: onPostExecute clears and refills it, and each new adapter is
     * given this same instance.
     */
    private ArrayList<Battingrecordmodel> battinglist=new ArrayList<>();
    /**
     * The task reads this only when the response arrives, so the filter uses whichever tab was
     * chosen last.
     */
    private String match_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batting_record);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        progressBar_cyclic=(ProgressBar)findViewById(R.id.progressBar_cyclic);
        // The interstitial is only created here; it is loaded on demand by requestNewInterstitial
        // when the user navigates back.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Common.intrestialid);
        this.name = getIntent().getStringExtra("name");
        txttest = (TextView) findViewById(R.id.txttest);
        txtodi = (TextView) findViewById(R.id.txtodi);
        txtt20 = (TextView) findViewById(R.id.txtt20);
        listbattingrecords=(ListView)findViewById(R.id.listbattingrecords);
        // The test tab starts highlighted to match the initial test fetch two lines below.
        txttest.setBackgroundColor(getApplicationContext().getColor(R.color.colorPrimary));
        txttest.setTextColor(getApplicationContext().getColor(R.color.white));
        getrecord(name,"test");
        // Each tab listener follows the same pattern: highlight its own tab with a primary
        // background and white text, reset the other two to transparent with primary text, then
        // refetch. The format is never sent to the server and only filters rows on the client.
        txttest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttest.setBackgroundColor(getApplicationContext().getColor(R.color.colorPrimary));
                txttest.setTextColor(getApplicationContext().getColor(R.color.white));
                txtodi.setBackgroundColor(getApplicationContext().getColor(R.color.transparent));
                txtodi.setTextColor(getApplicationContext().getColor(R.color.colorPrimary));
                txtt20.setBackgroundColor(getApplicationContext().getColor(R.color.transparent));
                txtt20.setTextColor(getApplicationContext().getColor(R.color.colorPrimary));
                getrecord(name,"test");
            }
        });
        txtodi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtodi.setBackgroundColor(getApplicationContext().getColor(R.color.colorPrimary));
                txtodi.setTextColor(getApplicationContext().getColor(R.color.white));
                txtt20.setBackgroundColor(getApplicationContext().getColor(R.color.transparent));
                txtt20.setTextColor(getApplicationContext().getColor(R.color.colorPrimary));
                txttest.setBackgroundColor(getApplicationContext().getColor(R.color.transparent));
                txttest.setTextColor(getApplicationContext().getColor(R.color.colorPrimary));
                getrecord(name,"odi");
            }
        });
        txtt20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtt20.setBackgroundColor(getApplicationContext().getColor(R.color.colorPrimary));
                txtt20.setTextColor(getApplicationContext().getColor(R.color.white));
                txttest.setBackgroundColor(getApplicationContext().getColor(R.color.transparent));
                txttest.setTextColor(getApplicationContext().getColor(R.color.colorPrimary));
                txtodi.setBackgroundColor(getApplicationContext().getColor(R.color.transparent));
                txtodi.setTextColor(getApplicationContext().getColor(R.color.colorPrimary));
                getrecord(name,"t20");
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // The listener is attached before the load starts so its callbacks are in place.
        // Navigation happens only in onAdClosed or onAdFailedToLoad, so a loaded ad is shown first
        // and the user leaves once it is dismissed.
        if (id == android.R.id.home) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
                @Override
                public void onAdClosed() {
                    Intent i = new Intent(BattingRecordActivity.this, RecordActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP together, an existing RecordActivity in the
                    // back stack has the activities above it removed and receives this intent
                    // instead of being recreated. finish() then closes this screen.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    finish();
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Intent i = new Intent(BattingRecordActivity.this, RecordActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    finish();
                }
            });
            requestNewInterstitial();
        } else {
            result = super.onOptionsItemSelected(item);

        }

        return result;
    }


    /**
     * The varargs parameters are not used; the request takes name from the enclosing activity's
     * field.
     */
    private class Battingrecord extends AsyncTask<String,Void,String>//params, progress, result
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar_cyclic.setVisibility(View.VISIBLE);//use for progress bar


        }
        @Override
        protected String doInBackground(String... strings) {
            // Ends up as the body on HTTP 200, as "false : <code>" on any other status, or as
            // "Exception: <message>" on any failure. The two error forms are not JSON, so they
            // reach the JSONException branch in onPostExecute.
            String result = null;
            String inputLine;
            try {
                //set the connection
                URL myUrl = new URL(Common.battingrecordurl);

                JSONObject postDataParams = new JSONObject();

                postDataParams.put("name", name);


                Log.e("params", postDataParams.toString());
                //connect the Connection
                HttpURLConnection connection = (HttpURLConnection)
                        myUrl.openConnection();
                // Connecting and reading each give up after 15 seconds, which lands in the catch
                // block below.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is whatever Common.getPostDataString builds from the JSON parameters,
                // written as UTF-8. The writer is closed before the response is read.
                writer.write(Common.getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                // Sends the request and blocks until the status line arrives.
                int responseCode=connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //reading the response
                    BufferedReader reader = new BufferedReader(new
                            InputStreamReader(connection.getInputStream()));
                    StringBuffer stringBuffer = new StringBuffer("");

                    // readLine drops line terminators, so the lines are joined with no separators;
                    // for a JSON body this leaves the content unchanged.
                    while ((inputLine = reader.readLine()) != null)
                        stringBuffer.append(inputLine);//concat the String
                    reader.close();
                    result = stringBuffer.toString();
                }
                else {
                    result= "false : "+responseCode;
                }
            } catch (Exception e) {
                result = "Exception: " + e.getMessage();
            }
            return result;

        }
        @Override
        protected void onPostExecute(String s) {
            // Hidden before parsing, so the spinner disappears on both success and failure.
            progressBar_cyclic.setVisibility(View.GONE);
            try {
                JSONObject jsonRootObject = new JSONObject(s);
                // A missing or non-array "betting_record" throws at this point, so the list and
                // its adapter keep the previous tab's rows and only the toast appears.
                JSONArray jsonArray = jsonRootObject.getJSONArray("betting_record");
               // Cleared only after the array is found, so a failed fetch never empties the
               // visible data.
               battinglist.clear();
                if (jsonArray != null) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        Battingrecordmodel  battingrecordmodel=new Battingrecordmodel();
                        // An exact, case-sensitive match. For example, with match_type "odi", an
                        // entry whose stats is "odi" is kept and one with "test" is skipped. A
                        // missing "stats", "name" or other key throws and sends control to the
                        // toast.
                        if (c.getString("stats").equals(match_type)) {
                            battingrecordmodel.setName(c.getString("name"));
                            battingrecordmodel.setAvg(c.getString("avg"));
                            battingrecordmodel.setM(c.getString("m"));
                            battingrecordmodel.setO(c.getString("o"));
                            battingrecordmodel.setW(c.getString("w"));
                            battinglist.add(battingrecordmodel);
                        }
                    }
                    // The adapter is rebuilt once the rows are filtered, so a format with no
                    // rows shows an empty list.
                    BattingrecordAdapter battingrecordAdapter = new BattingrecordAdapter(BattingRecordActivity.this, R.layout.listitem_battingrecord, battinglist);
                    listbattingrecords.setAdapter(battingrecordAdapter);
                }


            }
            catch (JSONException e1) {
                e1.printStackTrace();
                Toast.makeText(BattingRecordActivity.this, "Could not load records", Toast.LENGTH_LONG).show();
            }
        }

    }
    private void getrecord(String name, String match_type) {
        this.name=name;
        this.match_type=match_type;
        // Without a network no task starts, and the list keeps whatever it showed before.
        if (checkStatus()) {
            new Battingrecord().execute();
        }
        else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Returns true for a network that is only connecting, so a request can still fail later and
     * end in the "Exception:" result path.
     */
    public boolean checkStatus() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            return true;
        else
            return false;

    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so leaving depends entirely on one of the ad
        // callbacks below firing.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
            @Override
            public void onAdClosed() {
                Intent i = new Intent(BattingRecordActivity.this, RecordActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Intent i = new Intent(BattingRecordActivity.this, RecordActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        });
        requestNewInterstitial();
    }
    /**
     * Builds a default ad request and starts an asynchronous load. The listener attached just
     * before this call decides what happens next.
     */
    private void requestNewInterstitial() {

        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(interstitialRequest);
    }
}
