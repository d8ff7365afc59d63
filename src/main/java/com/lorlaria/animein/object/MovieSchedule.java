package com.lorlaria.animein.object;

/**
 * Element type of HomeFragment's moviesToday list. A scheduled movie itself is read as a Movie with
 * its schedule_time (MovieMapper.toMovieSchedule).
 */
public class MovieSchedule {
}
