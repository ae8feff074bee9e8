/*
 * Subclass of WebFragment whose toolbar is tinted through ThemeUtils, both right after the view is
 * built and again whenever applyColors is called. The factory mirrors WebFragment.newInstance but
 * returns this subclass, so the dialog style, URL, title and bottom-button flag are set before
 * onCreateView reads them.
 */
package com.teltevex.meetoo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;
import com.meetoo.augaapp.R;

public class ToolbarWebFragment extends WebFragment implements ColorRefreshable {

    public ToolbarWebFragment() {
        super();
    }

    public static ToolbarWebFragment newToolbarInstance(String url, String title, boolean isBottomEnabled) {
        ToolbarWebFragment fragment = new ToolbarWebFragment();
        fragment.setStyle(STYLE_NO_TITLE, R.style.Theme_SDKTheme);
        fragment.setWebViewUrl(url);
        fragment.setWebViewTitle(title);
        fragment.setBottomToolbarEnabled(isBottomEnabled);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The parent builds the whole view and sets up the toolbar first, so the tint here acts on
        // that finished toolbar.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.webview_toolbar);
        ThemeUtils.tintToolbar(toolbar, getContext());

        return view;
    }

    @Override
    public void applyColors() {
        View inflatedView = getView();
        // When getView() yields null there is no toolbar to tint, so the refresh is skipped.
        if (inflatedView == null) return;
        Toolbar toolbar = (Toolbar) inflatedView.findViewById(R.id.webview_toolbar);
        ThemeUtils.tintToolbar(toolbar, getContext());
    }

}
