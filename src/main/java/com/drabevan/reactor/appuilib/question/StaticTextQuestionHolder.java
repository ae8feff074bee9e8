/*
 * Row holder for a StaticTextQuestion that only sets the title; the active flag is ignored, and a
 * null title leaves the previous text in place.
 */
package com.drabevan.reactor.appuilib.question;

import android.view.View;

public class StaticTextQuestionHolder extends QuestionViewHolder {

  public StaticTextQuestionHolder(View view){
    super(view);
  }

  @Override
  void bind(BaseQuestion q, boolean active){
    StaticTextQuestion question = (StaticTextQuestion)q;
    String title = question.getTitle();

    if(null != title){
      titleView.setText(title);
    }
  }
}
