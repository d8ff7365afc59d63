/*
 * Tests InitActivity, the loading screen that collects both sides' units and assets and then
 * starts BattleActivity. The socket script answers get_loading_assets with units for user 7 and
 * bot user 9, and do_loading with per-user progress. The first test copies resource images into
 * DownloadImage.SAVE_PATH so every asset is already on disk. The STREAM test caches nothing and
 * expects the asset paths to be requested from the backend. A room already DONE closes the screen
 * with a toast.
 */
package com.lorlaria.animein.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.resource.tool.DownloadImage;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest extends BattleTestBase {

    /**
     * One unit's JSON. anim names the five asset files, the attack as .gif and the others as .png,
     * which the tests place under battle/<kind>/<anim>.<ext>.
     */
    static String unit(String id, String anim) {
        return "{\"id\":\"" + id + "\",\"no\":\"025\",\"name\":\"Pk" + id + "\",\"lv\":5,\"exp\":10,\"exp_max\":50,\"upgrade\":1,"
                + "\"anim\":{\"atk\":\"" + anim + ".gif\",\"ava\":\"" + anim + ".png\",\"bck\":\"" + anim + ".png\",\"fnt\":\"" + anim + ".png\",\"wlk\":\"" + anim + ".png\"}}";
    }

    /**
     * User 9 has is_bot true, which shows up as the "[BOT] " prefix on the enemy_name extra.
     */
    static final String ASSETS = "{\"event\":\"loading_assets\",\"data\":{"
            + "\"7\":{\"name\":\"Ash\",\"pro\":\"0\",\"rank\":\"3\",\"pokemon\":[" + unit("p1", "a1") + "]},"
            + "\"9\":{\"name\":\"Rival\",\"pro\":\"1\",\"rank\":\"0\",\"is_bot\":true,\"pokemon\":[" + unit("e1", "a2") + "]}}}";

    static InitActivity open(String room, String mode) {
        Intent i = new Intent().putExtra("id_room", room).putExtra("mode", mode);
        return Robolectric.buildActivity(InitActivity.class, i).setup().get();
    }

    static void cache(String rel, String drawable) throws Exception {
        // Copies a drawable source file from src/main/res into the download cache. The source path
        // is relative to the working directory, and Files.copy throws if the target file already
        // exists.
        File f = new File(DownloadImage.SAVE_PATH + rel);
        f.getParentFile().mkdirs();
        Files.copy(new File("src/main/res/drawable/" + drawable).toPath(), f.toPath());
    }

    @Test
    public void loadingShowsBothSidesAndOpensTheBattle() throws Exception {
        start("{\"GET data/user/battle/realtime/room_info\": {\"status\": \"LOADING\"},"
                + " \"WS get_loading_assets\": [" + ASSETS + ", {\"event\":\"loading_done\"}],"
                + " \"WS do_loading\": {\"event\":\"loading_progress\",\"data\":[{\"userId\":\"7\",\"progress\":100},{\"userId\":\"9\",\"progress\":60}]}}");
        DownloadImage.init(ctx);
        for (String a : new String[]{"a1", "a2"}) {
            cache("battle/atk/" + a + ".gif", "anim_gif.gif");
            for (String d : new String[]{"ava", "bck", "fnt", "wlk"}) cache("battle/" + d + "/" + a + ".png", "pk_0.png");
        }
        InitActivity init = open("r1", "RANK");
        // Taken before the progress checks: next waits until the battle was started, so the
        // progress labels have settled by then.
        Intent battle = next(init);

        assertEquals("100%", ((TextView) init.findViewById(R.id.labelPercentage)).getText().toString());
        StubBackend.await(() -> "60%".contentEquals(((TextView) init.findViewById(R.id.labelPercentageEnemy)).getText()));
        // The first socket message sent must be the request for assets.
        assertTrue(backend.socketMessages().get(0).contains("\"event\":\"get_loading_assets\""));
        // The own side reports loadingProgress "100" back over the socket once its assets are
        // loaded.
        StubBackend.await(() -> backend.socketMessages().stream().anyMatch(m -> m.contains("\"loadingProgress\":\"100\"")));
        assertEquals(BattleActivity.class.getName(), battle.getComponent().getClassName());
        assertEquals("Ash", battle.getStringExtra("user_name"));
        assertEquals("[BOT] Rival", battle.getStringExtra("enemy_name"));
        assertEquals("9", battle.getStringExtra("enemy_id"));
        assertEquals("RANK", battle.getStringExtra("mode"));
        assertEquals("p1", BattleActivity.pokemonBattles.get(0).getId());
        assertNotNull(BattleActivity.pokemonsEnemy.get(0).getAnim_fnt_png());
        assertNotNull(BattleActivity.pokemonsEnemy.get(0).getAnim_atk_gif());
        assertTrue(init.isFinishing());
        // Every asset was cached beforehand, so no asset download reached the backend.
        assertNull(backend.last("battle/atk/a1.gif"));
    }

    @Test
    public void streamDownloadsTheAssetsAndOpensTheBattleAtFullProgress() throws Exception {
        // Only the assets are scripted here: no loading_done and no do_loading answer, so the
        // battle must open on full progress alone.
        start("{\"GET data/user/battle/realtime/room_info\": {\"status\": \"BATTLE\"}, \"WS get_loading_assets\": " + ASSETS + "}");
        InitActivity init = open("s1", "STREAM");
        // STREAM hides the enemy's loading block.
        assertEquals(View.GONE, init.findViewById(R.id.contentLoadingEnemy).getVisibility());
        Intent battle = next(init);
        assertEquals("STREAM", battle.getStringExtra("mode"));
        assertEquals("100%", ((TextView) init.findViewById(R.id.labelPercentage)).getText().toString());
        for (String path : new String[]{"battle/atk/a1.gif", "battle/wlk/a1.png", "battle/ava/a2.png"}) {
            // The path is passed as the assertion message, so a failure names the asset that was
            // never requested.
            assertNotNull(path, backend.last(path));
        }
        assertNotNull(BattleActivity.pokemonBattles.get(0).getAnim_ava_png());
    }

    @Test
    public void aFinishedRoomClosesTheLoadingScreen() throws Exception {
        start("{\"GET data/user/battle/realtime/room_info\": {\"status\": \"DONE\"}}");
        InitActivity init = open("r1", "RANK");
        // Waits on the activity finishing itself once room_info says DONE.
        StubBackend.await(init::isFinishing);
        assertEquals("Pertarungan telah usai", ShadowToast.getTextOfLatestToast());
        // The id_room extra is sent as the room_info query parameter.
        assertEquals("r1", backend.last("data/user/battle/realtime/room_info").query.get("id_room"));
    }
}
