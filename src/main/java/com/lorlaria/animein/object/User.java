package com.lorlaria.animein.object;

public class User {
    private String id, username;

    /**
     * UserMapper fills only id and username; the seven arguments after them are always empty.
     */
    public User(String id, String username, String... empty) {
        this.id = id;
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
