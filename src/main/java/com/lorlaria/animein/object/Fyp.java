/*
 * Holds one feed clip as strings: caption, thumbnail, linked movie and episode, counts, uploader
 * fields and the reader's like state. The constructor fills twenty-two fields. type and count stay
 * null until setType and setCount run, and viewed starts false. The like and comment counts and
 * is_like have setters, so a shown item can be updated in place without a fresh fetch.
 */
package com.lorlaria.animein.object;

public class Fyp {
    private String id, caption, url_thumbnail, id_movie, id_episode, count_views, count_likes, count_comments, key_time, time_updated, anime, episode, poster, episode_poster, is_like, id_user, username, pokemon, pro, rank, time_start, time_end, type, count;
    /**
     * viewed is not a constructor argument; it starts false and changes only through setViewed.
     */
    private boolean viewed;

    public Fyp(String id, String caption, String url_thumbnail, String id_movie, String id_episode, String count_views, String count_likes, String count_comments, String key_time, String time_updated, String anime, String episode, String poster, String episode_poster, String is_like, String id_user, String username, String pokemon, String pro, String rank, String time_start, String time_end) {
        this.id = id;
        this.caption = caption;
        this.url_thumbnail = url_thumbnail;
        this.id_movie = id_movie;
        this.id_episode = id_episode;
        this.count_views = count_views;
        this.count_likes = count_likes;
        this.count_comments = count_comments;
        this.key_time = key_time;
        this.time_updated = time_updated;
        this.anime = anime;
        this.episode = episode;
        this.poster = poster;
        this.episode_poster = episode_poster;
        this.is_like = is_like;
        this.id_user = id_user;
        this.username = username;
        this.pokemon = pokemon;
        this.pro = pro;
        this.rank = rank;
        this.time_start = time_start;
        this.time_end = time_end;
    }

    public String getCaption() {
        return caption;
    }

    public String getUrl_thumbnail() {
        return url_thumbnail;
    }

    public String getId() {
        return id;
    }

    public String getIs_like() {
        return is_like;
    }

    /**
     * time_start and time_end are returned exactly as given; nothing here parses them or checks
     * that the start precedes the end.
     */
    public String getTime_start() {
        return time_start;
    }

    public String getTime_end() {
        return time_end;
    }

    /**
     * type and count can be written but have no getter in this class.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public String getAnime() {
        return anime;
    }

    public String getEpisode() {
        return episode;
    }

    public String getUsername() {
        return username;
    }

    public String getCount_views() {
        return count_views;
    }

    public String getCount_likes() {
        return count_likes;
    }

    public void setCount_likes(String count_likes) {
        this.count_likes = count_likes;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getCount_comments() {
        return count_comments;
    }

    public void setCount_comments(String count_comments) {
        this.count_comments = count_comments;
    }
}
