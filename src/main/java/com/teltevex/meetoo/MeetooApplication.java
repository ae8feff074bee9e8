/*
 * Runs once at process start: initialises Reactor with a client config built from the application
 * context and creates appFlags, which both activities read; currentSession is shared state written
 * when a meeting connects.
 */
package com.teltevex.meetoo;

import android.app.Application;

import com.privanix.internal.ProjectRecord;
import com.privanix.internal.ProjectCustomization;
import com.privanix.internal.Reactor;
import com.drabevan.reactor.appuilib.utilities.ToggleState;

public class MeetooApplication extends Application {

    public static ProjectRecord currentSession;
    public static ProjectCustomization sessionStore;
    public static ToggleState appFlags;

    @Override
    public void onCreate() {
        super.onCreate();
        Reactor.init(GatewayConfig.createClientConfig(getApplicationContext()), getApplicationContext());
        appFlags = ("auga_prod".endsWith("prod")) ? new ToggleState(false) : new ToggleState(true);
    }
}
