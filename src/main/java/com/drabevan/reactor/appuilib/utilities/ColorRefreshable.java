package com.drabevan.reactor.appuilib.utilities;

/**
 * Interface for applying theme colors to fragments and other components that implement it
 */

public interface ColorRefreshable {
    /**
     * Called by ThemeUtils.applyTheme on the root and on every fragment that implements it.
     */
    public void applyColors();
}
