/*
 * Host callbacks the more screen uses to open its web pages and to leave the project.
 */
package com.teltevex.meetoo.more;

public interface MoreFragmentListener {
    void openTipsPage(String url, String title, boolean isBottomEnabled);
    void openAboutPage(String url, String title, boolean isBottomEnabled);
    void leaveProject();
}
