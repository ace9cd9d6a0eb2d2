package com.obralia.partypalandroid;

import android.app.Application;

/**
 * The application class. Tells the games which ad service the device offers; this build ships
 * Google's.
 */
public class GlobalVariable extends Application {

    public Boolean getGmsVariable() {
        return true;
    }

    public Boolean getHmsVariable() {
        return false;
    }
}
