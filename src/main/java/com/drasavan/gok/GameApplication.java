package com.drasavan.gok;

import android.app.Application;
import android.content.pm.PackageManager;

import com.parse.Parse;

/**
 * Initialises Parse once per process. The application id and client key are the manifest's
 * com.parse.APPLICATION_ID and com.parse.CLIENT_KEY meta-data, the server its com.parse.SERVER_URL.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            String server = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.parse.SERVER_URL");
            Parse.initialize(new Parse.Configuration.Builder(this).server(server).build());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
