/*
 * Shows the fragment_connection_error layout and keeps no state of its own; newInstance goes
 * through create.
 */
package com.privanix.internal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ConnectionErrorFragment extends Fragment {
    public static ConnectionErrorFragment newInstance() {
        return create(null);
    }

    public static ConnectionErrorFragment create(String errorString) {
        return new ConnectionErrorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false, so the container only supplies layout parameters, and the
        // fragment manager adds the view.
        return layoutInflater.inflate(R.layout.fragment_connection_error, viewGroup, false);
    }
}
