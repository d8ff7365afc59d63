/*
 * Drives the NPC talk screen under Robolectric against a StubBackend that answers the init, choose
 * and talk endpoints with canned JSON. Each test starts its own backend and binds it to the
 * application before building the activity, and tearDown closes it. The first test steps through
 * the scene by advancing the main looper and tapping the root view until a choice shows. It then
 * checks the fields that taking the choice and sending free text put on their requests. The second
 * test checks that the talk button shows again after a talk request the backend has no answer for.
 */
package com.lorlaria.animein.module.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.support.ChoiceLayout;
import com.lorlaria.animein.module.profile.ProfileActivity;
import com.lorlaria.animein.stub.StubBackend;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExploreCharTalkActivityTest {

    /**
     * The Robolectric application, used both to bind the backend and as the context for the
     * activity intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * Builds one scene line object. chooses is pasted raw between the choose_list brackets, so ""
     * gives an empty list and several choices must already be comma-joined. type and text are
     * spliced in unescaped, so they must hold no quotes or backslashes.
     */
    private static String line(String type, String text, String chooses) {
        return "{\"id\": \"l\", \"type\": \"" + type + "\", \"text\": \"" + text + "\", \"image_bg\": \"\", \"choose_list\": [" + chooses + "]}";
    }

    /**
     * Depth-first search in child order for the first ChoiceLayout whose own visibility is
     * VISIBLE. Only that view's flag is checked, so a visible layout under a hidden parent still
     * counts. A hidden ChoiceLayout that is a ViewGroup falls through to the child search. Returns
     * null when nothing matches, which the callers read as "no choice shown yet".
     */
    private static ChoiceLayout firstChoice(View v) {
        if (v instanceof ChoiceLayout && v.getVisibility() == View.VISIBLE) return (ChoiceLayout) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ChoiceLayout c = firstChoice(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    @Test
    public void playsTheSceneTakesAChoiceAndATalk() throws Exception {
        // The scene is a NARRATION line followed by a CHOOSE line with one choice. Its flag F_YES
        // must come back on the choose request. The top-heart user id 9 must come back on the
        // profile intent.
        String init = "{\"event\": {\"id\": \"e1\"}, \"can_talk\": true, \"heart_lv\": 2, \"user_max_heart_username\": \"budi\","
                + " \"user_max_heart_id\": \"9\", \"line\": [" + line("NARRATION", "Halo", "") + ","
                + line("CHOOSE", "Mau ikut?", "{\"id\": \"c1\", \"text\": \"Ya\", \"flag\": \"F_YES\"}") + "]}";
        // Each key pairs a method and path with the JSON returned for it. choose answers with one
        // NPC_DIALOG line nested under talk, while talk answers with a bare line list holding one
        // NARRATION line.
        backend = StubBackend.start("{\"GET data/manra/npc_talk/init\": " + init + ","
                + " \"POST data/manra/npc_talk/choose\": {\"talk\": {\"line\": [" + line("NPC_DIALOG", "Ayo!", "") + "]}},"
                + " \"POST data/manra/npc_talk/talk\": {\"line\": [" + line("NARRATION", "Dia tersenyum", "") + "]}}");
        // Bound before the activity is built, so the init request the activity sends on setup
        // reaches this backend.
        backend.useForApp(app);
        Intent intent = new Intent(app, ExploreCharTalkActivity.class).putExtra("id_manra_npc", "3").putExtra("name", "Rin");
        ExploreCharTalkActivity a = Robolectric.buildActivity(ExploreCharTalkActivity.class, intent).setup().get();
        // Two separate waits: the first shows the init request went out, the second that its
        // answer was applied to the screen.
        StubBackend.await(() -> backend.last("data/manra/npc_talk/init") != null);
        StubBackend.await(() -> a.findViewById(R.id.labelUsername).getVisibility() == View.VISIBLE);
        assertEquals("Rin", ((TextView) a.findViewById(R.id.lbHeader)).getText().toString());
        // The id_manra_npc intent extra is expected as a query parameter of init.
        assertEquals("3", backend.last("data/manra/npc_talk/init").query.get("id_manra_npc"));

        // The top-heart user's name opens that user's profile.
        a.findViewById(R.id.labelUsername).performClick();
        // getNextStartedActivity removes the intent it returns, so it is read once and kept in a
        // local.
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("9", profile.getStringExtra("id_user"));

        // Past the narration, the choice line offers its choice; taking it sends its flag.
        View root = a.findViewById(R.id.rootView);
        // Up to six rounds, each advancing the main looper by 3 seconds and then tapping the root.
        // The loop stops as soon as a visible choice exists, and the assertion below fails if six
        // rounds were not enough to get past the narration.
        for (int i = 0; i < 6 && firstChoice(root) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            root.performClick();
        }
        assertNotNull(firstChoice(root));
        firstChoice(root).performClick();
        // The clock is advanced inside the poll so that any delayed work between the tap and the
        // request can run.
        StubBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return backend.last("data/manra/npc_talk/choose") != null;
        });
        assertEquals("F_YES", backend.last("data/manra/npc_talk/choose").fields.get("flag"));
        // The event id e1 from the init answer is sent back under id_manra_user_npc_event.
        assertEquals("e1", backend.last("data/manra/npc_talk/choose").fields.get("id_manra_user_npc_event"));

        // Once every line is shown, the talk button sends free text.
        StubBackend.await(() -> {
            // Keeps advancing and tapping through the NPC_DIALOG line from the choose answer until
            // the fab appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            root.performClick();
            return a.findViewById(R.id.fab).getVisibility() == View.VISIBLE;
        });
        a.findViewById(R.id.fab).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edComment)).setText("kamu suka apa?");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        StubBackend.await(() -> backend.last("data/manra/npc_talk/talk") != null);
        assertEquals("kamu suka apa?", backend.last("data/manra/npc_talk/talk").fields.get("text"));
    }

    @Test
    public void theTalkButtonComesBackWhenATalkFails() throws Exception {
        // No talk answer in the data: the stand-in answers the talk with an error.
        backend = StubBackend.start("{\"GET data/manra/npc_talk/init\": {\"event\": {\"id\": \"e1\"}, \"can_talk\": true,"
                + " \"line\": [" + line("NARRATION", "Halo", "") + "]}}");
        backend.useForApp(app);
        Intent intent = new Intent(app, ExploreCharTalkActivity.class).putExtra("id_manra_npc", "3").putExtra("name", "Rin");
        ExploreCharTalkActivity a = Robolectric.buildActivity(ExploreCharTalkActivity.class, intent).setup().get();
        View fab = a.findViewById(R.id.fab);
        // With a single narration line and can_talk true, the fab is expected to show without any
        // taps.
        StubBackend.await(() -> fab.getVisibility() == View.VISIBLE);

        fab.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edComment)).setText("halo");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        // Passes only once the talk request was made and the fab is visible again after that
        // request failed.
        StubBackend.await(() -> backend.last("data/manra/npc_talk/talk") != null && fab.getVisibility() == View.VISIBLE);
    }
}
