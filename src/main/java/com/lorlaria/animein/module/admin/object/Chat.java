/*
 * Extends the shared chat item with a report value and an image address for admin views. The image
 * getter turns the literal text "null", in any case, into an empty string.
 */
package com.lorlaria.animein.module.admin.object;

public class Chat extends com.lorlaria.animein.object.Chat{

    private String report;
    private String image_url;

    public Chat(String id, String user, String text, String date, String report, String image_url) {
        super(id, user, text, date);
        this.report = report;
        this.image_url = image_url;
    }

    public String getReport() {
        return report;
    }

    public String getImage_url() {

        if(image_url.equalsIgnoreCase("null")){
            return "";
        }

        return image_url;
    }
}
