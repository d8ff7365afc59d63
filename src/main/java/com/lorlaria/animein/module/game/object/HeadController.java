/*
 * Shows a colored banner on a CrossBarsOverlay when a skill is cast, blue for the player's side
 * and red for the enemy's.
 */
package com.lorlaria.animein.module.game.object;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.lorlaria.animein.R;
import com.lorlaria.animein.support.CrossBarsOverlay;

public class HeadController {

    private final CrossBarsOverlay overlay;
    private final Context context;

    public HeadController(Context context, CrossBarsOverlay overlay) {
        this.context = context;
        this.overlay = overlay;
    }

    public void onSkillCast(String skill, boolean isEnemy) {
        int baseColor = !isEnemy ? ContextCompat.getColor(context, R.color.game_blue) : ContextCompat.getColor(context, R.color.game_red);
        // Keeps the RGB of the base color and forces alpha to 0x80, about half opacity.
        int targetColor = 0x80000000 | (baseColor & 0xFFFFFF);
        overlay.setColor(targetColor);
        // Four skill codes map to display names case-insensitively; any other code is shown as
        // given.
        if(skill.equalsIgnoreCase("HEAL_ALL")) {
            skill = "Full Restore";
        } else if(skill.equalsIgnoreCase("RESET_ENEMY_MP")) {
            skill = "Mana Break";
        } else if(skill.equalsIgnoreCase("BOOST_CRIT")) {
            skill = "Instinct";
        } else if(skill.equalsIgnoreCase("BOOST_ENEMY_GRAZE")) {
            skill = "Weak Point";
        }

        // The lambda needs an effectively final variable and skill is reassigned above, so its
        // final value is copied into title; post queues play on the overlay's UI thread.
        String title = skill;
        overlay.post(() -> overlay.play(6, 120L, 1000L, title));
    }
}
