/*
 * Plays a story session in GameChooseActivity against scripted backend routes. In the first test,
 * each tap on the root view advances one line of the timeline, and each line shown is reported
 * through save_progress. Picking an option on the CHOOSE line posts choose and brings the next
 * timeline. A tap on the last line of a timeline marked can_end_block calls end_play and finishes
 * the activity. The second test checks that an empty but endable timeline ends at once, with no
 * last shown block.
 */
package com.lorlaria.animein.module.game.choose;

import static com.lorlaria.animein.module.game.choose.ChooseKit.backend;
import static com.lorlaria.animein.module.game.choose.ChooseKit.click;
import static com.lorlaria.animein.module.game.choose.ChooseKit.count;
import static com.lorlaria.animein.module.game.choose.ChooseKit.idle;
import static com.lorlaria.animein.module.game.choose.ChooseKit.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lorlaria.animein.R;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameChooseActivityTest {
    /**
     * Set by each test and closed in tearDown after it.
     */
    private StubBackend b;

    @After
    public void tearDown() throws Exception {
        b.close();
    }

    @Test
    public void storyShowsEachLineTakesAChoiceSavesProgressAndEnds() throws Exception {
        // list_play answers twice in order: first five lines ending in a CHOOSE with can_end_block
        // false, then one line with can_end_block true, which is used after the choice.
        b = backend("{\"GET data/manra/branch/list_play\": [{\"timeline\": ["
                + "{\"id\": 1, \"id_manra_block\": 10, \"type\": \"NARRATION\", \"text\": \"Hujan turun.\"},"
                + "{\"id\": 2, \"id_manra_block\": 11, \"type\": \"NPC_DIALOG\", \"text\": \"Halo!\", \"npc_name\": \"Rina\"},"
                + "{\"id\": 3, \"id_manra_block\": 12, \"type\": \"ATMOSPHERIC\", \"text\": \"Angin dingin.\"},"
                + "{\"id\": 4, \"id_manra_block\": 13, \"type\": \"NPC_ACTION\", \"text\": \"Rina tersenyum.\", \"npc_name\": \"Rina\"},"
                + "{\"id\": 5, \"id_manra_block\": 14, \"type\": \"CHOOSE\", \"chooses\": [{\"id\": 21, \"text\": \"Ikut\"},"
                + " {\"id\": 22, \"text\": \"Pulang\"}]}], \"can_end_block\": false},"
                + " {\"timeline\": [{\"id\": 6, \"id_manra_block\": 15, \"type\": \"NARRATION\", \"text\": \"Kalian berjalan.\"}],"
                + " \"can_end_block\": true}],"
                + " \"POST data/manra/branch/save_progress\": {}, \"POST data/manra/branch/choose\": {},"
                + " \"POST data/manra/branch/end_play\": {}}");
        GameChooseActivity a = Robolectric.buildActivity(GameChooseActivity.class,
                new Intent().putExtra("id_manra", "5")).setup().get();
        View root = a.findViewById(R.id.main);
        // Waits for the first save_progress request, then checks that list_play carried id_manra 5
        // from the intent.
        ChooseKit.await(() -> b.last("data/manra/branch/save_progress") != null);
        assertEquals("5", b.last("data/manra/branch/list_play").query.get("id_manra"));

        // Texts expected on screen for each line in turn: the NPC_DIALOG line shows npc_name
        // beside its text, and the CHOOSE line shows both options.
        String[][] lines = {{"Hujan turun."}, {"Rina", "Halo!"}, {"Angin dingin."}, {"Rina tersenyum."}, {"Ikut", "Pulang"}};
        for (int i = 0; i < lines.length; i++) {
            // A second of fake time lets each line's animation and typing finish before its texts
            // are read.
            idle(1000);
            List<String> texts = shown(root);
            for (String t : lines[i]) assertTrue(t + " in " + texts, texts.contains(t));
            // The CHOOSE line gets no tap, since it waits for an option click instead.
            if (i < lines.length - 1) root.performClick();
        }
        // The first line is no longer shown once later lines have appeared.
        assertFalse(shown(root).contains("Hujan turun."));
        // One save_progress per line shown, five in all; the last one carries the CHOOSE line's
        // id_manra_block, 14.
        ChooseKit.await(() -> count(b, "data/manra/branch/save_progress") == 5);
        assertEquals("14", b.last("data/manra/branch/save_progress").fields.get("seen_block_id"));

        click(root, "Ikut");
        ChooseKit.await(() -> shown(root).contains("Kalian berjalan."));
        StubBackend.Req choose = b.last("data/manra/branch/choose");
        // The choice posts option id 21 together with the block shown last, 14.
        assertEquals("21", choose.fields.get("id_choose"));
        assertEquals("14", choose.fields.get("last_shown_block_id"));
        // The single line of the second timeline adds a sixth save with its block, 15.
        ChooseKit.await(() -> count(b, "data/manra/branch/save_progress") == 6);
        assertEquals("15", b.last("data/manra/branch/save_progress").fields.get("seen_block_id"));

        // A tap on the last line of a timeline with can_end_block true ends the session, and
        // end_play carries 15 as the last shown block.
        root.performClick();
        ChooseKit.await(a::isFinishing);
        assertEquals("15", b.last("data/manra/branch/end_play").fields.get("last_shown_block_id"));
    }

    @Test
    public void anEmptyTimelineThatMayEndEndsTheSession() throws Exception {
        // A single list_play response with no lines, and can_end_block true.
        b = backend("{\"GET data/manra/branch/list_play\": {\"timeline\": [], \"can_end_block\": true},"
                + " \"POST data/manra/branch/end_play\": {}}");
        GameChooseActivity a = Robolectric.buildActivity(GameChooseActivity.class,
                new Intent().putExtra("id_manra", "5")).setup().get();
        ChooseKit.await(a::isFinishing);
        StubBackend.Req end = b.last("data/manra/branch/end_play");
        assertEquals("5", end.fields.get("id_manra"));
        // With no line shown, end_play sends id_manra but no last_shown_block_id at all.
        assertFalse(end.fields.containsKey("last_shown_block_id"));
    }
}
