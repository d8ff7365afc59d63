/*
 * Holds one movie's catalogue data as strings: titles, synopsis, poster and cover images, type,
 * year, day, status, view and favourite counts, genre, studio and airing dates. The constructor
 * fills sixteen fields. schedule_time and season are outside it and stay null until their setters
 * run. Number-like values such as year, views and favorites stay strings, so sorting or comparing
 * them needs parsing first.
 */
package com.lorlaria.animein.object;

public class Movie {
    private String id, title, synopsis, synonyms, image_poster, image_cover, type, year, day, status, views, favorites, genre, studio, aired_start, aired_end, schedule_time, season;

    public Movie(String id, String title, String synopsis, String synonyms, String image_poster, String image_cover, String type, String year, String day, String status, String views, String favorites, String genre, String studio, String aired_start, String aired_end) {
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
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getSynonyms() {
        return synonyms;
    }

    public String getImage_poster() {
        return image_poster;
    }

    public String getImage_cover() {
        return image_cover;
    }

    public String getType() {
        return type;
    }

    public String getYear() {
        return year;
    }

    public String getDay() {
        return day;
    }

    public String getStatus() {
        return status;
    }

    public String getViews() {
        return views;
    }

    public String getFavorites() {
        return favorites;
    }

    public String getGenre() {
        return genre;
    }

    public String getStudio() {
        return studio;
    }

    public String getAired_start() {
        return aired_start;
    }

    public String getAired_end() {
        return aired_end;
    }

    /**
     * Filled only after construction; a Movie never passed through this setter returns null from
     * getSchedule_time.
     */
    public void setSchedule_time(String schedule_time) {
        this.schedule_time = schedule_time;
    }

    public String getSchedule_time() {
        return schedule_time;
    }

    public String getSeason() {
        return season;
    }

    /**
     * Like schedule_time, season is not a constructor argument, so getSeason returns null until
     * this runs.
     */
    public void setSeason(String season) {
        this.season = season;
    }
}
