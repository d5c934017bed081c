/*
 * Stand-in for Google Play Games' GamesClient. It keeps the view that pop-ups would attach to;
 * the stand-in shows none.
 */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {

    private View viewForPopups;

    public void setViewForPopups(View view) {
        viewForPopups = view;
    }
}
