// Stand-in for Google's ads library, which the registries here do not serve: an ad request
// that carries nothing. Only the members that MainActivity calls.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
