package com.privanix.internal;

public class BooleanHolder extends BaseHolder {
    /**
     * Fixed at construction; there is no setter.
     */
    private boolean flag;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
