package com.privanix.internal;

import java.util.List;

public class QuestionSet {
    private Integer id;
    private String idString;
    private List<NamedItem> answers;
    private Integer index;


    /**
     * idNumber becomes id, and the second argument only supplies idString. A null second argument
     * throws NullPointerException.
     */
    public QuestionSet(Integer idNumber, Integer id, List<NamedItem> answers, Integer index) {
        this.id = idNumber;
        this.idString = id.toString();
        this.answers = answers;
        this.index = index;
    }

    public Integer getId() {
        return id;
    }

    public String getIdString() {
        return idString;
    }

    public List<NamedItem> getAnswers() {
        return answers;
    }

    public Integer getIndex() {
        return index;
    }
}
