/*
 * Exercises the NPC editor screen for story 5: creating or picking an NPC, then managing its poses
 * in rvPose and saving them with or without an image. The pose list ends with an extra row that
 * opens a naming dialog for a new, unsaved pose. A long click on a row reopens that dialog to
 * rename or delete the pose. The tests check the fields and file parts of the last save request,
 * and that an image picked for one pose does not go out with another.
 */
package com.lorlaria.animein.module.game.choose;

import static com.lorlaria.animein.module.game.choose.ChooseKit.backend;
import static com.lorlaria.animein.module.game.choose.ChooseKit.click;
import static com.lorlaria.animein.module.game.choose.ChooseKit.dialog;
import static com.lorlaria.animein.module.game.choose.ChooseKit.idle;
import static com.lorlaria.animein.module.game.choose.ChooseKit.row;
import static com.lorlaria.animein.module.game.choose.ChooseKit.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.modal.GlobalAskModal;
import com.lorlaria.animein.module.game.choose.adapter.NpcPoseAdapter;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class GameChooseNpcActivityTest {
    private StubBackend b;
    private GameChooseNpcActivity a;
    private RecyclerView rvPose;

    @After
    public void tearDown() throws Exception {
        b.close();
    }

    private void open(String json) throws Exception {
        b = backend(json);
        a = Robolectric.buildActivity(GameChooseNpcActivity.class, new Intent().putExtra("id_manra", "5")).setup().get();
        rvPose = a.findViewById(R.id.rvPose);
    }

    /** Names a pose in the pose dialog and confirms with Simpan (or deletes it). */
    private void poseDialog(String name, int button) {
        // idle(100) gives the dialog's click handling time to finish before the caller asserts.
        Dialog d = dialog();
        if (name != null) ((EditText) d.findViewById(R.id.edName)).setText(name);
        d.findViewById(button).performClick();
        idle(100);
    }

    private NpcPoseAdapter poses() {
        return (NpcPoseAdapter) rvPose.getAdapter();
    }

    @Test
    public void createsAnNpcThenCreatesSavesAndRenamesAPose() throws Exception {
        open("{\"POST data/manra/editor/save_npc\": {\"message\": \"NPC disimpan\", \"id\": \"3\", \"name\": \"Rina\"},"
                + " \"POST data/manra/editor/save_npc_pose\": {\"id\": \"40\", \"image\": \"\", \"message\": \"Pose disimpan\"}}");
        // btnNew shows an inline name field rather than a dialog; btnDone saves the NPC, and the
        // name in the reply fills lbListChoose.
        a.findViewById(R.id.btnNew).performClick();
        assertTrue(a.findViewById(R.id.edName).isShown());
        ((EditText) a.findViewById(R.id.edName)).setText("Rina");
        a.findViewById(R.id.btnDone).performClick();
        TextView label = a.findViewById(R.id.lbListChoose);
        ChooseKit.await(() -> "Rina".contentEquals(label.getText()));
        StubBackend.Req npc = b.last("data/manra/editor/save_npc");
        assertEquals("5", npc.fields.get("id_manra"));
        assertEquals("Rina", npc.fields.get("name"));
        // A new NPC is sent without an id. Id 3 from the reply is later sent as id_manra_npc for
        // its poses.
        assertFalse(npc.fields.containsKey("id"));

        // With no poses yet, row 0 is the add row. Naming a pose adds it unsaved ahead of the add
        // row, which gives two items.
        row(rvPose, 0).performClick();
        poseDialog("senyum", R.id.btnSave);
        assertEquals(2, poses().getItemCount());
        View btnSave = a.findViewById(R.id.btnSave);
        // Saving a pose that has no image is refused with a toast.
        btnSave.performClick();
        assertEquals("Harus Pilih Gambar", ShadowToast.getTextOfLatestToast());

        Uri image = Uri.parse("content://media/pose.png");
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        ((ViewGroup) a.findViewById(R.id.contentElement)).getChildAt(0).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        btnSave.performClick();
        // A successful save hides btnSave, which the await treats as the sign that the reply
        // arrived.
        ChooseKit.await(() -> !btnSave.isShown());
        StubBackend.Req pose = b.last("data/manra/editor/save_npc_pose");
        assertEquals("3", pose.fields.get("id_manra_npc"));
        assertEquals("senyum", pose.fields.get("name"));
        assertFalse(pose.fields.containsKey("id"));
        assertEquals("[image]", pose.files.toString());

        // A rename saves the name only: the image picked for the earlier save is not sent again.
        row(rvPose, 0).performLongClick();
        // The pose now has id 40 from the save reply, so the rename is sent with that id.
        poseDialog("tawa", R.id.btnSave);
        btnSave.performClick();
        ChooseKit.await(() -> "tawa".equals(b.last("data/manra/editor/save_npc_pose").fields.get("name")));
        assertEquals("40", b.last("data/manra/editor/save_npc_pose").fields.get("id"));
        assertTrue(b.last("data/manra/editor/save_npc_pose").files.isEmpty());
    }

    @Test
    public void picksPosesAsksBeforeLeavingAnEditAndDeletesOnlyAnUnsavedPose() throws Exception {
        // One NPC with two saved poses, so after picking the NPC the pose list has three rows.
        open("{\"GET data/manra/npc/list\": {\"npcs\": [{\"id\": \"2\", \"name\": \"Sora\"}]},"
                + " \"GET data/manra/npc/list_pose\": {\"poses\": [{\"id\": \"50\", \"name\": \"diam\"}, {\"id\": \"51\", \"name\": \"marah\"}]}}");
        a.findViewById(R.id.btnList).performClick();
        RecyclerView npcs = dialog().findViewById(R.id.listItem);
        ChooseKit.await(() -> npcs.getAdapter().getItemCount() == 1);
        row(npcs, 0).performClick();
        ChooseKit.await(() -> poses().getItemCount() == 3);
        // Poses are listed for the picked NPC id with status draft.
        assertEquals("2", b.last("data/manra/npc/list_pose").query.get("id_manra_npc"));
        assertEquals("draft", b.last("data/manra/npc/list_pose").query.get("status"));

        // A plain click on a saved pose only selects it.
        row(rvPose, 1).performClick();
        assertEquals(1, poses().getIndexChoose());

        // Row 2 is the add row; naming a pose there creates an unsaved pose at index 2 and selects
        // it.
        row(rvPose, 2).performClick();
        poseDialog("senyum", R.id.btnSave);
        assertEquals(2, poses().getIndexChoose());
        // Leaving a pose that is being edited asks first, and answering Tidak keeps index 2
        // selected.
        row(rvPose, 0).performClick();
        assertTrue(dialog() instanceof GlobalAskModal);
        assertTrue(shown(dialog().getWindow().getDecorView()).contains("Masih dalam mode edit. Apakah editan pada pose ini ingin dibatalkan?"));
        click(dialog().getWindow().getDecorView(), "Tidak");
        assertEquals(2, poses().getIndexChoose());

        row(rvPose, 2).performLongClick();
        // Deleting the unsaved pose takes the list from four rows back to three.
        poseDialog(null, R.id.btnDelete);
        assertEquals(3, poses().getItemCount());
        row(rvPose, 0).performLongClick();
        // A saved pose cannot be deleted: a toast says so and the count stays at three.
        poseDialog(null, R.id.btnDelete);
        assertEquals("Maaf fitur ini belum tersedia", ShadowToast.getTextOfLatestToast());
        assertEquals(3, poses().getItemCount());
    }

    @Test
    public void anImagePickedForADeletedUnsavedPoseIsNotUploadedWithAnotherPose() throws Exception {
        open("{\"GET data/manra/npc/list\": {\"npcs\": [{\"id\": \"2\", \"name\": \"Sora\"}]},"
                + " \"GET data/manra/npc/list_pose\": {\"poses\": [{\"id\": \"50\", \"name\": \"diam\"}]},"
                + " \"POST data/manra/editor/save_npc_pose\": {\"id\": \"50\", \"image\": \"\", \"message\": \"Pose disimpan\"}}");
        a.findViewById(R.id.btnList).performClick();
        RecyclerView npcs = dialog().findViewById(R.id.listItem);
        ChooseKit.await(() -> npcs.getAdapter().getItemCount() == 1);
        row(npcs, 0).performClick();
        ChooseKit.await(() -> poses().getItemCount() == 2);

        // With one saved pose, row 1 is the add row.
        row(rvPose, 1).performClick();
        poseDialog("senyum", R.id.btnSave);
        Uri image = Uri.parse("content://media/pose.png");
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        ((ViewGroup) a.findViewById(R.id.contentElement)).getChildAt(0).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image));
        // Deletes the unsaved pose that now holds the picked image, leaving the saved pose and the
        // add row.
        row(rvPose, 1).performLongClick();
        poseDialog(null, R.id.btnDelete);
        assertEquals(2, poses().getItemCount());

        row(rvPose, 0).performLongClick();
        // Renames saved pose 50; the save must carry its id and no file, although an image was
        // picked earlier.
        poseDialog("tenang", R.id.btnSave);
        a.findViewById(R.id.btnSave).performClick();
        ChooseKit.await(() -> b.last("data/manra/editor/save_npc_pose") != null);
        StubBackend.Req pose = b.last("data/manra/editor/save_npc_pose");
        assertEquals("50", pose.fields.get("id"));
        assertEquals("tenang", pose.fields.get("name"));
        assertTrue(pose.files.isEmpty());
    }
}
