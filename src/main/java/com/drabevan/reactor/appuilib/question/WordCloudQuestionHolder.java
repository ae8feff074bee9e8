/*
 * Word cloud variant of the open-text holder: the user types single words, and a trailing space,
 * the Enter key or the Space key sends each one through the poll's send button. Words already
 * given appear in a bottom-up list with delete buttons. Their callback records the chosen word and
 * reports either a selection or, for the last word, a clear. bind() reloads that list and locks
 * input once the word limit is reached. When the question carries a result, bind() replaces the
 * input with a list holding the result image, which Glide loads; the clear button is always
 * hidden.
 */
package com.drabevan.reactor.appuilib.question;

import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.privanix.internal.R;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drabevan.reactor.appuilib.utilities.StretchableImageView;
import com.drabevan.reactor.appuilib.utilities.StringCallback;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class WordCloudQuestionHolder extends OpenTextQuestionHolder {
    protected RecyclerView answerList;
    protected RelativeLayout textContainerLayout;
    /**
     * The super constructor runs first and adds its own watcher, so each edit runs two watchers:
     * the inherited one copies the text into the question, and the one added below sends
     * automatically.
     */
    public WordCloudQuestionHolder(View view, LinearLayout pollLayout, QuestionListener listener, long loadTime, boolean readOnly, boolean isPoll) {
        super(view, pollLayout, listener, loadTime, readOnly, isPoll);

        wordCloudList = (RecyclerView) view.findViewById(R.id.word_cloud_entry_list);
        textContainerLayout = (RelativeLayout) view.findViewById(R.id.text_container_layout);
        clearIcon = (ImageView) view.findViewById(R.id.question_input_clear_icon);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        // With more than one word, a delete is reported as a selection carrying selectedWord; with
        // only one word left, it is reported as clearing the answer. For example, deleting "a"
        // from ["a", "b"] calls onAnswerSelected, while deleting it from ["a"] calls
        // onAnswerCleared.
        wordAdapter = new WordCloudEntryAdapter(new StringCallback() {
            @Override
            public void onResult(String word) {
                WordCloudQuestion cloudQuestion = (WordCloudQuestion)question;
                cloudQuestion.setSelectedWord(word);
                if(cloudQuestion.words.size() > 1) {
                    WordCloudQuestionHolder.this.listener.onAnswerSelected(question);
                }
                else{
                    WordCloudQuestionHolder.this.listener.onAnswerCleared(question);
                }
            }
        });
        wordCloudList.setAdapter(wordAdapter);
        // With reverseLayout set to true, items are laid out from the bottom, so the first word in
        // the list sits lowest.
        wordCloudList.setLayoutManager(new LinearLayoutManager(wordCloudList.getContext(), LinearLayoutManager.VERTICAL, true));
        // Enter and Space key events are always consumed here, and they trigger send only when it
        // is enabled.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("KEY", "action code " + keyCode);
                if((keyCode == KeyEvent.KEYCODE_ENTER) || keyCode == KeyEvent.KEYCODE_SPACE){
                    if(sendButton.isEnabled()){
                        sendButton.callOnClick();
                    }
                    return true;
                }
                return false;
            }
        });
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Non-blank text ending in a space triggers send; for example "cat " sends, but "
                // " alone does not. The click is posted so it runs after the current text change
                // has finished dispatching rather than inside the watcher.
                if(text.trim().length() > 0 && text.endsWith(" ")) {
                    Handler mainHandler = new Handler();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(sendButton.isEnabled()){
                                sendButton.callOnClick();
                            }
                        }
                    });
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        answerList = (RecyclerView)view.findViewById(R.id.question_answer_list);
        resultAdapter = new WordCloudResultAdapter();
    }

    /**
     * Also hides the result list, since bind() calls this for questions that are not editable.
     */
    @Override
    protected void hideKeyboard(){
        super.hideKeyboard();
        answerList.setVisibility(View.GONE);
    }

    @Override
    protected void onHidden(){
        super.onHidden();
        wordCloudList.setVisibility(View.GONE);
        // The result list shows the poll's word cloud image (its address is the word cloud result).
        resultAdapter.words.clear();
        resultAdapter.words.add(((WordCloudQuestion) question).getResult().imageUrl);
        answerList.setAdapter(resultAdapter);
        answerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        answerList.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean hasResults(){
        WordCloudQuestion wq = (WordCloudQuestion)question;
        return wq.getResult() != null;
    }

    @Override
    protected void updatePollButtons(boolean editable){
        if(null == pollLayout) return;
        if(!editable) {
            pollLayout.setVisibility(View.INVISIBLE);
        } else {
            int sendColorID = 7;

            if((editText.getText().toString().trim().length() > 0) && editText.getText().length() <= textContainer.getCounterMaxLength() &&
                    ((WordCloudQuestion) question).words.size() < ((WordCloudQuestion)question).getMaxWords()) {
                sendButton.setEnabled(true);
                sendColorID = 6;
            }
            else{
                sendButton.setEnabled(false);
            }

            sendButton.setTextColor(ThemeUtils.getThemeColor(context, sendColorID));
        }

        // Never show the clear button in word cloud
        clearButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Adapter over image addresses; onHidden() fills it with a single entry.
     */
    public class WordCloudResultAdapter extends RecyclerView.Adapter {
        protected List<String> words;
        public WordCloudResultAdapter(){
            words = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return words.size();
        }

        public WordCloudImageHolder createHolder(ViewGroup parent, int viewType) {
            int resource = R.layout.word_cloud_question_result;

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(resource, parent, false);

            WordCloudImageHolder holder = new WordCloudImageHolder(view);

            return holder;
        }

        public void bindHolder(WordCloudImageHolder holder, int position) {
            String url = words.get(position);
            holder.bind(url);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((WordCloudImageHolder) holder, position);
        }
    }

    public class WordCloudImageHolder extends RecyclerView.ViewHolder {
        protected StretchableImageView image;
        protected FrameLayout imageContainer;
        protected View progress;

        public WordCloudImageHolder(View view){
            super(view);
            image = (StretchableImageView)view.findViewById(R.id.word_cloud_image);
            imageContainer = (FrameLayout)view.findViewById(R.id.word_cloud_image_container);
            progress = view.findViewById(R.id.image_progress);
        }

        /**
         * A null, empty or "temporarily_unavailable"-prefixed address leaves both the image and
         * the spinner invisible. Otherwise the spinner shows until Glide delivers the drawable.
         * Animated drawables are started, and requestLayout lets the container resize to the
         * loaded image.
         */
        public void bind(String url){
            if(null != url && !(url.equals("")) && !(url.startsWith("temporarily_unavailable"))) {
                progress.setVisibility(View.VISIBLE);
                image.setVisibility(View.INVISIBLE);
                Glide.with(imageContainer).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if(resource instanceof Animatable) ((Animatable)resource).start();
                        image.setImageDrawable(resource);
                        progress.setVisibility(View.GONE);
                        image.setVisibility(View.VISIBLE);
                        imageContainer.requestLayout();
                    }
                });
            }
            else{
                progress.setVisibility(View.INVISIBLE);
                image.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Set in the constructor; textWatcher is kept in a field so bind() can detach it while
     * restoring text.
     */
    protected RecyclerView wordCloudList;
    protected ImageView clearIcon;
    protected WordCloudEntryAdapter wordAdapter;
    protected WordCloudResultAdapter resultAdapter;
    protected TextWatcher textWatcher;

    @Override
    protected void bind(BaseQuestion q, boolean editable) {
        this.editable = editable;
        this.question = (TextQuestion)q;

        wordCloudList.setAdapter(null);
        wordAdapter.setWords(((WordCloudQuestion)q).getWords());
        wordAdapter.notifyDataSetChanged();
        wordCloudList.setAdapter(wordAdapter);

        textContainer.setCounterMaxLength(question.getMaxLength());

        // True once the count reaches the limit, e.g. 3 words with maxWords 3. It then overrides
        // any default subtitle with the limit text and, when editable, disables the field and dims
        // it to half opacity.
        boolean wordCloudLimitReached = ((WordCloudQuestion)question).words.size() >= ((WordCloudQuestion)question).getMaxWords();

        String title = question.getTitle();
        String subtitle = question.getMessage();
        boolean hasResults = hasResults();

        if (null != title) {
            titleView.setText(title);
        }

        if (hasResults) {
            subtitleView.setText("");
            textContainer.setVisibility(View.GONE);
            clearIcon.setVisibility(View.GONE);
            answerView.setVisibility(View.GONE);
            wordAdapter.setEntryEnabled(false);
            onHidden();
        } else {
            if (null != subtitle) {
                // We want to show the custom subtitle rather than the one set for quesitons by default.
                subtitleView.setText(subtitle);
            } else {
                if (editable) {
                    if (question.isAnswered() && !question.isDirty()) {
                        subtitleView.setText(context.getResources().getString(R.string.word_cloud_instruction));
                    } else {
                        subtitleView.setText(context.getResources().getString(R.string.word_cloud_instruction));
                    }
                } else if (!question.isAnswered()) {
                    subtitleView.setText("");
                } else {
                    subtitleView.setText(context.getResources().getString(R.string.received_closed_state));
                }

                if(wordCloudLimitReached){
                    subtitleView.setText(context.getResources().getString(R.string.word_cloud_word_limit_reached));
                }
            }

            // The auto-send watcher is removed while the saved text is restored, so a stored value
            // ending in a space is not sent again on bind; the cursor is then placed at the end.
            editText.removeTextChangedListener(textWatcher);
            editText.setText(question.text);
            editText.setSelection(editText.getText().length());
            editText.addTextChangedListener(textWatcher);
            if (!editable) {
                textContainer.setVisibility(View.GONE);
                clearIcon.setVisibility(View.GONE);
                wordAdapter.setEntryEnabled(false);
                hideKeyboard();
            } else {

                if(wordCloudLimitReached){
                    editText.setEnabled(false);
                    textContainerLayout.setAlpha(0.5f);
                }
                else {
                    editText.setEnabled(true);
                    textContainerLayout.setAlpha(1.0f);
                }

                wordAdapter.setEntryEnabled(true);
                editText.setTextColor(ThemeUtils.getThemeColor(context, 6));
                // Focus is posted to run after the current pass, and only in portrait when
                // hideKeyboardOnClear is off.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !hideKeyboardOnClear) {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            editText.requestFocus();
                        }
                    });
                }
                textContainer.setHint(context.getString(R.string.open_text_hint));
                answerView.setVisibility(View.GONE);
                textContainer.setVisibility(View.VISIBLE);
            }
        }

        if (null != pollLayout) {
            updatePollButtons(editable);

            // Send records the current text as currentEntry before passing the question to the
            // listener, then refreshes the buttons.
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        ((WordCloudQuestion)question).setCurrentEntry(question.text);
                        listener.onAnswerSelected(question);
                    }
                    updatePollButtons(WordCloudQuestionHolder.this.editable);
                }
            });
        }
    }
}
