package com.priladex.fastestscore;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Iterator;

public class Common {
    // The record server; stubs/recordserver/RecordServer.java serves these paths on this machine.
    public static String baseurl = "http://localhost:8765/";
    public static String battingrecordurl = baseurl + "battingrecord";
    public static String bowlingrecordurl = baseurl + "bowlingrecord";
    public static String bestbowlingrecordurl = baseurl + "bestbowlingrecord";
    // Ad unit of the interstitial shown on Back and Up from the record screens.
    public static String intrestialid = "interstitial-record-screens";

    /** Turns the posted params into a form body: key=value pairs, URL-encoded as UTF-8, joined by &. */
    public static String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
        }
        return result.toString();
    }
}
