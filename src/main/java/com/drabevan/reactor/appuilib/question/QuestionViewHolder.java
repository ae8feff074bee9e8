/*
 * Base holder for one question row in a RecyclerView. The constructor looks up the title, subtitle
 * and action-overlay views (progress bar, two image buttons, text, container) in the row view; any
 * id missing from the layout leaves that field null. Subclasses implement bind to fill these views
 * for one question.
 */
package com.drabevan.reactor.appuilib.question;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privanix.internal.R;

public abstract class QuestionViewHolder extends RecyclerView.ViewHolder {

    protected TextView titleView;
    protected TextView subtitleView;

    protected ProgressBar overlayProgress;
    protected ImageButton overlayButton1;
    protected ImageButton overlayButton2;
    protected TextView overlayTextView;
    protected RelativeLayout overlayContainer;

    /**
     * Subclasses overwrite this in bind with the flag they receive.
     */
    protected boolean editable = true;

    public QuestionViewHolder(View view) {
        super(view);

        titleView = (TextView)view.findViewById(R.id.question_title);
        subtitleView = (TextView)view.findViewById(R.id.question_subtitle);

        overlayTextView = ((TextView)view.findViewById(R.id.action_overlay_text));
        overlayProgress = (ProgressBar)view.findViewById(R.id.action_overlay_progress);
        overlayButton1 = (ImageButton)view.findViewById(R.id.action_overlay_button1);
        overlayButton2 = (ImageButton)view.findViewById(R.id.action_overlay_button2);
        overlayContainer = (RelativeLayout)view.findViewById(R.id.action_overlay_container);
    }

    abstract void bind(BaseQuestion question, boolean editable);
}
