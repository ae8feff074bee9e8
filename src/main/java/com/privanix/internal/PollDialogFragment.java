/*
 * Creates the poll dialog on top of PollDialog. newInstance passes the session, poll id,
 * questions, mode and poll type to the base class setters, sets no title and makes the dialog
 * non-cancelable. It also stores whether screen capture is allowed, which onStart reads after the
 * base start has run.
 */
package com.privanix.internal;

import android.view.WindowManager;
import com.drabevan.reactor.appuilib.poll.PollDialog;
import com.drabevan.reactor.appuilib.question.BaseQuestion;
import com.meetoo.augaapp.R;
import java.util.List;

/**
 * Dialog for the poll flow.
 */
public class PollDialogFragment
        extends PollDialog {

    /**
     * Defaults to true, so an instance made without setCaptureAllowed(false) never gets
     * FLAG_SECURE.
     */
    private boolean captureAllowed = true;

    public PollDialogFragment(){}

    public static PollDialogFragment newInstance(Integer sessionId, String pollId,
                                                 int mode, List<BaseQuestion> questions,
                                                 String pollType, boolean captureAllowed){
        PollDialogFragment fragment = new PollDialogFragment();
        fragment.setStyle(STYLE_NO_TITLE, R.style.Theme_SDKTheme);
        fragment.setSessionId(sessionId);
        fragment.setPollId(pollId);
        fragment.setQuestions(questions);
        fragment.setMode(mode);
        // The back button and touches outside the dialog do not close it, so the poll flow must
        // dismiss it.
        fragment.setCancelable(false);
        fragment.setPollType(pollType);
        fragment.setCaptureAllowed(captureAllowed);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // FLAG_SECURE is added only when captureAllowed is false, and nothing here clears it.
        if (!captureAllowed) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void setCaptureAllowed(boolean captureAllowed) {
        this.captureAllowed = captureAllowed;
    }

}
