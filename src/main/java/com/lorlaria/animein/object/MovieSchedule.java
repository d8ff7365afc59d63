package com.lorlaria.animein.object;

/**
 * Element type of HomeFragment's moviesToday list. A scheduled movie itself is read as a Movie with
 * its schedule_time (MovieMapper.toMovieSchedule); this holds it.
 */
public class MovieSchedule {
    private final Movie movie;

    public MovieSchedule(Movie movie) {
        this.movie = movie;
    }

    public Movie getMovie() {
        return movie;
    }
}
