/*
 * Holds a loadable flag and an error text, both set only by the constructor and exposed through
 * getters alone.
 */
package com.nortatro.helpers;

public class CanLoadAudius {

    private  String error = "";
    private boolean loadable = false;

    public CanLoadAudius(String error, boolean loadable) {
        this.error = error;
        this.loadable = loadable;
    }

    public String getError() {
        return error;
    }

    public boolean isLoadable() {
        return loadable;
    }
}
