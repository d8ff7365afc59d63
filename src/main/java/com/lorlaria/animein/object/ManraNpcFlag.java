/*
 * Wraps a single flag string; ManraNpcSceneLine keeps a list of these as its required flags.
 */
package com.lorlaria.animein.object;

public class ManraNpcFlag {
    private String flag;

    public ManraNpcFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
