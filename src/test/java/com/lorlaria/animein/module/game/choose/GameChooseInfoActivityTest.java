/*
 * Checks the reader-facing info screen for a story. It loads the story and the user's chapter list
 * from a stub backend, shows the title and the joined genres, and lets the play button start the
 * game only for a chapter that can be played. Chapter rows carry a status such as DONE, PLAY or
 * TIME, and tapping a TIME row shows its note in a GlobalAskModal.
 */
package com.lorlaria.animein.module.game.choose;

import static com.lorlaria.animein.module.game.choose.ChooseKit.backend;
import static com.lorlaria.animein.module.game.choose.ChooseKit.click;
import static com.lorlaria.animein.module.game.choose.ChooseKit.count;
import static com.lorlaria.animein.module.game.choose.ChooseKit.idle;
import static com.lorlaria.animein.module.game.choose.ChooseKit.row;
import static com.lorlaria.animein.module.game.choose.ChooseKit.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.modal.GlobalAskModal;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameChooseInfoActivityTest {
    private StubBackend b;

    @After
    public void tearDown() throws Exception {
        b.close();
    }

    @Test
    public void infoShowsChaptersAndPlaysOnlyAPlayableOne() throws Exception {
        b = backend("{\"GET data/manra/version/status\": {\"manra\": {\"id\": \"5\"}, \"version\": {\"title\": \"Hujan Senja\","
                + " \"status\": \"published\"}, \"genres\": [{\"id\": \"1\", \"name\": \"Drama\"}, {\"id\": \"2\", \"name\": \"Misteri\"}]},"
                + " \"GET data/manra/chapter/list_user\": {\"chapters\": [{\"id\": \"11\", \"title\": \"Bab 1\", \"status\": \"DONE\"},"
                + " {\"id\": \"12\", \"title\": \"Bab 2\", \"status\": \"PLAY\"}, {\"id\": \"13\", \"title\": \"Bab 3\", \"status\": \"TIME\","
                + " \"note\": \"Dibuka jam 20:00\"}]}}");
        GameChooseInfoActivity a = Robolectric.buildActivity(GameChooseInfoActivity.class,
                new Intent().putExtra("id_manra", "5")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv);
        ChooseKit.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);

        // The user chapter list is asked for with the status of the loaded version, here
        // published.
        assertEquals("published", b.last("data/manra/chapter/list_user").query.get("status"));
        assertEquals("Hujan Senja", ((TextView) a.findViewById(R.id.lbTitle)).getText().toString());
        // Genre names are joined with a comma and a space.
        assertEquals("Drama, Misteri", ((TextView) a.findViewById(R.id.lbGenre)).getText().toString());
        TextView btnPlay = a.findViewById(R.id.btnPlay);
        // Before any row is tapped the button reads Ulang Cerita, and clicking it starts no
        // activity.
        assertEquals("Ulang Cerita", btnPlay.getText().toString());
        ShadowActivity sa = shadowOf(a);
        btnPlay.performClick();
        assertNull(sa.getNextStartedActivity());

        // Row 2 is the TIME chapter; its note is shown in the modal, which is closed with Okhay.
        row(rv, 2).performClick();
        GlobalAskModal ask = (GlobalAskModal) ChooseKit.dialog();
        assertTrue(ask.isShowing());
        assertTrue(shown(ask.getWindow().getDecorView()).contains("Dibuka jam 20:00"));
        click(ask.getWindow().getDecorView(), "Okhay");

        // Selecting the PLAY chapter changes the label to Lanjut Cerita, and play then starts
        // GameChooseActivity with the story id.
        row(rv, 1).performClick();
        assertEquals("Lanjut Cerita", btnPlay.getText().toString());
        btnPlay.performClick();
        Intent play = sa.getNextStartedActivity();
        assertEquals(GameChooseActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("5", play.getStringExtra("id_manra"));
        // Only one status load happened, so choosing rows and playing do not reload the story.
        assertEquals(1, count(b, "data/manra/version/status"));
    }

    @Test
    public void playDoesNothingWhenTheStoryHasNoChapters() throws Exception {
        b = backend("{\"GET data/manra/version/status\": {\"manra\": {\"id\": \"5\"}, \"version\": {\"title\": \"Hujan Senja\","
                + " \"status\": \"published\"}}, \"GET data/manra/chapter/list_user\": {\"chapters\": []}}");
        GameChooseInfoActivity a = Robolectric.buildActivity(GameChooseInfoActivity.class,
                new Intent().putExtra("id_manra", "5")).setup().get();
        // With an empty chapter list play must start nothing; idle(100) lets the reply be handled
        // before the click.
        ChooseKit.await(() -> b.last("data/manra/chapter/list_user") != null);
        idle(100);
        a.findViewById(R.id.btnPlay).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
