package com.privanix.internal;

/**
 * Common interface for the correct answer of a question.
 */
public interface Answer {
}
