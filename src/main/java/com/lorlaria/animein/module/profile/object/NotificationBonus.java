package com.lorlaria.animein.module.profile.object;

/**
 * The mapper gives the amount as bonus; the list reads it as value.
 */
public class NotificationBonus {
    private String id, type, bonus;

    public NotificationBonus(String id, String type, String bonus) {
        this.id = id;
        this.type = type;
        this.bonus = bonus;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return bonus;
    }
}
