/*
 * Drives AdminManraNpcSceneActivity, opened for scene 4 of NPC 2, against a StubBackend. Loaded
 * lines fill the rvLine list, a tapped line fills the editor and its preview, and edits go to
 * save_line as form fields, plus a file part when a background was picked. Choreographer frames
 * are paused and advanced in 16 ms steps through AdminKit's until and idle. The helpers act as the
 * admin does: they tap text in the preview to edit a bubble, choose a type from the popup menu,
 * answer the background picker, and save and then wait for the request.
 */
package com.lorlaria.animein.module.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lorlaria.animein.module.admin.AdminKit.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

/** The NPC scene line editor, opened as AdminManraNpcListActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class AdminManraNpcSceneActivityTest {

    /**
     * Three lines of scene 4 in sequence order: a narration that requires one flag, a dialog line
     * for Sakura in pose 51, and a choice line with one option; tests expect image_bg to come back
     * as the backend's base URL followed by bg.png.
     */
    private static final String LINES = "\"GET data/admin/manra_npc/list_scene_line\": {\"list\": ["
            + "{\"id\": \"31\", \"id_manra_npc_scene\": \"4\", \"sequence\": 1, \"type\": \"NARRATION\", \"text\": \"Pagi hari\","
            + " \"image_bg\": \"{{BASE}}bg.png\", \"flag_required\": [\"pernah_ketemu\"]},"
            + "{\"id\": \"32\", \"id_manra_npc_scene\": \"4\", \"sequence\": 2, \"type\": \"NPC_DIALOG\", \"text\": \"Halo\","
            + " \"image_bg\": \"{{BASE}}bg.png\", \"id_manra_npc_pose\": \"51\", \"npc_id\": \"2\", \"npc_name\": \"Sakura\"},"
            + "{\"id\": \"33\", \"id_manra_npc_scene\": \"4\", \"sequence\": 3, \"type\": \"CHOOSE\", \"text\": \"\","
            + " \"image_bg\": \"{{BASE}}bg.png\", \"choose_list\": [{\"id\": 8, \"text\": \"Ya\", \"flag\": \"setuju\", \"affection_point\": 2}]}]}";
    /**
     * Two poses with images, for tests that show a pose in the preview.
     */
    private static final String POSES = "\"GET data/admin/manra_npc/list_pose\": {\"list\": ["
            + "{\"id\": \"51\", \"name\": \"senyum\", \"image\": \"{{BASE}}p51.png\"}, {\"id\": \"52\", \"name\": \"marah\", \"image\": \"{{BASE}}p52.png\"}]}";
    /**
     * The save_line answer; the test reads only its message toast.
     */
    private static final String SAVE = "\"POST data/admin/manra_editor_npc_scene/save_line\": {\"id\": \"31\", \"sequence\": 1,"
            + " \"image_bg\": \"bg2.png\", \"type\": \"NARRATION\", \"message\": \"Line disimpan\"}";

    /**
     * Application context that holds the admin session and is bound to the backend.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private AdminManraNpcSceneActivity activity;

    /**
     * The admin session must be stored before the activity is built.
     */
    @Before
    public void login() {
        loginAsAdmin(ctx);
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    private void open(String json) throws Exception {
        // Frames come only as fake time passes: a shown choice pulses for ever.
        ShadowChoreographer.setPaused(true);
        // Each frame is 16 ms after the last, matching the 16 ms steps that until and idle let
        // pass.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        backend = StubBackend.start("{" + json + "}");
        backend.useForApp(ctx);
        Intent intent = new Intent(ctx, AdminManraNpcSceneActivity.class);
        // Extras as AdminManraNpcListActivity sends them when a scene row is tapped.
        intent.putExtra("id_manra_npc_scene", "4");
        intent.putExtra("id_manra_npc", "2");
        activity = Robolectric.buildActivity(AdminManraNpcSceneActivity.class, intent).setup().get();
        // The adapter shows one row more than the loaded lines, and an empty scene still shows
        // two, so more than one row means the answer has been bound in both cases.
        until(() -> backend.last("data/admin/manra_npc/list_scene_line") != null && lines().getAdapter().getItemCount() > 1);
        // Laying out creates the row view holders that tap looks up by position.
        layout(lines());
    }

    private RecyclerView lines() {
        return activity.findViewById(R.id.rvLine);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * True only for VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Calls the popup's listener directly with the chosen menu item, without showing or tapping
     * the menu.
     */
    private void pickType(int itemId) {
        activity.findViewById(R.id.btnEditorType).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** Taps the shown text in the preview (its nearest tappable ancestor), as the admin does. */
    private void tapText(String text) {
        // A second of frames lets preview animations finish, since all() collects only views that
        // are shown.
        idle(1000);
        for (TextView v : all(activity.findViewById(R.id.contentDialog), TextView.class, new java.util.ArrayList<>())) {
            // contentEquals compares the CharSequence directly, so styled text matches without a
            // toString.
            if (!text.contentEquals(v.getText())) continue;
            View c = v;
            while (!c.hasOnClickListeners()) c = (View) c.getParent();
            // The click goes to the nearest ancestor with a listener, so some ancestor of the
            // matched text must have one.
            c.performClick();
            return;
        }
        throw new AssertionError("not shown: " + text);
    }

    /**
     * Opens the bubble's edit dialog, types the text and sends it.
     */
    private void typeInBubble(String shown, String text) {
        tapText(shown);
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.edComment)).setText(text);
        edit.findViewById(R.id.btnSend).performClick();
        // Lets the edit dialog close before the caller goes on.
        dialog();
    }

    /** Picks a background through the editor's picker; its content is what the picker gives. */
    private void pickBackground(InputStream content) {
        // The editor's background button must launch the picker before its intent can be taken.
        activity.findViewById(R.id.btnEditorBG).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri bg = Uri.parse("android.resource://com.lorlaria.animein/" + R.drawable.bg_episode);
        shadowOf(activity.getContentResolver()).registerInputStream(bg, content);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(bg));
    }

    /**
     * Counts requests before the click so that the wait notices the new one.
     */
    private StubBackend.Req save() {
        int before = backend.requests().size();
        activity.findViewById(R.id.btnSave).performClick();
        // The save button is hidden again once the line is saved, which marks the end of the save.
        until(() -> backend.requests().size() > before && !shown(R.id.btnSave));
        // Returns the latest save_line request, so a caller reads the one this click produced.
        return backend.last("data/admin/manra_editor_npc_scene/save_line");
    }

    @Test
    public void loadsLinesEditsNarrationTextAndSaves() throws Exception {
        open(LINES + ", " + SAVE);
        StubBackend.Req list = backend.last("data/admin/manra_npc/list_scene_line");
        assertEquals("4", list.query.get("id_manra_npc_scene"));
        // Lines are asked for by scene id with the active status only.
        assertEquals("active", list.query.get("key_status"));
        assertEquals(4, lines().getAdapter().getItemCount());
        // The first line is selected on load, so the editor shows the narration type.
        assertEquals("Narasi", text(R.id.lbEditorType));
        // Nothing has changed yet, so the save button stays hidden.
        assertTrue(!shown(R.id.btnSave));

        typeInBubble("Pagi hari", "Sore hari");
        assertTrue(shown(R.id.btnSave));

        StubBackend.Req req = save();
        assertEquals("31", req.fields.get("id"));
        assertEquals("NARRATION", req.fields.get("type"));
        assertEquals("Sore hari", req.fields.get("text"));
        assertEquals("4", req.fields.get("id_manra_npc_scene"));
        // The loaded background URL is sent back unchanged when no new background was picked.
        assertEquals(backend.baseUrl() + "bg.png", req.fields.get("image_bg"));
        assertEquals("[\"pernah_ketemu\"]", req.fields.get("flag_required"));
        // Required flags and choices are sent as JSON array strings; a narration has no choices,
        // so "[]".
        assertEquals("[]", req.fields.get("choose_items"));
        assertEquals("Line disimpan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typeNpcPoseAndFlagsAreEditedAndSaved() throws Exception {
        // The pose list key maps to two answers: Sakura's single pose first, then Hinata's two
        // poses after the NPC changes.
        open(LINES + ", " + SAVE + ", \"GET data/admin/manra_npc/list_pose\": [{\"list\": [{\"id\": \"51\", \"name\": \"senyum\"}]},"
                + " {\"list\": [{\"id\": \"61\", \"name\": \"diam\"}, {\"id\": \"62\", \"name\": \"lari\"}]}],"
                + " \"GET data/admin/manra_npc/list\": {\"list\": [{\"id\": \"2\", \"name\": \"Sakura\"}, {\"id\": \"3\", \"name\": \"Hinata\"}]},"
                + " \"GET data/admin/manra_npc/list_flag\": {\"list\": [{\"flag\": \"f1\"}, {\"flag\": \"f2\"}]}");
        // Row 1 is the dialog line, whose NPC causes a pose list request.
        tap(lines(), 1, false);
        until(() -> backend.last("data/admin/manra_npc/list_pose") != null);
        assertEquals("Sakura", text(R.id.lbEditorNpc));
        assertEquals("NPC Dialog", text(R.id.lbEditorType));

        pickType(R.id.menuNpcAction);
        assertEquals("NPC Action", text(R.id.lbEditorType));
        // After the type switch the bubble shows the prompt text, which the test taps to write the
        // action.
        typeInBubble("Tekan disini untuk membuat dialog...", "tersenyum");

        activity.findViewById(R.id.btnEditorNpc).performClick();
        pickInDialog(backend, "data/admin/manra_npc/list", 1);
        until(() -> text(R.id.lbEditorNpc).equals("Hinata"));
        // The second pose request is for Hinata (id 3).
        assertEquals("3", backend.last("data/admin/manra_npc/list_pose").query.get("id_manra_npc"));
        // Pose row 1 is "lari", id 62.
        tap(activity.findViewById(R.id.rvNpcPose), 1, false);

        RecyclerView flags = activity.findViewById(R.id.rvFlag);
        for (int f = 0; f < 2; f++) {
            // The last flag row adds a flag; each pass opens the flag picker and takes f1 and then
            // f2.
            tap(flags, flags.getAdapter().getItemCount() - 1, false);
            pickInDialog(backend, "data/admin/manra_npc/list_flag", f);
        }
        StubBackend.Req flagList = backend.last("data/admin/manra_npc/list_flag");
        // The flag list is asked for with NPC 2, the scene's NPC from the intent, even though
        // Hinata was picked just before.
        assertEquals("2", flagList.query.get("id_manra_npc"));
        assertEquals("1", flagList.query.get("page"));
        tap(flags, 0, false);
        // Tapping flag f1 and confirming removes it, leaving f2 and the add row.
        dialog().findViewById(R.id.btnYes).performClick();
        dialog();
        assertEquals(2, flags.getAdapter().getItemCount());

        StubBackend.Req req = save();
        assertEquals("NPC_ACTION", req.fields.get("type"));
        assertEquals("tersenyum", req.fields.get("text"));
        assertEquals("62", req.fields.get("id_manra_npc_pose"));
        // Only f2 is left as a required flag.
        assertEquals("[\"f2\"]", req.fields.get("flag_required"));
    }

    @Test
    public void choicesAreEditedAndACopiedLineIsPastedOverAnother() throws Exception {
        open(LINES + ", " + SAVE + ", " + POSES);
        // Row 2 is the choice line; the wait lets its preview settle before the text is read.
        tap(lines(), 2, false);
        idle(500);
        // Tapping the option text opens its edit dialog with text, flag and point fields.
        tapText("Ya");
        idle(500);
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.edComment)).setText("Tidak");
        ((EditText) edit.findViewById(R.id.edFlag)).setText("menolak");
        ((EditText) edit.findViewById(R.id.edPoint)).setText("3");
        edit.findViewById(R.id.btnSend).performClick();
        dialog();
        StubBackend.Req req = save();
        assertEquals("CHOOSE", req.fields.get("type"));
        // The option is sent with text, flag and affection_point only; the loaded id 8 does not
        // appear in it.
        assertEquals("[{\"text\":\"Tidak\",\"flag\":\"menolak\",\"affection_point\":3}]", req.fields.get("choose_items"));

        tap(lines(), 1, false);
        until(() -> backend.last("data/admin/manra_npc/list_pose") != null);
        // Copies the dialog line (32), then selects the narration line (31) and pastes over it.
        activity.findViewById(R.id.btnCopy).performClick();
        tap(lines(), 0, false);
        activity.findViewById(R.id.btnPaste).performClick();
        assertEquals("NPC Dialog", text(R.id.lbEditorType));
        // The paste brings over the type and NPC, while the line keeps its own id.
        assertEquals("Sakura", text(R.id.lbEditorNpc));
        typeInBubble("Tekan disini untuk membuat dialog...", "Hai");
        req = save();
        assertEquals("31", req.fields.get("id"));
        assertEquals("NPC_DIALOG", req.fields.get("type"));
        assertEquals("51", req.fields.get("id_manra_npc_pose"));
        assertEquals("[]", req.fields.get("flag_required"));
    }

    @Test
    public void anEmptySceneStartsANewLineThatIsSavedOnlyWithABackground() throws Exception {
        // No lines, one NPC without poses, and an empty pose list.
        open("\"GET data/admin/manra_npc/list_scene_line\": {\"list\": []}, " + SAVE
                + ", \"GET data/admin/manra_npc/list\": {\"list\": [{\"id\": \"3\", \"name\": \"Hinata\"}]},"
                + " \"GET data/admin/manra_npc/list_pose\": {\"list\": []}");
        // Even with no lines two rows show; the editor starts a new unsaved line, so save is
        // offered at once.
        assertEquals(2, lines().getAdapter().getItemCount());
        assertTrue(shown(R.id.btnSave));
        activity.findViewById(R.id.btnDiscard).performClick();
        dialog().findViewById(R.id.btnYes).performClick();
        idle(32);
        // Discarding a new line has nothing to restore, so only a toast appears.
        assertEquals("Tidak ada yang bisa dibatalkan", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnSave).performClick();
        // Saving without a background shows the message in labelInternet and sends nothing.
        assertEquals("Harus ada gambar background", text(R.id.labelInternet));
        assertTrue(shown(R.id.labelInternet));
        assertNull(backend.last("data/admin/manra_editor_npc_scene/save_line"));

        // An NPC without active poses is picked without a crash and named in the editor.
        pickType(R.id.menuNpcDialog);
        activity.findViewById(R.id.btnEditorNpc).performClick();
        // NPC row 0 is Hinata, whose pose list is empty.
        pickInDialog(backend, "data/admin/manra_npc/list", 0);
        until(() -> text(R.id.lbEditorNpc).equals("Hinata"));

        activity.findViewById(R.id.btnEditorBG).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        Uri bg = Uri.parse("android.resource://com.lorlaria.animein/" + R.drawable.bg_episode);
        shadowOf(activity.getContentResolver()).registerInputStream(bg, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // The bytes are registered for the chosen Uri before the picker's result is delivered.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(bg));
        StubBackend.Req req = save();
        assertNull(req.fields.get("id"));
        assertEquals("NPC_DIALOG", req.fields.get("type"));
        // A new line is sent without an id, and the background travels as a file part named
        // image_bg_file.
        assertEquals("[image_bg_file]", req.files.toString());
    }

    @Test
    public void aBackgroundPickedForDiscardedEditsIsNotSavedLater() throws Exception {
        open(LINES + ", " + SAVE);
        // Picking a background marks the line as changed, so save appears.
        pickBackground(new ByteArrayInputStream(new byte[]{1, 2, 3}));
        assertTrue(shown(R.id.btnSave));
        activity.findViewById(R.id.btnDiscard).performClick();
        dialog().findViewById(R.id.btnYes).performClick();
        idle(32);
        // Discard drops the picked background along with the other unsaved changes.
        assertTrue(!shown(R.id.btnSave));

        typeInBubble("Pagi hari", "Sore hari");
        StubBackend.Req req = save();
        assertEquals("Sore hari", req.fields.get("text"));
        assertEquals(backend.baseUrl() + "bg.png", req.fields.get("image_bg"));
        // The later save sends the loaded URL and no file, so the discarded pick is gone.
        assertTrue(req.files.isEmpty());
    }

    @Test
    public void aBackgroundThatCannotBeReadIsReportedAndNothingIsSent() throws Exception {
        open(LINES + ", " + SAVE);
        pickBackground(new InputStream() {
            @Override public int read() throws IOException {
                throw new IOException("gone");
            }
        });
        // Clicks save directly rather than through save(), since no request is expected to arrive.
        activity.findViewById(R.id.btnSave).performClick();
        idle(32);
        assertEquals("Maaf gagal ambil gambar, coba hubungi admin ya", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("data/admin/manra_editor_npc_scene/save_line"));
        // The save button stays shown, so the edit remains pending.
        assertTrue(shown(R.id.btnSave));
    }

    @Test
    public void aLineIsReorderedOrDeletedFromItsDialog() throws Exception {
        open(LINES + ", \"POST data/admin/manra_editor_npc_scene/edit_line_sequence\": {\"message\": \"Urutan diubah\"},"
                + " \"POST data/admin/manra_editor_npc_scene/delete_line\": {\"message\": \"Line dihapus\"}");
        tap(lines(), 1, true);
        Dialog line = dialog();
        assertEquals("2", ((EditText) line.findViewById(R.id.edSequence)).getText().toString());
        ((EditText) line.findViewById(R.id.edSequence)).setText("3");
        line.findViewById(R.id.btnSave).performClick();
        // A new sequence number is sent, then the line list is reloaded.
        until(() -> count(backend, "list_scene_line") == 2);
        StubBackend.Req req = backend.last("data/admin/manra_editor_npc_scene/edit_line_sequence");
        assertEquals("32", req.fields.get("id"));
        assertEquals("4", req.fields.get("id_manra_npc_scene"));
        assertEquals("3", req.fields.get("sequence"));
        assertEquals("Urutan diubah", ShadowToast.getTextOfLatestToast());

        tap(lines(), 0, true);
        // Delete is sent with the first line's id, 31, and is followed by another reload.
        dialog().findViewById(R.id.btnDelete).performClick();
        until(() -> count(backend, "list_scene_line") == 3);
        assertEquals("31", backend.last("data/admin/manra_editor_npc_scene/delete_line").fields.get("id"));
    }
}
