package com.lorlaria.animein.module.movie.image.object;

/**
 * The user's own uploaded image: status is "waiting", "banned", "rejected" or "active", and note
 * gives the reason for a rejection.
 */
public class Mine {
    private String image, status, note;

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }

    public String getNote() {
        return note;
    }
}
