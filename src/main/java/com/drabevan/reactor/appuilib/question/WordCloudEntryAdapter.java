/*
 * Lists the words of a word cloud entry, one row per string, each with a delete button. The list
 * is shared by reference through setWords() and must be set before the adapter is queried, since
 * getItemCount() reads it directly. entryEnabled applies to every row at bind time. Deletion only
 * reports the word to the callback; removing it from the list and refreshing are up to the caller.
 */
package com.drabevan.reactor.appuilib.question;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privanix.internal.R;
import com.drabevan.reactor.appuilib.utilities.StringCallback;

import java.util.List;

public class WordCloudEntryAdapter extends RecyclerView.Adapter {
  /**
   * Held by reference, not copied, so changes the owner makes show up after a notify call.
   */
  protected List<String> words;
  protected boolean entryEnabled = true;
  protected int itemViewType;
  protected StringCallback deleteListener;

  public void setWords(List<String> words) {
    this.words = words;
  }

  public WordCloudEntryAdapter(StringCallback deleteListener){
    this.deleteListener = deleteListener;
  }

  public void setEntryEnabled(boolean entryEnabled) {
    this.entryEnabled = entryEnabled;
  }

  @Override
  public int getItemCount() {
    return words.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindEntry((WordCloudEntryHolder)holder, position);
  }

  public WordCloudEntryHolder createHolder(ViewGroup parent, int viewType) {
    int resource = R.layout.word_cloud_entry;

    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(resource, parent, false);

    WordCloudEntryHolder holder = new WordCloudEntryHolder(view);

    return holder;
  }

  public void bindEntry(WordCloudEntryHolder holder, int position) {
    // entryEnabled is reapplied on each bind, so a change to it only reaches rows bound
    // afterwards.
    holder.bind(words.get(position), entryEnabled);
  }

  /**
   * Every position returns the same value, so all rows share one holder layout.
   */
  @Override
  public int getItemViewType(int position) {
    return itemViewType;
  }

  public class WordCloudEntryHolder extends RecyclerView.ViewHolder {

    protected TextView textView;
    protected LinearLayout container;
    protected ImageView deleteButton;

    public WordCloudEntryHolder(View view) {
      super(view);

      container = (LinearLayout)view;
      textView = (TextView)view.findViewById(R.id.word_cloud_entry_text);
      deleteButton = (ImageView)view.findViewById(R.id.word_cloud_entry_delete);
      // The position is read at click time, and the checks keep get from running on an empty list
      // or for a row that is being removed. The deletion itself is left to the callback, which
      // receives the word.
      deleteButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(!words.isEmpty() && getAdapterPosition() != RecyclerView.NO_POSITION) {
            String word = words.get(getAdapterPosition());
            if (null != deleteListener) deleteListener.onResult(word);
          }
        }
      });
    }

    /**
     * When not editable, the delete button is made invisible rather than gone, so the row keeps
     * its layout.
     */
    public void bind(String text, boolean editable) {
      textView.setText(text);
      container.setEnabled(editable);
      deleteButton.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
    }
  }
}
