package com.lorlaria.animein.object;

public class Chat {
    private String id, id_user, text, time;

    public Chat(String id, String id_user, String text, String time) {
        this.id = id;
        this.id_user = id_user;
        this.text = text;
        this.time = time;
    }
}
