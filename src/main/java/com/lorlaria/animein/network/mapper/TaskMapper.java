/*
 * Converts one task JSON object into a Task, passing id, id_task, note, seq and is_done to the
 * constructor in that order.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.Task;

/**
 * Maps task JSON into a {@link Task}.
 * <p>
 * Five fields, empty-string fallback.
 */
public final class TaskMapper {

    private TaskMapper() {}

    public static Task toTask(JsonObject jObject) {
        if (jObject == null) return null;
        // is_done falls back to an empty string, not "0", so a missing flag stays distinguishable
        // from an explicit zero.
        return new Task(
                JsonHelpers.str(jObject, "id",      ""),
                JsonHelpers.str(jObject, "id_task", ""),
                JsonHelpers.str(jObject, "note",    ""),
                JsonHelpers.str(jObject, "seq",     ""),
                JsonHelpers.str(jObject, "is_done", ""));
    }
}
