/*
 * Holds one proposed change to a movie's info, with the old and new value, the info type and some
 * movie context for display. Setters let callers replace any field. Several getters reformat for
 * display instead of returning the raw value: genre lists get normalized spacing, the "genre" type
 * is shown as "kategori", and unknown parts of aired dates are masked. The genre getter also
 * writes its partly normalized form back into the field.
 */
package com.lorlaria.animein.module.admin.object;

public class AdminValidInfo {

    private String id,movie_image_poster,movie_genre,movie_title,movie_synopsis,
            movie_point_contrib,info_type,info_old_value,info_new_value,time;

    public AdminValidInfo(String id, String movie_image_poster, String movie_genre, String movie_title, String movie_synopsis,
                          String movie_point_contrib, String info_type, String info_old_value, String info_new_value, String time) {
        this.id = id;
        this.movie_image_poster = movie_image_poster;
        this.movie_genre = movie_genre;
        this.movie_title = movie_title;
        this.movie_synopsis = movie_synopsis;
        this.movie_point_contrib = movie_point_contrib;
        this.info_type = info_type;
        this.info_old_value = info_old_value;
        this.info_new_value = info_new_value;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMovie_image_poster() {
        return movie_image_poster;
    }

    public void setMovie_image_poster(String movie_image_poster) {
        this.movie_image_poster = movie_image_poster;
    }

    public String getMovie_genre() {
        // Collapses ", " to "," and stores that back in the field, then widens every comma to ",
        // ". For example, "Action,Drama, Comedy" is stored as "Action,Drama,Comedy" and returned
        // as "Action, Drama, Comedy".
        movie_genre = movie_genre.replace(", ", ",");
        return movie_genre.replace(",", ", ");
    }

    /**
     * Joins at most max genres with ", ", trimming each one. For "A, B,C" with max 2, split gives
     * ["A", " B", "C"], so the result builds "A", then "A, B", and stops when index reaches 2. A
     * max of 0 or less still returns the first genre, because the limit is checked only after a
     * genre is appended.
     */
    public String getMovie_genre(int max) {
        String[] split = movie_genre.split(",");
        String genre = "";
        int index = 0;
        while (index < split.length) {
            genre += split[index].trim();
            // Checking the limit before adding the separator keeps a cut list from ending in ", ".
            if (++index >= max) break;
            if (index < split.length) {
                genre += ", ";
            }
        }
        return genre;
    }

    public void setMovie_genre(String movie_genre) {
        this.movie_genre = movie_genre;
    }

    public String getMovie_title() {
        return movie_title;
    }

    public void setMovie_title(String movie_title) {
        this.movie_title = movie_title;
    }

    public String getMovie_synopsis() {
        return movie_synopsis;
    }

    public void setMovie_synopsis(String movie_synopsis) {
        this.movie_synopsis = movie_synopsis;
    }

    public String getMovie_point_contrib() {
        return movie_point_contrib;
    }

    public void setMovie_point_contrib(String movie_point_contrib) {
        this.movie_point_contrib = movie_point_contrib;
    }

    public String getInfo_type() {
        // Only the exact lowercase "genre" is relabeled. Any other type, including "Genre", is
        // returned unchanged, while the date getters compare ignoring case.
        if(info_type.equals("genre")){
            return "kategori";
        }
        return info_type;
    }

    public void setInfo_type(String info_type) {
        this.info_type = info_type;
    }

    public String getInfo_old_value() {
        // For aired dates an unknown "00" month or day is masked, so "2020-00-00" reads
        // "2020-??-??" while a year such as 2005 stays as it is.
        if(info_type.equalsIgnoreCase("aired_start") || info_type.equalsIgnoreCase("aired_end")){
            return info_old_value.replace("-00", "-??");
        }
        return info_old_value;
    }

    public void setInfo_old_value(String info_old_value) {
        this.info_old_value = info_old_value;
    }

    public String getInfo_new_value() {
        // Masks the new value the same way as the old one. Every "-00" in the string is replaced,
        // so "2020-05-00" becomes "2020-05-??".
        if(info_type.equalsIgnoreCase("aired_start") || info_type.equalsIgnoreCase("aired_end")){
            return info_new_value.replace("-00", "-??");
        }
        return info_new_value;
    }

    public void setInfo_new_value(String info_new_value) {
        this.info_new_value = info_new_value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
