/*
 * Holds one task entry as strings. Only id, note and is_done can be read back; id_task and seq are
 * stored without getters, and is_done stays a string rather than a boolean.
 */
package com.lorlaria.animein.object;

public class Task {
    private String id, id_task, note, seq, is_done;

    public Task(String id, String id_task, String note, String seq, String is_done) {
        this.id = id;
        this.id_task = id_task;
        this.note = note;
        this.seq = seq;
        this.is_done = is_done;
    }

    public String getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getIs_done() {
        return is_done;
    }
}
