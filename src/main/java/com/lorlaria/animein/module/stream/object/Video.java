/*
 * Holds one playable video source: id, name, quality, link, type, domain, server id and uploader.
 * final_url is not a constructor argument and is set later through setFinal_url. The short
 * constructor sets only id, quality, link and username, leaving the other fields null.
 */
package com.lorlaria.animein.module.stream.object;

public class Video {
    private String id, name, quality, link, type, final_url, domain, server_id, username;

    public Video(String id, String name, String quality, String link, String type, String domain, String server_id, String username) {
        this.id = id;
        this.name = name;
        this.quality = quality;
        this.link = link;
        this.type = type;
        // Starts as an empty string here, whereas the short constructor leaves it null.
        this.final_url = "";
        this.domain = domain;
        this.server_id = server_id;
        this.username = username;
    }

    public Video(String id, String quality, String link, String username) {
        this.id = id;
        this.quality = quality;
        this.link = link;
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public String getQuality() {
        return quality;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

    public void setFinal_url(String final_url) {
        this.final_url = final_url;
    }

    public String getFinal_url() {
        return final_url;
    }

    public String getDomain() {
        return domain;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        // Turns the literal text "null", in any letter case, into an empty string. username must
        // not be null, since equalsIgnoreCase is called on it.
        if (username.equalsIgnoreCase("null")) {
            return "";
        } else {
            return username;
        }
    }
}
