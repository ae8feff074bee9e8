/*
 * Binds an open-text question to a list row and runs an edit, send and clear cycle around it. The
 * constructor wires the edit field so each keystroke copies the text into the bound question and
 * refreshes the poll buttons. bind() uses hasResults(), the editable flag and the question's
 * answered and dirty state to decide which views show and how the subtitle reads. startEditing()
 * snapshots the current answer into draftText and marks the question dirty, and finishEditing()
 * clears that flag; the clear button uses the flag to choose between restoring the snapshot and
 * wiping the answer. Subclasses hook in through hasResults(), onHidden() and updatePollButtons().
 */
package com.drabevan.reactor.appuilib.question;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privanix.internal.R;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

public abstract class OpenTextQuestionHolder extends QuestionViewHolder{
  protected TextInputLayout textContainer;
  protected TextInputEditText editText;
  protected ImageView editIcon;
  protected TextView sendButton;
  protected TextView clearButton;
  protected TextView answerView;
  protected LinearLayout pollLayout;
  protected Context context;
  protected Animation growAnimation;
  protected TextQuestion question;
  /**
   * Set from the constructor's isPoll argument; when true, clearing hides the keyboard and bind()
   * does not take focus automatically.
   */
  protected boolean hideKeyboardOnClear;

  /**
   * Copy of the answer taken when editing starts, so the clear button can put it back while the
   * question is dirty.
   */
  protected String draftText = "";

  protected QuestionListener listener;

  public OpenTextQuestionHolder(View view, LinearLayout pollLayout, QuestionListener listener, long loadTime, boolean readOnly, boolean isPoll) {
    super(view);

    this.listener = listener;
    this.context = view.getContext();
    growAnimation = AnimationUtils.loadAnimation(context, R.anim.textview_grow);

    this.hideKeyboardOnClear = isPoll;

    textContainer = (TextInputLayout)view.findViewById(R.id.text_container);
    editText = (TextInputEditText)view.findViewById(R.id.question_edit_text);
    // Keeps question in step with the field on every edit; because it reads question, bind() must
    // have run before any text change reaches it.
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        updatePollButtons(editable);
        question.setText(s.toString());
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    // The edit icon is optional in the layout, so its listener is only attached when the view
    // exists.
    editIcon = (ImageView)view.findViewById(R.id.question_edit_icon);
    if(null != editIcon){
      editIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          startEditing();
        }
      });
    }
    answerView = (TextView) view.findViewById(R.id.question_answer);

    this.pollLayout = pollLayout;
    // Without a poll layout, sendButton and clearButton stay null; bind() and updatePollButtons()
    // check pollLayout before touching them.
    if(null != this.pollLayout) {
      sendButton = (TextView) pollLayout.findViewById(R.id.send_poll_selection);
      clearButton = (TextView) pollLayout.findViewById(R.id.clear_poll_selection);
    }
  }

  protected void hideKeyboard(){
    // The hide is posted to the current thread's looper rather than done inline, so it runs after
    // the current callback finishes; it uses answerView's window token.
    Handler mainThreadHandler = new Handler();
    mainThreadHandler.post(new Runnable() {
      @Override
      public void run() {
        // Hide the software keyboard
        if(null != answerView) {
          InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
          inputMethodManager.hideSoftInputFromWindow(answerView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
      }
    });
  }

  /**
   * Called by bind() when hasResults() is true, after the input views are hidden; the base does
   * nothing.
   */
  protected void onHidden(){
    // Override me
  }

  /**
   * A true result makes bind() hide the input and call onHidden(); the base never reports results.
   */
  protected boolean hasResults(){
    return false;
  }

  /**
   * Snapshots the saved answer into draftText before enabling the field, so a later clear can
   * restore it. The cursor goes to the end and the keyboard is shown implicitly. Marking the
   * question dirty switches the clear button to its cancel label in updatePollButtons().
   */
  protected void startEditing(){

    editIcon.setVisibility(View.GONE); // we're editing! hide the icon.
    draftText = question.getText();
    subtitleView.setText(context.getResources().getString(R.string.open_text_unsent));
    editText.setEnabled(true);
    editText.setTextColor(ThemeUtils.getThemeColor(context, 6));
    editText.setSelection(editText.getText().length());
    editText.requestFocus();
    InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    question.setDirty(true);
    updatePollButtons(editable);
  }

  /**
   * Reverses startEditing(): clears the dirty flag, locks the field in theme color 7 and refreshes
   * the buttons; the edit icon and the sent subtitle return only if the question is answered.
   */
  protected void finishEditing(){
    question.setDirty(false);
    editText.setEnabled(false);
    editText.setTextColor(ThemeUtils.getThemeColor(context, 7));
    answerView.setVisibility(View.GONE);
    editText.clearFocus();
    updatePollButtons(editable);

    // Re-show the edit icon once the question is answered.
    if(question.isAnswered()){
      editIcon.setVisibility(View.VISIBLE);
      subtitleView.setText(context.getResources().getString(R.string.open_text_sent));
    }
  }

  @Override
  protected void bind(BaseQuestion q, boolean editable){
    this.editable = editable;
    this.question = (TextQuestion)q;

    textContainer.setCounterMaxLength(question.getMaxLength());

    String title = question.getTitle();
    String subtitle = question.getMessage();
    boolean hasResults = hasResults();

    if(null != title){
      titleView.setText(title);
    }

    if(hasResults) {
      subtitleView.setText("");
      textContainer.setVisibility(View.GONE);
      editIcon.setVisibility(View.GONE);
      answerView.setVisibility(View.GONE);
      onHidden();
    }
    else {
      if(null != subtitle){
        // We want to show the custom subtitle rather than the one set for quesitons by default.
        subtitleView.setText(subtitle);
      }
      else {
        if (editable) {
          if (question.isAnswered() && !question.isDirty()) {
            subtitleView.setText(context.getResources().getString(R.string.open_text_sent));
          } else {
            subtitleView.setText(context.getResources().getString(R.string.open_text_unsent));
          }
        } else if (!question.isAnswered()) {
          subtitleView.setText("");
        } else {
          subtitleView.setText(context.getResources().getString(R.string.received_closed_state));
        }
      }

      editText.setText(question.text);
      if (!editable) {
        textContainer.setVisibility(View.GONE);
        editIcon.setVisibility(View.GONE);
        answerView.setVisibility(View.VISIBLE);
        answerView.setText(question.text);
        hideKeyboard();
      } else {
        if(q.isAnswered() && !question.isDirty()){
          editText.setEnabled(false);
          editText.setTextColor(ThemeUtils.getThemeColor(context, 7));
          answerView.setVisibility(View.GONE);
          textContainer.setVisibility(View.VISIBLE);
          editText.clearFocus();
          editIcon.setVisibility(View.VISIBLE);
        } else {
          editText.setEnabled(true);
          editText.setTextColor(ThemeUtils.getThemeColor(context, 6));
          // Focus is only taken automatically in portrait and when hideKeyboardOnClear is off.
          if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !hideKeyboardOnClear) {
            editText.requestFocus();
          }
          textContainer.setHint(context.getString(R.string.open_text_hint));
          answerView.setVisibility(View.GONE);
          textContainer.setVisibility(View.VISIBLE);
          editIcon.setVisibility(View.GONE);
        }
      }
    }

    if(null != pollLayout){
      updatePollButtons(editable);

      // Send hands the question to the listener and closes the keyboard; if the question was being
      // edited, finishEditing() locks it again.
      sendButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if(null != listener) {
            listener.onAnswerSelected(question);

            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            editText.clearFocus();
          }
          updatePollButtons(OpenTextQuestionHolder.this.editable);

          if(question.isDirty()){
            finishEditing();
          }
        }
      });

      // While dirty, clear acts as cancel: the text goes back to draftText and editing ends
      // without notifying the listener. When not dirty, the field is emptied and onAnswerCleared()
      // tells the listener the sent answer is gone. In both cases the question's message is set to
      // null.
      clearButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(question.isDirty()){
              editText.setText(draftText);
            }
            else {
              editText.setText("");
            }
            question.setMessage(null);
          if(null != listener) {

            if(!question.isDirty()){
              // We're clearing and have an answer- something was sent. Set it to null.
              listener.onAnswerCleared(question);
            }

            if(hideKeyboardOnClear) {
              InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
              editText.clearFocus();
            }
          }

          if(question.isDirty()){
            finishEditing();
          }
          updatePollButtons(OpenTextQuestionHolder.this.editable);
        }
      });
    }
  }

  /**
   * Hides the bar when not editable. Otherwise send is enabled only for non-empty text within the
   * counter limit that is not an already sent, unedited answer; with a limit of 100, for example,
   * 101 characters disable it. Clear stays enabled while there is text or while the question is
   * dirty, so an edit can be cancelled even after all its text is deleted.
   */
  protected void updatePollButtons(boolean editable){
    if(null == pollLayout) return;
    if(!editable) {
      pollLayout.setVisibility(View.INVISIBLE);
    } else {
      pollLayout.setVisibility(View.VISIBLE);

      clearButton.setText(question.isDirty() ? context.getResources().getString(R.string.alert_dialog_cancel) : context.getResources().getString(R.string.button_clear_poll));

      if(editText.getText().length() > 0){
        if(editText.getText().length() > textContainer.getCounterMaxLength() || (question.isAnswered() && !question.isDirty())) {
          sendButton.setEnabled(false);
          sendButton.setTextColor(ThemeUtils.getThemeColor(context, 7));
        }
        else{
          sendButton.setEnabled(true);
          sendButton.setTextColor(ThemeUtils.getThemeColor(context, 6));
        }
        clearButton.setEnabled(true);
        clearButton.setTextColor(ThemeUtils.getThemeColor(context, 6));
      }
      else{
        sendButton.setEnabled(false);
        sendButton.setTextColor(ThemeUtils.getThemeColor(context, 7));
        if(!question.isDirty()){
          clearButton.setEnabled(false);
          clearButton.setTextColor(ThemeUtils.getThemeColor(context, 7));
        }
        else {
          clearButton.setEnabled(true);
          clearButton.setTextColor(ThemeUtils.getThemeColor(context, 6));
        }
      }
    }
  }



  /**
   * Row holder that shows one answer string in the opentext_answer view.
   */
  public class OpenTextAnswerHolder extends RecyclerView.ViewHolder {
    protected TextView answerText;

    public OpenTextAnswerHolder(View view){
      super(view);
      answerText = (TextView)view.findViewById(R.id.opentext_answer);
    }

    public void setAnswer(String answer){
      answerText.setText(answer);
    }
  }
}
