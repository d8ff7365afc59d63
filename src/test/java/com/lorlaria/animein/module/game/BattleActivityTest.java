/*
 * Runs BattleActivity through scripted battles against the StubBackend. HTTP keys give the
 * room_info answers, and keys starting with WS pair a message the client sends with the event, or
 * array of events, expected back. open fills the static pokemonBattles and pokemonsEnemy lists
 * with one unit each, complete with frame bitmaps and an attack GIF, before building the activity
 * with both players' names, ids and the mode. The tests cover a full rank battle (tick, summon,
 * skill, emoji, win), sound off keeping the media player silent through a loss, and the result
 * staying open after a pause and resume with the Unity ad source set.
 */
package com.lorlaria.animein.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.game.object.PokemonBattle;
import com.lorlaria.animein.module.game.object.PokemonBattleEnemy;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class BattleActivityTest extends BattleTestBase {

    /**
     * Builds one battle_tick with timer 90: user 7 is the own side with unit p1, and user 9 is the
     * enemy with unit e1. play and position are spliced in as raw JSON, so position must be JSON
     * text; tick(false, "null") leaves p1 unplaced, while tick(true, "2") puts it in play at
     * position 2.
     */
    static String tick(boolean play, String position) {
        return "{\"event\":\"battle_tick\",\"timer\":90,\"players\":["
                + "{\"userId\":\"7\",\"mp\":20,\"maxMp\":30,\"isEnemy\":false,\"pokemons\":[{\"id\":\"p1\",\"cp\":15,\"hp\":40,\"maxHp\":50,\"mp\":1,\"maxMp\":5,"
                + "\"position\":" + position + ",\"isPlay\":" + play + ",\"isLose\":false}]},"
                + "{\"userId\":\"9\",\"mp\":5,\"maxMp\":30,\"isEnemy\":true,\"pokemons\":[{\"id\":\"e1\",\"cp\":20,\"hp\":50,\"maxHp\":50,\"mp\":0,\"maxMp\":5,\"isPlay\":false,\"isLose\":false}]}]}";
    }

    @Before
    public void sounds() {
        // Every media source reports a 1000 ms duration and no preparation delay, so the shadowed
        // MediaPlayer accepts any track the activity sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // isSound is static and would otherwise carry over between tests, so each test starts from
        // true; the sound-off test sets it to false after this runs.
        BattleActivity.isSound = true;
    }

    ActivityController<BattleActivity> open(String mode) throws Exception {
        PokemonBattle mine = new PokemonBattle("p1", "025", "Pikachu", "a", "a", "a", "a", "a", 5, 45, 50, 1);
        // The enemy uses PokemonBattleEnemy. Both units get the same four pk_0 frames and the same
        // anim_gif attack drawable.
        PokemonBattle enemy = new PokemonBattleEnemy("e1", "004", "Charmander", "b", "b", "b", "b", "b", 5, 0, 50, 1);
        for (PokemonBattle p : new PokemonBattle[]{mine, enemy}) {
            for (int i = 1; i <= 4; i++) p.setAnim(i, BitmapFactory.decodeResource(ctx.getResources(), R.drawable.pk_0));
            p.setAnim_atk_gif(new GifDrawable(ctx.getResources(), R.drawable.anim_gif));
        }
        // New lists on every call, so units from a previous test never stay in the static fields.
        BattleActivity.pokemonBattles = new ArrayList<>();
        BattleActivity.pokemonBattles.add(mine);
        BattleActivity.pokemonsEnemy = new ArrayList<>();
        BattleActivity.pokemonsEnemy.add(enemy);
        // user_id 7 and enemy_id 9 match the player ids in the tick JSON and the USER_ID stored by
        // start.
        Intent i = new Intent().putExtra("user_name", "Ash").putExtra("enemy_name", "Rival").putExtra("user_pro", "0")
                .putExtra("user_rank", "3").putExtra("enemy_pro", "0").putExtra("enemy_rank", "0").putExtra("id_room", "r1")
                .putExtra("mode", mode).putExtra("user_id", "7").putExtra("enemy_id", "9");
        return Robolectric.buildActivity(BattleActivity.class, i).setup();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void battleTakesTicksSummonsCastsASkillAndEndsWithTheResultAndExp() throws Exception {
        // ping answers with a tick where p1 is not in play, plus a pong. summon answers with a
        // tick placing p1 at position 2, an attack by p1 and a 12-point critical hit on e1. The
        // skill message is answered with BOOST_CRIT for user 7, and the emoji message with a win
        // for user 7.
        start("{\"GET data/user/battle/realtime/room_info\": {\"status\": \"BATTLE\"},"
                + " \"WS do_battle_ping\": [" + tick(false, "null") + ", {\"event\":\"battle_pong\",\"time\":1}],"
                + " \"WS do_battle_summon\": [" + tick(true, "2") + ", {\"event\":\"battle_attack\",\"pokemonId\":\"p1\"},"
                + " {\"event\":\"battle_attack_damage\",\"pokemonId\":\"e1\",\"damage\":12,\"isCrit\":true,\"isGraze\":false}],"
                + " \"WS do_battle_skill\": {\"event\":\"battle_skill\",\"userId\":\"7\",\"skill\":\"BOOST_CRIT\"},"
                + " \"WS do_battle_emoji\": {\"event\":\"battle_done\",\"winnerId\":\"7\"}}");
        // Stored before the activity is built; the Unity test leaves it unset and sets ADS_SOURCE
        // instead.
        SessionManager.saveUserFieldBoolean(ctx, "PRO_ID", true);
        BattleActivity battle = open("RANK").get();
        View root = battle.getWindow().getDecorView();
        assertEquals("Ash", text(root, R.id.labelPlayerName));
        // "90" comes from the tick's timer, and the label ending in " ms" from the pong that
        // answers the ping.
        StubBackend.await(() -> "90".equals(text(root, R.id.labelBattleTimeValue)) && text(root, R.id.labelSignal).endsWith(" ms"));
        assertEquals("READY !!", text(root, R.id.btnLbPk1));

        click(root, R.id.btnPk1);
        // Both the tile image and the attack view are awaited, because the summon answer brings
        // the position tick and the attack events together.
        StubBackend.await(() -> ((ImageView) root.findViewById(R.id.mapTiles3)).getDrawable() != null
                && root.findViewById(R.id.pkAtk1).getVisibility() == View.VISIBLE);
        assertTrue(backend.socketMessages().stream().anyMatch(m -> m.contains("do_battle_summon") && m.contains("\"pokemonId\":\"p1\"")));
        assertEquals(View.GONE, root.findViewById(R.id.btnBgPk1).getVisibility());

        // btnTm opens a dialog whose third menu entry sends the skill message.
        click(root, R.id.btnTm);
        click(dialog().getWindow().getDecorView(), R.id.btnMenu3);
        StubBackend.await(() -> socketGot("do_battle_skill"));
        assertTrue(backend.socketMessages().stream().anyMatch(m -> m.contains("\"skill\":\"BOOST_CRIT\"")));
        ViewGroup banner = root.findViewById(R.id.crossOverlay);
        // Advances the clock 100 ms per poll and scans crossOverlay's direct children for a
        // visible TextView reading Instinct, which the skill event is expected to show.
        StubBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int c = 0; c < banner.getChildCount(); c++) {
                View v = banner.getChildAt(c);
                if (v instanceof TextView && "Instinct".contentEquals(((TextView) v).getText()) && v.getVisibility() == View.VISIBLE) return true;
            }
            return false;
        });

        click(root, R.id.btnEmojiHappy);
        // winnerId 7 equals the own user id, so the result reads W.I.N.
        StubBackend.await(() -> "W.I.N".equals(text(root, R.id.labelDone)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.contentDone).getVisibility());
        assertEquals("LV UP", text(root, R.id.labelExpPointPk1));
        assertEquals("Siap Laksanakan", text(root, R.id.btnDone));
        // battleDone is static; clearing it first makes the assertion below prove that the done
        // button sets it.
        LobbyActivity.battleDone = false;
        click(root, R.id.btnDone);
        assertTrue(LobbyActivity.battleDone);
        assertTrue(battle.isFinishing());
    }

    @Test
    public void soundOffKeepsTheMusicSilentOnResumeAndResult() throws Exception {
        // The first ping is answered straight away with a win for user 9, so the result reads
        // L.O.S.E.
        start("{\"GET data/user/battle/realtime/room_info\": {\"status\": \"BATTLE\"},"
                + " \"WS do_battle_ping\": {\"event\":\"battle_done\",\"winnerId\":\"9\"}}");
        SessionManager.saveUserFieldBoolean(ctx, "PRO_ID", true);
        BattleActivity.isSound = false;
        BattleActivity battle = open("TRAINING").get();
        // Checked right after setup, before any battle event has arrived.
        assertFalse(battle.mediaPlayer.isPlaying());
        StubBackend.await(() -> "L.O.S.E".equals(text(battle.getWindow().getDecorView(), R.id.labelDone)));
        assertNotNull(battle.mediaPlayer);
        assertFalse(battle.mediaPlayer.isPlaying());
        assertEquals("+ 1", text(battle.getWindow().getDecorView(), R.id.labelExpPointPk1));
    }

    @Test
    public void afterAUnityInterstitialTheResultStaysOpen() throws Exception {
        // room_info answers BATTLE on the first request and DONE on the second, which comes after
        // the pause and resume.
        start("{\"GET data/user/battle/realtime/room_info\": [{\"status\": \"BATTLE\"}, {\"status\": \"DONE\"}],"
                + " \"WS do_battle_ping\": {\"event\":\"battle_done\",\"winnerId\":\"7\"}}");
        SessionManager.saveUserFieldString(ctx, "ADS_SOURCE", "UNITY");
        ActivityController<BattleActivity> controller = open("RANK");
        BattleActivity battle = controller.get();
        StubBackend.await(() -> "W.I.N".equals(text(battle.getWindow().getDecorView(), R.id.labelDone)));
        // An always-true await used as a settle step before the lifecycle change.
        StubBackend.await(() -> true);
        controller.pause().resume();
        // Exactly two room_info requests are expected: the one at open and one after the pause and
        // resume.
        StubBackend.await(() -> backend.requests().stream().filter(r -> r.path.equals("data/user/battle/realtime/room_info")).count() == 2);
        StubBackend.await(() -> true);
        // Even though room_info now says DONE, the activity must stay open with the done button
        // showing.
        assertFalse(battle.isFinishing());
        assertEquals(View.VISIBLE, battle.findViewById(R.id.btnDone).getVisibility());
    }
}
