/*
 * Pairs a name with a value; neither has a getter here.
 */
package com.privanix.internal;

public class AnswerProperty {

    private String name;
    private String value;

    public AnswerProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
