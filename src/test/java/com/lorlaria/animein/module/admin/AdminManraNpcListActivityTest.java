/*
 * Drives AdminManraNpcListActivity as a logged-in admin against a StubBackend whose NPC list holds
 * Sakura (id 2, active) and Hinata (id 3, inactive). Tests go through an NPC's menu dialog to its
 * profile form, pose list and scene list. For each save they check the form fields and file parts
 * that the backend recorded. AdminKit's helpers let fake time pass so that dialogs, toasts and
 * posted network answers come through. Tests wait on a count of list requests because a successful
 * save is followed by a reload of that list.
 */
package com.lorlaria.animein.module.admin;

import static com.lorlaria.animein.module.admin.AdminKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The NPC list that the profile tab's admin "AI" entry opens (no extras), and the NPC dialogs it hosts. */
@RunWith(RobolectricTestRunner.class)
public class AdminManraNpcListActivityTest {

    /**
     * A "key": value entry spliced into every backend. One NPC is active and one inactive, so an
     * edit can show that key_status is kept from what was loaded.
     */
    private static final String NPCS = "\"GET data/admin/manra_npc/list\": {\"list\": ["
            + "{\"id\": \"2\", \"name\": \"Sakura\", \"name_full\": \"Sakura Haruno\", \"key_status\": \"active\"},"
            + " {\"id\": \"3\", \"name\": \"Hinata\", \"name_full\": \"Hinata Hyuga\", \"key_status\": \"inactive\"}]}";

    /**
     * Application context that holds the admin session and is bound to the backend.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private AdminManraNpcListActivity activity;
    private RecyclerView npcs;

    /**
     * The admin session must be stored before any activity is built.
     */
    @Before
    public void login() {
        loginAsAdmin(ctx);
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * json must be one or more comma-separated "key": value entries without braces, since it is
     * wrapped together with NPCS into one object.
     */
    private void open(String json) throws Exception {
        backend = StubBackend.start("{" + NPCS + ", " + json + "}");
        backend.useForApp(ctx);
        activity = Robolectric.buildActivity(AdminManraNpcListActivity.class).setup().get();
        npcs = activity.findViewById(R.id.listItem);
        // Both NPCs in the adapter show that the first list answer has been bound.
        until(() -> npcs.getAdapter().getItemCount() == 2);
    }

    /** Opens an NPC's menu and takes one of its entries. */
    private Dialog menu(int npc, int entry) {
        // Tapping a row opens the NPC menu dialog, and the entry opens a second dialog; dialog()
        // lets 32 ms pass before taking the latest one.
        tap(npcs, npc, false);
        dialog().findViewById(entry).performClick();
        return dialog();
    }

    /** Answers the picture picker with an image the stand-in can receive. */
    private void pickImage() {
        pickImage(new ByteArrayInputStream(new byte[]{1, 2, 3}));
    }

    /** Answers the picture picker with an image of the given content. */
    private void pickImage(InputStream content) {
        // The Uri names one of the app's own drawables, but the shadow content resolver returns
        // the registered stream for it instead of the resource.
        Uri image = Uri.parse("android.resource://com.lorlaria.animein/" + R.drawable.bg_episode);
        shadowOf(activity.getContentResolver()).registerInputStream(image, content);
        // Must follow the tap that launches the picker, since it takes the next activity started
        // for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /**
     * Covers the create form with its picture check, then an edit of an existing NPC without a new
     * picture.
     */
    @Test
    public void anNpcIsCreatedWithAPictureAndEdited() throws Exception {
        open("\"POST data/admin/manra_editor_npc/save\": {\"message\": \"NPC disimpan\"}");
        layout(npcs);
        // The row label is built as name followed by the full name in parentheses.
        assertEquals("Sakura (Sakura Haruno)", ((TextView) npcs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lbName)).getText().toString());

        activity.findViewById(R.id.btnNew).performClick();
        Dialog form = dialog();
        form.findViewById(R.id.btnSave).performClick();
        // Saving before a picture is chosen is refused with a toast.
        assertEquals("NPC harus ada foto", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.contentImage).performClick();
        pickImage();
        // The placeholder is hidden once a picture has been picked.
        assertEquals(View.GONE, form.findViewById(R.id.imagePlaceholder).getVisibility());
        type(form, R.id.edName, "Ino");
        type(form, R.id.edNameFull, "Ino Yamanaka");
        ((Switch) form.findViewById(R.id.swStatus)).setChecked(true);
        form.findViewById(R.id.btnSave).performClick();
        // The second NPC list request is the reload that follows a successful save.
        until(() -> count(backend, "manra_npc/list") == 2);
        StubBackend.Req req = backend.last("data/admin/manra_editor_npc/save");
        // A new NPC is sent without an id; the switch sets status active, and the picture travels
        // as a file part named image.
        assertNull(req.fields.get("id"));
        assertEquals("Ino", req.fields.get("name"));
        assertEquals("Ino Yamanaka", req.fields.get("name_full"));
        assertEquals("active", req.fields.get("key_status"));
        assertEquals("[image]", req.files.toString());
        assertEquals("NPC disimpan", ShadowToast.getTextOfLatestToast());

        // Hinata's profile form opens already filled with her stored fields.
        form = menu(1, R.id.btnMenuProfile);
        assertEquals("Hinata", ((EditText) form.findViewById(R.id.edName)).getText().toString());
        type(form, R.id.edName, "Hina");
        form.findViewById(R.id.btnSave).performClick();
        until(() -> count(backend, "manra_npc/list") == 3);
        req = backend.last("data/admin/manra_editor_npc/save");
        assertEquals("3", req.fields.get("id"));
        assertEquals("Hina", req.fields.get("name"));
        // Status stays inactive as loaded, and no file is sent because no new picture was picked.
        assertEquals("inactive", req.fields.get("key_status"));
        assertTrue(req.files.isEmpty());
    }

    @Test
    public void posesAreCreatedWithAPictureRenamedAndDeactivated() throws Exception {
        // Two poses are served for Sakura; the save answer only needs a message.
        open("\"GET data/admin/manra_npc/list_pose\": {\"list\": [{\"id\": \"51\", \"name\": \"senyum\"}, {\"id\": \"52\", \"name\": \"marah\"}]},"
                + " \"POST data/admin/manra_editor_npc/save_pose\": {\"message\": \"Pose disimpan\"}");
        menu(0, R.id.btnMenuPose);
        RecyclerView poses = activity.findViewById(R.id.rvPose);
        // The adapter holds one more row than the two poses; that last row, index 2, starts a new
        // pose.
        until(() -> poses.getAdapter().getItemCount() == 3);
        // The pose list is asked for with NPC 2 and the active status only.
        assertEquals("2", backend.last("data/admin/manra_npc/list_pose").query.get("id_manra_npc"));
        assertEquals("active", backend.last("data/admin/manra_npc/list_pose").query.get("key_status"));
        assertEquals("Pose Sakura", ((TextView) activity.findViewById(R.id.lbPoseNpc)).getText().toString());

        tap(poses, 2, false);
        Dialog name = dialog();
        name.findViewById(R.id.btnSave).performClick();
        // An empty name is refused first.
        assertEquals("Nama Pose Hanya Boleh Huruf dan Angka", ShadowToast.getTextOfLatestToast());
        type(name, R.id.edName, "Senyum");
        name.findViewById(R.id.btnSave).performClick();
        // "Senyum" differs from the stored "senyum" only in case, yet the test expects it to be
        // refused as a duplicate.
        assertEquals("Nama Pose Sudah Ada", ShadowToast.getTextOfLatestToast());
        type(name, R.id.edName, "lari");
        name.findViewById(R.id.btnSave).performClick();
        // Time lets the accepted name dialog close and the picture picker launch before pickImage
        // takes its intent.
        idle(32);
        pickImage();
        // The pose is sent only after the picture arrives, then the pose list is reloaded, making
        // a second request.
        until(() -> count(backend, "list_pose") == 2);
        StubBackend.Req req = backend.last("data/admin/manra_editor_npc/save_pose");
        assertNull(req.fields.get("id"));
        assertEquals("2", req.fields.get("id_manra_npc"));
        assertEquals("lari", req.fields.get("name"));
        assertEquals("active", req.fields.get("key_status"));
        assertEquals("[image]", req.files.toString());

        // A long press on an existing pose (52, "marah") opens the rename dialog instead of the
        // create flow.
        tap(poses, 1, true);
        name = dialog();
        type(name, R.id.edName, "kesal");
        name.findViewById(R.id.btnSave).performClick();
        until(() -> count(backend, "list_pose") == 3);
        req = backend.last("data/admin/manra_editor_npc/save_pose");
        assertEquals("52", req.fields.get("id"));
        assertEquals("kesal", req.fields.get("name"));
        // A rename sends the pose id and new name without a file.
        assertTrue(req.files.isEmpty());

        tap(poses, 0, true);
        // Delete is sent as a save_pose that sets status inactive, not as a separate delete call.
        dialog().findViewById(R.id.btnDelete).performClick();
        until(() -> count(backend, "list_pose") == 4);
        req = backend.last("data/admin/manra_editor_npc/save_pose");
        assertEquals("51", req.fields.get("id"));
        assertEquals("inactive", req.fields.get("key_status"));
    }

    @Test
    public void picturesThatCannotBeReadAreReportedAndNothingIsSent() throws Exception {
        open("\"GET data/admin/manra_npc/list_pose\": {\"list\": [{\"id\": \"51\", \"name\": \"senyum\"}]}");
        // Every read throws, so any attempt to load the picked picture fails.
        InputStream unreadable = new InputStream() {
            @Override public int read() throws IOException {
                throw new IOException("gone");
            }
        };

        activity.findViewById(R.id.btnNew).performClick();
        Dialog form = dialog();
        form.findViewById(R.id.contentImage).performClick();
        pickImage(unreadable);
        type(form, R.id.edName, "Ino");
        // For the NPC form the read failure shows up at save time.
        form.findViewById(R.id.btnSave).performClick();
        idle(32);
        assertEquals("Gagal membaca foto", ShadowToast.getTextOfLatestToast());
        // The form stays open and no save is sent, so the admin can pick again.
        assertTrue(form.isShowing());
        assertEquals(0, count(backend, "manra_editor_npc/save"));
        // Closing the form leaves the NPC menu dialogs as the latest ones for the next steps.
        form.dismiss();

        menu(0, R.id.btnMenuPose);
        RecyclerView poses = activity.findViewById(R.id.rvPose);
        // One pose plus the add row gives two rows; index 1 is the add row.
        until(() -> poses.getAdapter().getItemCount() == 2);
        tap(poses, 1, false);
        Dialog name = dialog();
        type(name, R.id.edName, "lari");
        name.findViewById(R.id.btnSave).performClick();
        idle(32);
        pickImage(unreadable);
        idle(32);
        // For a pose the failure comes right after the pick, with a different toast, and nothing
        // is sent.
        assertEquals("Maaf gagal ambil gambar, coba hubungi admin ya", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(backend, "save_pose"));
    }

    @Test
    public void scenesAreCreatedEditedAndOpenedInTheLineEditor() throws Exception {
        // One scene with heart level 6 and status active, so an edit can show both carried
        // through.
        open("\"GET data/admin/manra_npc/list_scene\": {\"list\": [{\"id\": \"41\", \"id_manra_npc\": \"2\", \"title\": \"Pertemuan\","
                + " \"time_slot\": \"SORE\", \"heart_lv\": \"6\", \"key_status\": \"active\"}]},"
                + " \"POST data/admin/manra_editor_npc_scene/save\": {\"message\": \"Scene disimpan\"}");
        menu(0, R.id.btnMenuScene);
        // Index 1 is the row after the single scene, which starts a new scene.
        pickInDialog(backend, "data/admin/manra_npc/list_scene", 1);
        StubBackend.Req list = backend.last("data/admin/manra_npc/list_scene");
        assertEquals("2", list.query.get("id_manra_npc"));
        // The scene list is paged: page 1 with 20 per page.
        assertEquals("1", list.query.get("page"));
        assertEquals("20", list.query.get("limit"));

        Dialog scene = dialog();
        // Delete is hidden while the scene is new.
        assertEquals(View.GONE, scene.findViewById(R.id.btnDelete).getVisibility());
        type(scene, R.id.edTitle, "Kencan");
        ((Spinner) scene.findViewById(R.id.spTime)).setSelection(3);
        scene.findViewById(R.id.btnSave).performClick();
        until(() -> count(backend, "list_scene") == 2);
        StubBackend.Req req = backend.last("data/admin/manra_editor_npc_scene/save");
        assertNull(req.fields.get("id"));
        assertEquals("2", req.fields.get("id_manra_npc"));
        assertEquals("Kencan", req.fields.get("title"));
        // Time spinner position 3 gives MALAM; a new scene is sent with heart level 0 and status
        // draft.
        assertEquals("MALAM", req.fields.get("time_slot"));
        assertEquals("0", req.fields.get("heart_lv"));
        assertEquals("draft", req.fields.get("key_status"));

        // The list opens again; a stored heart level 6 comes back as 6.
        RecyclerView scenes = dialog().findViewById(R.id.listItem);
        until(() -> scenes.getAdapter().getItemCount() == 2);
        layout(scenes);
        // The edit button on a row opens the scene form, while a tap on the row itself opens the
        // line editor.
        scenes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnEdit).performClick();
        scene = dialog();
        // Spinner position matches the level, so a stored level 6 selects position 6.
        assertEquals(6, ((Spinner) scene.findViewById(R.id.spHeart)).getSelectedItemPosition());
        scene.findViewById(R.id.btnSave).performClick();
        until(() -> count(backend, "list_scene") == 3);
        req = backend.last("data/admin/manra_editor_npc_scene/save");
        assertEquals("41", req.fields.get("id"));
        assertEquals("6", req.fields.get("heart_lv"));
        // Saving an unchanged scene keeps its id, level and active status.
        assertEquals("active", req.fields.get("key_status"));

        RecyclerView again = dialog().findViewById(R.id.listItem);
        until(() -> again.getAdapter().getItemCount() == 2);
        // Tapping the scene row itself, not its edit button, starts the line editor.
        tap(again, 0, false);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdminManraNpcSceneActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("41", editor.getStringExtra("id_manra_npc_scene"));
        // The editor gets both the scene id and the NPC id as string extras.
        assertEquals("2", editor.getStringExtra("id_manra_npc"));
    }
}
