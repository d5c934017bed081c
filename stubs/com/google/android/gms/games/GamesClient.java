/* Stand-in for Google Play Games' GamesClient. It shows no pop-ups, so it keeps no view for them. */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {

    public void setViewForPopups(View view) {
    }
}
