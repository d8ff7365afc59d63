/*
 * Holds one episode record for an admin list as plain strings, set once in the constructor and
 * only read afterwards. The two cover getters put a base address in front of the stored cover
 * value. The base comes from the system property animein.episode_cover_api, with a built-in
 * default when the property is unset.
 */
package com.lorlaria.animein.module.admin.object;

public class AdminValidEpisode {

    /**
     * Every value is kept as a String, including the index, view and key-time values, so callers
     * parse any numbers themselves.
     */
    private String id,id_episode,id_movie,time,movie_title, episode_cover_old,
            episode_cover_new, episode_index, episode_title, episode_view, episode_key_time;

    public AdminValidEpisode(String id, String id_episode, String id_movie, String time, String movie_title,
                             String episode_cover_old, String episode_cover_new, String episode_index, String episode_title,
                             String episode_view, String episode_key_time) {
        this.id = id;
        this.id_episode = id_episode;
        this.id_movie = id_movie;
        this.time = time;
        this.movie_title = movie_title;
        this.episode_cover_old = episode_cover_old;
        this.episode_cover_new = episode_cover_new;
        this.episode_index = episode_index;
        this.episode_title = episode_title;
        this.episode_view = episode_view;
        this.episode_key_time = episode_key_time;
    }

    public String getId() {
        return id;
    }

    public String getId_episode() {
        return id_episode;
    }

    public String getId_movie() {
        return id_movie;
    }

    public String getTime() {
        return time;
    }

    public String getMovie_title() {
        return movie_title;
    }

    public String getEpisode_cover_old() {
        // The property is read again on each call, so a change to it takes effect on the next
        // call. A null cover value is concatenated as the text "null".
        return System.getProperty("animein.episode_cover_api", "https://api.streaming.example/")+episode_cover_old;
    }

    public String getEpisode_cover_new() {
        return System.getProperty("animein.episode_cover_api", "https://api.streaming.example/")+episode_cover_new;
    }

    public String getEpisode_index() {
        return episode_index;
    }

    public String getEpisode_title() {
        return episode_title;
    }

    public String getEpisode_view() {
        return episode_view;
    }

    public String getEpisode_key_time() {
        return episode_key_time;
    }
}
