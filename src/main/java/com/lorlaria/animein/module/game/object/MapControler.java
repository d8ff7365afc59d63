/*
 * Draws the battle lane from two lists of Pokémon and floats damage labels over single tiles.
 * drawTiles clears every tile image, then places the player's side unmirrored and the enemy's side
 * mirrored. showDamageOverJitter places a TextView in the overlay at the tile's position. It
 * shakes the label through a chain of short animations, then floats it up and removes it. The
 * tiles list and the overlay are the state that both paths share.
 */
package com.lorlaria.animein.module.game.object;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorlaria.animein.R;

import java.util.ArrayList;

/**
 * Draws the 10-tile lane: each summoned, standing Pokémon's walking sprite on its tile (the
 * enemy's mirrored), and damage labels over a tile. A tile index outside 0..9 (no position yet)
 * draws nothing.
 */
public class MapControler {

    /**
     * Indexed by a Pokémon's map tile index, so its size is the bound every index check below
     * uses.
     */
    ArrayList<ImageView> tiles;
    FrameLayout overlayLabels;
    LinearLayout linearTile;
    Context context;

    public MapControler(ArrayList<ImageView> tiles, FrameLayout overlayLabels, LinearLayout linearTile, Context context) {
        this.tiles = tiles;
        this.overlayLabels = overlayLabels;
        this.linearTile = linearTile;
        this.context = context;
    }

    /**
     * Clearing first means a Pokémon that moved or dropped out leaves no sprite behind. The enemy
     * side is placed last, so when both sides stand on one tile, the enemy's sprite is the one
     * shown.
     */
    public void drawTiles(ArrayList<PokemonBattle> mine, ArrayList<PokemonBattle> enemy) {
        for (ImageView tile : tiles) {
            tile.setImageDrawable(null);
        }
        place(mine, 1f);
        place(enemy, -1f);
    }

    private void place(ArrayList<PokemonBattle> pokemonBattles, float scaleX) {
        for (PokemonBattle pk : pokemonBattles) {
            int i = pk.getMapTilesIndex();
            // A Pokémon not yet in play, already lost, or with an index such as -1 is skipped,
            // leaving its tile empty.
            if (!pk.isPlay() || pk.isLose() || i < 0 || i >= tiles.size()) continue;
            tiles.get(i).setImageBitmap(pk.getAnim_wlk_png());
            // The scale is set on every draw because a tile can hold a sprite of either side. A
            // tile last drawn with -1 would otherwise keep showing the next sprite mirrored.
            tiles.get(i).setScaleX(scaleX);
        }
    }

    /**
     * Shows text over the tile, shakes it n times, then lets it float up and fade. Critical hits
     * are red and larger, grazes orange, misses grey.
     */
    public void showDamageOverJitter(int tileIndex, String text, int n, boolean isCritical, boolean isGraze, boolean isMiss) {
        if (tileIndex < 0 || tileIndex >= tiles.size()) return;
        ImageView tile = tiles.get(tileIndex);

        // Both positions are read in window coordinates, so their difference is the tile's offset
        // inside the overlay whatever their parents are. For example, a tile at (300, 500) and an
        // overlay at (0, 120) give margins of 300 and 380.
        int[] tilePos = new int[2];
        int[] overlayPos = new int[2];
        tile.getLocationInWindow(tilePos);
        overlayLabels.getLocationInWindow(overlayPos);

        TextView label = new TextView(context);
        label.setText(text);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setTextSize(isCritical ? 20 : 15);
        // Miss is checked first, so a miss flagged critical is grey but still 20 sp, because the
        // size comes from isCritical alone.
        if (isMiss) {
            label.setTextColor(Color.GRAY);
        } else if (isCritical) {
            label.setTextColor(ContextCompat.getColor(context, R.color.danger));
        } else if (isGraze) {
            label.setTextColor(ContextCompat.getColor(context, R.color.warning));
        } else {
            label.setTextColor(ContextCompat.getColor(context, R.color.text_light));
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = tilePos[0] - overlayPos[0];
        lp.topMargin = tilePos[1] - overlayPos[1];
        overlayLabels.addView(label, lp);

        // The rise and fade start only after the last shake. The label climbs one tile height over
        // 700 ms and is then removed, so labels do not pile up in the overlay.
        jitter(label, n, () -> label.animate()
                .translationY(-tile.getHeight())
                .alpha(0f)
                .setDuration(700)
                .withEndAction(() -> overlayLabels.removeView(label))
                .start());
    }

    /**
     * Each shake starts the next from its end action, so n shakes take about n × 40 ms. At n <= 0
     * the view is put back at 0 before then runs.
     */
    private void jitter(View view, int n, Runnable then) {
        if (n <= 0) {
            view.setTranslationX(0);
            then.run();
            return;
        }
        // Even n moves right and odd n moves left by 4 dp. With n = 3 at density 2 the offsets are
        // -8, +8, -8 px, then 0.
        float dx = (n % 2 == 0 ? 1 : -1) * 4 * context.getResources().getDisplayMetrics().density;
        view.animate().translationX(dx).setDuration(40).withEndAction(() -> jitter(view, n - 1, then)).start();
    }
}
