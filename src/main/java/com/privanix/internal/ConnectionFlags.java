package com.privanix.internal;

public class ConnectionFlags extends BaseHolder {
    private boolean cancelled = false;
    private boolean sent = false;
    private boolean finished = false;
    
    public void cancel() {
        
        this.cancelled = true;
    }
    
    public boolean isCancelled() {
        return this.cancelled;
    }
    
    public void markSent() {
        this.sent = true;
    }
    
    public boolean isSent() {
        return this.sent;
    }
    
    public void markFinished() {
        this.finished = true;
    }
    
    public boolean isFinished() {
        return this.finished;
    }
}
