package com.privanix.internal;

public class IntegerHolder extends BaseHolder {
    private Integer value;

    public IntegerHolder(Integer value) {
        // The value may be null and is assigned only here.
        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }
}
