/*
 * Plays an NPC scene from start to end against a stub backend whose scene endpoint returns two
 * batches in turn. The first batch shows an NPC line and then a choice. Picking a choice posts its
 * id and fetches the next batch, naming the choice line in id_last_line. Tapping past the final
 * narration posts finish and closes the activity with the scene id as its result.
 */
package com.lorlaria.animein.module.game.choose;

import static com.lorlaria.animein.module.game.choose.ChooseKit.backend;
import static com.lorlaria.animein.module.game.choose.ChooseKit.click;
import static com.lorlaria.animein.module.game.choose.ChooseKit.idle;
import static com.lorlaria.animein.module.game.choose.ChooseKit.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorlaria.animein.R;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayManraNpcActivityTest {
    private StubBackend b;

    @After
    public void tearDown() throws Exception {
        b.close();
    }

    @Test
    public void sceneAnswersAChoicePlaysToItsEndAndReturnsItsId() throws Exception {
        b = backend("{\"GET data/manra/npc_play/scene\": [{\"list\": ["
                + "{\"id\": \"1\", \"type\": \"NPC_DIALOG\", \"text\": \"Lama tak jumpa.\", \"npc_name\": \"Sora\", \"npc_heart_lv\": 3},"
                + "{\"id\": \"2\", \"type\": \"CHOOSE\", \"choose_list\": [{\"id\": 31, \"text\": \"Aku rindu\", \"affection_point\": 2},"
                + " {\"id\": 32, \"text\": \"Biasa saja\"}]}]},"
                + " {\"list\": [{\"id\": \"3\", \"type\": \"NARRATION\", \"text\": \"Sora tertawa.\"}]}],"
                + " \"POST data/manra/npc_play/choice\": {}, \"POST data/manra/npc_play/finish\": {}}");
        // As a home NPC card opens it: startActivityForResult with the card's scene id.
        Activity a = Robolectric.buildActivity(PlayManraNpcActivity.class,
                new Intent().putExtra("id_manra_npc_scene", "9")).setup().get();
        // Taps on the root view move the scene forward.
        View root = a.findViewById(R.id.main);
        ChooseKit.await(() -> b.last("data/manra/npc_play/scene") != null);
        assertEquals("9", b.last("data/manra/npc_play/scene").query.get("id_manra_npc_scene"));
        // The first scene fetch carries no id_last_line.
        assertFalse(b.last("data/manra/npc_play/scene").query.containsKey("id_last_line"));
        idle(100);
        // A progress circle shows while the first lines wait to appear; after 2500 ms of idling,
        // the NPC name and its line are on screen.
        assertTrue(a.findViewById(R.id.progressCircle).isShown());

        idle(2500);
        assertTrue(shown(root).contains("Sora"));
        assertTrue(shown(root).contains("Lama tak jumpa."));
        // A tap moves from the dialog line to the choice buttons, which get 1000 ms to appear.
        root.performClick();
        idle(1000);
        click(root, "Aku rindu");
        ChooseKit.await(() -> shown(root).contains("Sora tertawa."));
        assertEquals("31", b.last("data/manra/npc_play/choice").fields.get("id_manra_npc_scene_line_choose"));
        assertEquals("2", b.last("data/manra/npc_play/scene").query.get("id_last_line"));

        // A tap after the last line ends the scene.
        root.performClick();
        ChooseKit.await(a::isFinishing);
        assertEquals("9", b.last("data/manra/npc_play/finish").fields.get("id_manra_npc_scene"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("9", shadowOf(a).getResultIntent().getStringExtra("id_manra_npc_scene"));
    }
}
