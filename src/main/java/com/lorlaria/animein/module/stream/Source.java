package com.lorlaria.animein.module.stream;

import android.util.Log;

import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.module.stream.object.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Resolves episode servers into playable sources. Every call blocks, so it runs on a background
 * task.
 */
public class Source {

    /**
     * A "ROOM" server's link answers its list of sources in the form of the quality list
     * ({"error", "data": {"video": [{"q", "s", "n"}]}}); each one becomes a server of the room's
     * type. A room that gives no list gives no server.
     */
    public static ArrayList<Video> uservideoNew(Video room) {
        ArrayList<Video> videos = new ArrayList<>();
        String jsonStr = new HttpHandler().makeServiceCall(room.getLink());
        if (jsonStr == null) return videos;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.getBoolean("error")) return videos;
            JSONArray list = new JSONObject(json.getString("data")).getJSONArray("video");
            for (int i = 0; i < list.length(); i++) {
                JSONObject v = list.getJSONObject(i);
                videos.add(new Video(room.getId(), v.getString("n"), v.getString("q"), v.getString("s"),
                        room.getType(), room.getDomain(), room.getServer_id(), room.getUsername()));
            }
        } catch (JSONException e) {
            Log.e("SOURCE", "room " + room.getLink() + ": " + e.getMessage());
        }
        return videos;
    }

    /**
     * The address the link finally plays from, after the redirects it answers with, or "" when it
     * answers nothing playable. The quality names the variant the link already points at.
     */
    public static String get(String link, String quality) {
        if (link == null || link.equalsIgnoreCase("")) return "";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(link).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() >= 400) return "";
            return conn.getURL().toString();
        } catch (IOException e) {
            Log.e("SOURCE", link + " (" + quality + "): " + e.getMessage());
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** The server names listed in text, separated by commas. */
    public static ArrayList<String> init_server(String text) {
        ArrayList<String> servers = new ArrayList<>();
        if (text == null) return servers;
        for (String s : text.split(",")) {
            if (!s.trim().equalsIgnoreCase("")) servers.add(s.trim());
        }
        return servers;
    }
}
