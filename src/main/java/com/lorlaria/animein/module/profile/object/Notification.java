/*
 * Holds one notification, its string flags and the bonuses attached to it. Only the claim flag can
 * change after construction, through setFlag_bonus_claim, so a claim can be marked on the object
 * already in the list without rebuilding it.
 */
package com.lorlaria.animein.module.profile.object;

import java.util.ArrayList;

/**
 * NotificationMapper fills code, date and flag_claim; the list reads them as type, time and
 * flag_bonus_claim.
 */
public class Notification {
    private String id, code, date, message, flag_claim, flag_read;
    /**
     * The constructor keeps the caller's list itself, not a copy, so changes made through
     * getNotificationBonuses or through the caller's reference show in both.
     */
    private ArrayList<NotificationBonus> bonuses;

    public Notification(String id, String code, String date, String message, String flag_claim, String flag_read, ArrayList<NotificationBonus> bonuses) {
        this.id = id;
        this.code = code;
        this.date = date;
        this.message = message;
        this.flag_claim = flag_claim;
        this.flag_read = flag_read;
        this.bonuses = bonuses;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return code;
    }

    public String getTime() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getFlag_bonus_claim() {
        return flag_claim;
    }

    /**
     * Replaces the stored claim flag with the value given, which is what getFlag_bonus_claim
     * returns afterwards.
     */
    public void setFlag_bonus_claim(String flag_claim) {
        this.flag_claim = flag_claim;
    }

    public ArrayList<NotificationBonus> getNotificationBonuses() {
        return bonuses;
    }
}
