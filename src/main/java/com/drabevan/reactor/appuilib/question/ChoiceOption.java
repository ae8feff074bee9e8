/*
 * Holds one answer option: its key, display text and selection state. When results are shown, it
 * also holds a ChoiceResult and whether the option is the correct answer.
 */
package com.drabevan.reactor.appuilib.question;

public class ChoiceOption
{
    protected String key;
    protected String text;
    protected boolean selected = false;
    /**
     * Null when built with the two-argument constructor; ChoiceAdapter then uses answerable rows.
     */
    protected ChoiceResult result;
    protected boolean correct = false;

    public ChoiceOption(String key, String text)
    {
        this.key = key;
        this.text = text;
    }

    public ChoiceOption(String key, String text, ChoiceResult result, boolean isCorrect)
    {
        this.key = key;
        this.text = text;
        this.result = result;
        this.correct = isCorrect;
    }

    public String getText()
    {
        return this.text;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public boolean isSelected()
    {
        return this.selected;
    }

    public String getKey()
    {
        return key;
    }

    public boolean isCorrect()
    {
        return correct;
    }
}
