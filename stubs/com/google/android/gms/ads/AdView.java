// Stand-in for Google's ads library: the banner that the layout inflates. It fetches and shows
// no ad. Only the members that MainActivity calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty; the library's AdView requests a banner here.
     */
    public void loadAd(AdRequest request) {
    }
}
