/*
 * Adds a list of submitted answers below an open-text question. The hideKeyboard override runs the
 * base behavior, then hides the list. The onHidden override runs the base behavior, then loads the
 * question's TextAnswers into OpenTextAdapter and shows the list. hasResults reports results from
 * the answers alone.
 */
package com.drabevan.reactor.appuilib.question;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privanix.internal.R;

import java.util.List;

public class OpenTextViewHolder extends OpenTextQuestionHolder {
    protected RecyclerView answerList;
    protected OpenTextAdapter adapter;

    public OpenTextViewHolder(View itemView, LinearLayout footerLayout, QuestionListener listener, long loadTime, boolean readOnly, boolean isPoll) {
        super(itemView, footerLayout, listener, loadTime, readOnly, isPoll);
        answerList = (RecyclerView)itemView.findViewById(R.id.question_answer_list);
        adapter = new OpenTextAdapter();
    }

    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
        answerList.setVisibility(View.GONE);
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        // Answers are set before the adapter is attached, so getItemCount has a list to read when
        // the RecyclerView asks for it.
        adapter.setAnswers(((OpenTextQuestion)question).getAnswers());
        answerList.setAdapter(adapter);
        answerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        answerList.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean hasResults() {
        return ((OpenTextQuestion)question).getAnswers() != null;
    }

    public class OpenTextAdapter extends RecyclerView.Adapter<OpenTextAnswerHolder> {
        protected List<String> answers;

        public OpenTextAdapter() {

        }

        @Override
        public int getItemCount() {
            return answers.size();
        }

        @Override
        public OpenTextAnswerHolder onCreateViewHolder(ViewGroup parent, int type) {
            // One row per answer string; attachToRoot is false, so the RecyclerView adds the row
            // itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.opentext_question_result, parent, false);
            return new OpenTextAnswerHolder(v);
        }

        @Override
        public void onBindViewHolder(OpenTextAnswerHolder holder, int position) {
            holder.setAnswer(answers.get(position));
        }

        public void setAnswers(TextAnswers answers) {
            // Given null, the list from the previous call stays.
            if (answers != null) {
                this.answers = answers.getAnswers();
            }
        }
    }
}
