/*
 * Extends the shared comment with report and is_replay strings, which are set once and only read.
 * The other three values go to the parent constructor.
 */
package com.lorlaria.animein.module.admin.object;

public class Comment extends com.lorlaria.animein.object.Comment {

    private String report;
    private String is_replay;

    public Comment(String id, String user, String comment, String report, String is_replay) {
        super(id, user, comment);
        this.report = report;
        this.is_replay = is_replay;
    }

    public String getReport() {
        return report;
    }

    public String getIs_replay() {
        return is_replay;
    }
}
