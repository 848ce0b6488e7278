// Stand-in for the ad SDK's request: no ad service is rebuilt here. It carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code an ad load reports when no ad is served. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
