package com.lorlaria.animein.module.movie.episode.object;

import com.lorlaria.animein.module.movie.episode.object.Episode;
import com.lorlaria.animein.object.Movie;
import java.util.ArrayList;

public class MovieUser {
    private String id, title, synopsis, synonyms, image_poster, image_cover, type, year, day, status, views, favorites, genre, studio, aired_start, aired_end;
    private Boolean is_fav;
    private Episode episodeBook;
    private ArrayList<Movie> seasons;

    public MovieUser(String id, String title, String synopsis, String synonyms, String image_poster, String image_cover, String type, String year, String day, String status, String views, String favorites, String genre, String studio, String aired_start, String aired_end, Boolean is_fav, Episode episodeBook, ArrayList<Movie> seasons) {
        this.id = id;
        this.title = title;
        this.synopsis = synopsis;
        this.synonyms = synonyms;
        this.image_poster = image_poster;
        this.image_cover = image_cover;
        this.type = type;
        this.year = year;
        this.day = day;
        this.status = status;
        this.views = views;
        this.favorites = favorites;
        this.genre = genre;
        this.studio = studio;
        this.aired_start = aired_start;
        this.aired_end = aired_end;
        this.is_fav = is_fav;
        this.episodeBook = episodeBook;
        this.seasons = seasons;
    }
}
