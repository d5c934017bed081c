package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;

/**
 * A third-party sign-in: init with the activity, then login, link, unlink, relink or createNew;
 * its results come back through onActivityResult.
 */
public interface CyLogin {
    /**
     * Called before the other methods, as the interface's order states.
     */
    void init(Activity activity);

    void login();

    void link();

    void unlink();

    void relink();

    void createNew();

    /**
     * The host activity forwards its results here so a sign-in screen's answer reaches the login.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
