/*
 * Adds a read-only report string to the episode discussion item and passes the remaining values to
 * its parent.
 */
package com.lorlaria.animein.module.admin.object;

public class Discussion extends com.lorlaria.animein.module.movie.episode.object.Discussion {

    private String report;

    public Discussion(String id, String user, String text, String report) {
        super(id, user, text);
        this.report = report;
    }

    public String getReport() {
        return report;
    }

}
