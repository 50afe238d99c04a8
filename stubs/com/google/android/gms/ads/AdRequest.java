// Stand-in for Google Mobile Ads' AdRequest, which can't run here: it asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
