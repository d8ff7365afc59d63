/*
 * Drives the editor-mode info screen under Robolectric against a stub backend built from JSON that
 * maps "METHOD path" keys to canned replies. Each test opens the activity in MODE_EDITOR and uses
 * ChooseKit.await to wait for the asynchronous loads. It then clicks through the screen and its
 * dialogs and checks the views and the last request the backend recorded for a path. The backend
 * has to be running before the activity is built, and tearDown closes it after every test.
 */
package com.lorlaria.animein.module.game.choose;

import static com.lorlaria.animein.module.game.choose.ChooseKit.backend;
import static com.lorlaria.animein.module.game.choose.ChooseKit.count;
import static com.lorlaria.animein.module.game.choose.ChooseKit.dialog;
import static com.lorlaria.animein.module.game.choose.ChooseKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class GameChooseEditorInfoActivityTest {
    /**
     * Reply for the genre list; its two entries are the item count of 2 that the tests wait for in
     * the genre RecyclerView.
     */
    private static final String GENRES = "\"GET 3/2/explore/genre\": {\"genre\": [{\"id\": \"1\", \"name\": \"Drama\"}, {\"id\": \"2\", \"name\": \"Misteri\"}]}";
    /**
     * Replies for the story status and chapter list loads. The list shows a trailing row after the
     * chapters, so this single chapter gives a chapter list of two rows, as the second test's
     * await shows.
     */
    private static final String LOADED = "\"GET data/manra/version/status\": {\"manra\": {\"id\": \"5\"}, \"version\": {\"title\": \"Hujan Senja\","
            + " \"status\": \"draft\"}, \"genres\": [{\"id\": \"2\", \"name\": \"Misteri\"}]},"
            + " \"GET data/manra/chapter/list\": {\"chapters\": [{\"id\": \"11\", \"title\": \"Bab 1\", \"status\": \"PLAY\"}]}";
    /**
     * Assigned by open or directly by a test; tearDown closes it, so a test that never assigns it
     * fails in tearDown.
     */
    private StubBackend b;
    private GameChooseEditorInfoActivity a;

    @After
    public void tearDown() throws Exception {
        b.close();
    }

    /**
     * Starts the backend before the activity so the activity's first loads reach it. The mode
     * extra is added on top of whatever the caller passed: an id_manra to edit, or nothing to
     * create.
     */
    private void open(String json, Intent extras) throws Exception {
        b = backend(json);
        a = Robolectric.buildActivity(GameChooseEditorInfoActivity.class, extras.putExtra("mode", GameChooseEditorInfoActivity.MODE_EDITOR)).setup().get();
    }

    /**
     * Also reads EditText fields, since EditText extends TextView, as the edTitle check in the
     * second test relies on.
     */
    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void createsAManraAfterTheServerRefusesAnEmptyTitle() throws Exception {
        // The save reply is an array of two replies that the first and second sends get in turn:
        // first an error, then success with id 5.
        open("{" + GENRES + ", " + LOADED + ", \"POST data/manra/editor/save_manra\": [{\"error\": true, \"message\": \"Judul wajib diisi\"},"
                + " {\"message\": \"Manra dibuat\", \"id_manra\": \"5\"}]}", new Intent());
        // With no id_manra in the extras, the save dialog is already showing after setup, so no
        // click is needed to open it.
        Dialog modal = dialog();
        RecyclerView genres = modal.findViewById(R.id.rvGenre);
        ChooseKit.await(() -> genres.getAdapter().getItemCount() == 2);
        // A save with no poster chosen is stopped with a poster message that is already set when
        // the click returns.
        modal.findViewById(R.id.btnSave).performClick();
        assertEquals("Harap pilih gambar poster Manra", text(modal, R.id.labelMessage));

        // Registers bytes for the poster Uri so the content resolver can open it, then answers the
        // picker that the contentImage click started with that Uri.
        Uri poster = Uri.parse("android.resource://com.lorlaria.animein/" + R.drawable.chosee_char_def);
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(poster, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        modal.findViewById(R.id.contentImage).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(poster));
        modal.findViewById(R.id.btnSave).performClick();
        // The first stubbed reply is an error, so the dialog stays open and shows the server's
        // message; the title that was sent was empty.
        ChooseKit.await(() -> "Judul wajib diisi".equals(text(modal, R.id.labelMessage)));
        assertEquals("", b.last("data/manra/editor/save_manra").fields.get("title"));
        assertTrue(modal.isShowing());

        ((EditText) modal.findViewById(R.id.edTitle)).setText("Hujan Senja");
        // Row 1 is the second genre, id 2, which is later sent as genres[].
        row(genres, 1).performClick();
        modal.findViewById(R.id.btnSave).performClick();
        TextView title = a.findViewById(R.id.lbTitle);
        // The success reply with id 5 makes the screen reload: the status query carries that id,
        // and the chapter list is asked for with the loaded draft status.
        ChooseKit.await(() -> "Hujan Senja".contentEquals(title.getText()) && count(b, "data/manra/chapter/list") == 1);
        StubBackend.Req saved = b.last("data/manra/editor/save_manra");
        assertEquals("Hujan Senja", saved.fields.get("title"));
        assertEquals("2", saved.fields.get("genres[]"));
        // A new story sends no id_manra, and the poster goes as one file part named image.
        assertFalse(saved.fields.containsKey("id_manra"));
        assertEquals("[image]", saved.files.toString());
        assertEquals("5", b.last("data/manra/version/status").query.get("id_manra"));
        assertEquals("draft", b.last("data/manra/chapter/list").query.get("status"));
        assertEquals("Misteri", ((TextView) a.findViewById(R.id.lbGenre)).getText().toString());
    }

    @Test
    public void editsTheManraCreatesAChapterAndOpensTheEditors() throws Exception {
        // With id_manra 5 in the extras, the screen loads at once and every save names that story.
        open("{" + GENRES + ", " + LOADED + ", \"POST data/manra/editor/save_manra\": {\"message\": \"Tersimpan\", \"id_manra\": \"5\"},"
                + " \"POST data/manra/editor/save_chapter\": {\"id\": \"12\", \"message\": \"Chapter dibuat\"}}", new Intent().putExtra("id_manra", "5"));
        RecyclerView chapters = a.findViewById(R.id.rv);
        ChooseKit.await(() -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() == 2);

        a.findViewById(R.id.btnEdit).performClick();
        Dialog modal = dialog();
        assertEquals("Hujan Senja", text(modal, R.id.edTitle));
        ChooseKit.await(() -> ((RecyclerView) modal.findViewById(R.id.rvGenre)).getAdapter().getItemCount() == 2);
        ((EditText) modal.findViewById(R.id.edTitle)).setText("Hujan Malam");
        modal.findViewById(R.id.btnSave).performClick();
        // A second status request shows that the save reloaded the screen.
        ChooseKit.await(() -> count(b, "data/manra/version/status") == 2);
        StubBackend.Req saved = b.last("data/manra/editor/save_manra");
        assertEquals("5", saved.fields.get("id_manra"));
        assertEquals("Hujan Malam", saved.fields.get("title"));
        assertEquals("2", saved.fields.get("genres[]"));
        // No poster was picked in this edit, so no file part is sent.
        assertTrue(saved.files.isEmpty());

        ShadowActivity sa = shadowOf(a);
        // Row 1 is the trailing row after the single chapter, and it opens the new-chapter dialog.
        row(chapters, 1).performClick();
        Dialog chapter = dialog();
        ((EditText) chapter.findViewById(R.id.edTitle)).setText("Bab 2");
        ((EditText) chapter.findViewById(R.id.edTimeOpen)).setText("08:00");
        chapter.findViewById(R.id.btnSave).performClick();
        // Saving the chapter starts GameChooseEditorActivity with id 12 from the reply; the
        // request has no id because the chapter is new.
        ChooseKit.await(() -> sa.peekNextStartedActivity() != null);
        Intent editor = sa.getNextStartedActivity();
        assertEquals(GameChooseEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("12", editor.getStringExtra("id_manra_chapter"));
        StubBackend.Req created = b.last("data/manra/editor/save_chapter");
        assertEquals("Bab 2", created.fields.get("title"));
        assertEquals("08:00", created.fields.get("time_open"));
        assertFalse(created.fields.containsKey("id"));

        // btnEditorChapter opens the chapter chosen in the list, here still chapter 11.
        a.findViewById(R.id.btnEditorChapter).performClick();
        assertEquals("11", sa.getNextStartedActivity().getStringExtra("id_manra_chapter"));
        a.findViewById(R.id.btnEdit).performClick();
        // btnEditNpc in the edit dialog starts GameChooseNpcActivity for story 5.
        dialog().findViewById(R.id.btnEditNpc).performClick();
        ChooseKit.await(() -> sa.peekNextStartedActivity() != null);
        Intent npc = sa.getNextStartedActivity();
        assertEquals(GameChooseNpcActivity.class.getName(), npc.getComponent().getClassName());
        assertEquals("5", npc.getStringExtra("id_manra"));
    }

    @Test
    public void returningAfterTheChosenChapterWasDeletedOpensTheFirstChapter() throws Exception {
        // The chapter list reply is an array. The first load gets chapters 11 and 12, and the
        // reload after returning gets only chapter 11.
        b = backend("{\"GET data/manra/version/status\": {\"manra\": {\"id\": \"5\"}, \"version\": {\"title\": \"Hujan Senja\","
                + " \"status\": \"draft\"}}, \"GET data/manra/chapter/list\": [{\"chapters\": [{\"id\": \"11\", \"title\": \"Bab 1\"},"
                + " {\"id\": \"12\", \"title\": \"Bab 2\"}]}, {\"chapters\": [{\"id\": \"11\", \"title\": \"Bab 1\"}]}]}");
        ActivityController<GameChooseEditorInfoActivity> c = Robolectric.buildActivity(GameChooseEditorInfoActivity.class,
                new Intent().putExtra("mode", GameChooseEditorInfoActivity.MODE_EDITOR).putExtra("id_manra", "5")).setup();
        a = c.get();
        RecyclerView chapters = a.findViewById(R.id.rv);
        // Two chapters plus the trailing row make three items.
        ChooseKit.await(() -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() == 3);
        // Choosing row 1 selects chapter 12, which btnEditorChapter then opens.
        row(chapters, 1).performClick();
        a.findViewById(R.id.btnEditorChapter).performClick();
        ShadowActivity sa = shadowOf(a);
        assertEquals("12", sa.getNextStartedActivity().getStringExtra("id_manra_chapter"));

        // Sends the activity to the background and back. The restart reloads the chapter list,
        // whose second reply lacks chapter 12, so the editor button falls back to chapter 11.
        c.pause().stop().restart().start().resume();
        ChooseKit.await(() -> count(b, "data/manra/chapter/list") == 2 && chapters.getAdapter().getItemCount() == 2);
        a.findViewById(R.id.btnEditorChapter).performClick();
        assertEquals("11", sa.getNextStartedActivity().getStringExtra("id_manra_chapter"));
    }
}
