/*
 * Callback for a question's adapter position, called when its text field gains focus.
 */
package com.drabevan.reactor.appuilib.question;

public interface OnPositionListener {
    public void onPositionSelected(int position);
}
