/*
 * Extends a text question with the state for word cloud entry: the words already given, the limit
 * on their number, the word chosen for deletion, the text being sent, a submitted flag and an
 * optional result. The holder reads words and maxWords to lock input at the limit. It treats a
 * non-null result as the signal to show the cloud instead of the input.
 */
package com.drabevan.reactor.appuilib.question;

import java.util.ArrayList;
import java.util.List;

/**
 * Text question that also carries the submitted words, a word limit, and an optional word cloud result.
 */
public class WordCloudQuestion extends TextQuestion {
  protected String selectedWord = "";
  protected String currentEntry = "";

  protected Integer maxWords;
  protected List<String> words;

  protected boolean submitted = false;
  protected WordCloudResult result;

  public WordCloudResult getResult() {
    return result;
  }

  public WordCloudQuestion(String questionId, String title, String message, Integer maxLength, Integer maxWordCount, WordCloudResult result) {
    super(questionId, title, message, maxLength);

    this.result = result;
    this.words = new ArrayList<>();
    this.maxWords = maxWordCount;
  }

  public void setWords(List<String> words) {
    this.words = words;
  }

  /**
   * Separates words with single spaces and adds none at the ends; for example ["a", "b"] gives "a
   * b".
   */
  public String joinWords(List<String> words){
    String wordString = "";
    for(int i = 0; i < words.size(); i++){
      if(i != 0){
        wordString += " ";
      }
      wordString += words.get(i);
    }
    return wordString;
  }

  public void setCurrentEntry(String currentEntry){
    this.currentEntry = currentEntry;
  }

  public void setSelectedWord(String selected){
    this.selectedWord = selected;
  }

  @Override
  public int getType() {
    return 5;
  }

  public List<String> getWords(){
    return this.words;
  }

  public Integer getMaxWords(){
    return this.maxWords;
  }

  public String getSelectedWord(){
    return this.selectedWord;
  }

  public void markSubmitted(){
    this.submitted = true;
  }

  public boolean isSubmitted() { return this.submitted; }

  /**
   * Clears only the submitted flag and the selected word; words and currentEntry keep their
   * values.
   */
  public void reset(){
    this.submitted = false;
    this.selectedWord = "";
  }

  public String getCurrentEntry(){
    return currentEntry;
  }

  public void clearCurrentEntry(){
    if(!("".equals(currentEntry))){
      currentEntry = "";
    }
  }
}
