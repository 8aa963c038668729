/*
 * Carries a return code with a selection notification; the code defaults to FILES_SELECTED_CANCEL,
 * so only the two-argument constructor or setReturnCode marks it as OK.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.util.EventObject;

/**
 * An event notifier.
 */
public class SelectionEvent extends EventObject {
    
    /**
     * The first two constants are return codes for the OK and cancel outcomes.
     */
    public static final int FILES_SELECTED_OK = 0;
    public static final int FILES_SELECTED_CANCEL = 1;
    /**
     * These are event types that fireSelectionEvent takes as a separate argument; they are not
     * return codes.
     */
    public static final int FILES_SELECTED = 1;
    public static final int DOMAIN_CHANGED = 2;
    public static final int FILTER_SELECTED = 3;
    
    private int returnCode = FILES_SELECTED_CANCEL;
    
    
    public SelectionEvent(Object source) {
        super(source);
    }
    
    public SelectionEvent(Object source, int returnCode) {
        this(source);
        setReturnCode(returnCode);
    }
    
    public int getReturnCode() {
        return returnCode;
    }
    
    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
    
}
