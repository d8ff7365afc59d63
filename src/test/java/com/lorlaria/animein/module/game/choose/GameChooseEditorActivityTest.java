/*
 * Exercises GameChooseEditorActivity, a block and branch editor for one chapter, against scripted
 * backend routes. open() starts it for chapter 11 of story 5, waits for the block list and chapter
 * title, and runs a second of animations. The tests then edit lines in the scene area, pick flags
 * and choices, add and discard branches, change or delete the chapter, and reload the flag list.
 * Pending edits show btnSave. savedPayload waits for a given number of save_block requests and for
 * the button to hide, then parses the payload JSON the editor posted.
 */
package com.lorlaria.animein.module.game.choose;

import static com.lorlaria.animein.module.game.choose.ChooseKit.backend;
import static com.lorlaria.animein.module.game.choose.ChooseKit.click;
import static com.lorlaria.animein.module.game.choose.ChooseKit.count;
import static com.lorlaria.animein.module.game.choose.ChooseKit.dialog;
import static com.lorlaria.animein.module.game.choose.ChooseKit.idle;
import static com.lorlaria.animein.module.game.choose.ChooseKit.row;
import static com.lorlaria.animein.module.game.choose.ChooseKit.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlaria.animein.R;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GameChooseEditorActivityTest {
    /**
     * Chapter 11 as block/list returns it; its title is awaited in open(), and its time_open is
     * checked in the edit dialog.
     */
    private static final String CHAPTER = "\"chapter\": {\"id\": \"11\", \"title\": \"Bab 1\", \"time_open\": \"08:00\"}";
    /**
     * One block, id 100, holding one NARRATION branch, id 200, with text "Awal." and a background
     * image.
     */
    private static final String BLOCK = "{\"id\": 100, \"sequence\": 1, \"branches\": [{\"id\": 200, \"id_manra_block\": 100,"
            + " \"type\": \"NARRATION\", \"text\": \"Awal.\", \"image_bg\": \"{{BASE}}bg1.png\", \"sequence\": 1}]}";
    /**
     * save_block reply for branch 200 of block 100, shared by the tests that save that branch.
     */
    private static final String SAVED = "\"POST data/manra/editor/save_block\": {\"id_manra_branch\": \"200\", \"branch_sequence\": \"1\","
            + " \"block_sequence\": \"1\", \"id_manra_block\": \"100\", \"type\": \"NARRATION\", \"image_bg\": \"{{BASE}}bg1.png\","
            + " \"message\": \"Tersimpan\"}";
    private StubBackend b;
    private GameChooseEditorActivity a;
    /**
     * scene is the area where the current branch's lines show; btnSave is shown only while edits
     * are pending, as the tests assert.
     */
    private View scene, btnSave;

    @After
    public void tearDown() throws Exception {
        b.close();
    }

    private void open(String json) throws Exception {
        b = backend(json);
        a = Robolectric.buildActivity(GameChooseEditorActivity.class,
                new Intent().putExtra("id_manra_chapter", "11").putExtra("id_manra", "5")).setup().get();
        scene = a.findViewById(R.id.contentDialog);
        btnSave = a.findViewById(R.id.btnSave);
        // Both the list request and the filled title label are awaited, because the title appears
        // only after the response is applied.
        ChooseKit.await(() -> b.last("data/manra/block/list") != null && "Bab 1".contentEquals(((TextView) a.findViewById(R.id.lbChapterTitle)).getText()));
        idle(1000);
    }

    /** Types into the editor sheet or dialog field and presses its button. */
    private void fill(int field, String text, int button) {
        // The latest dialog is the sheet opened by the click just before, so fill must directly
        // follow that click.
        Dialog d = dialog();
        ((EditText) d.findViewById(field)).setText(text);
        d.findViewById(button).performClick();
        // Half a second lets the sheet close and the scene redraw with the new text.
        idle(500);
    }

    private JsonObject savedPayload(int saves) {
        // Waiting for btnSave to hide, as well as for the request count, ensures the reply was
        // handled and not only sent.
        ChooseKit.await(() -> count(b, "data/manra/editor/save_block") == saves && !btnSave.isShown());
        // The editor posts the whole branch edit as one JSON string in the payload field.
        return JsonParser.parseString(b.last("data/manra/editor/save_block").fields.get("payload")).getAsJsonObject();
    }

    @Test
    public void editsALineItsFlagsAndAChoiceAndSavesThem() throws Exception {
        open("{\"GET data/manra/block/list\": {" + CHAPTER + ", \"blocks\": [" + BLOCK + "]},"
                + " \"GET data/manra/block/list_flag\": {\"items\": [{\"flag\": \"ikut\", \"chapter_title\": \"Bab 1\"}], \"paging\": {\"total_page\": 1}},"
                + SAVED + "}");
        // Blocks are requested with status draft.
        assertEquals("draft", b.last("data/manra/block/list").query.get("status"));
        assertTrue(shown(scene).contains("Awal."));
        click(scene, "Awal.");
        // Clicking the line opens its text sheet, and sending new text updates the scene and
        // leaves the edit pending.
        fill(R.id.edComment, "Hujan reda.", R.id.btnSend);
        assertTrue(shown(scene).contains("Hujan reda."));
        assertTrue(btnSave.isShown());

        // Row 0 of rvFlag opens a picker dialog filled from list_flag; picking ikut puts it in the
        // branch's flags_required.
        row(a.findViewById(R.id.rvFlag), 0).performClick();
        RecyclerView flags = dialog().findViewById(R.id.listItem);
        ChooseKit.await(() -> flags.getAdapter().getItemCount() == 1);
        row(flags, 0).performClick();
        idle(100);
        btnSave.performClick();
        JsonObject p = savedPayload(1);
        assertEquals("100", p.get("id_manra_block").getAsString());
        assertEquals("200", p.get("id_manra_branch").getAsString());
        assertEquals("Hujan reda.", p.getAsJsonObject("branch").get("text").getAsString());
        assertEquals("[\"ikut\"]", p.getAsJsonObject("branch").get("flags_required").toString());
        // No background was picked, so the save uploads no files.
        assertTrue(b.last("data/manra/editor/save_block").files.isEmpty());

        // The type menu switches the branch to CHOOSE, whose placeholder line then opens the
        // option sheet.
        a.findViewById(R.id.btnEditorType).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menuChoose));
        idle(500);
        click(scene, "Tekan disini untuk membuat pilihan...");
        idle(500);
        ((EditText) dialog().findViewById(R.id.edFlag)).setText("ikut");
        fill(R.id.edComment, "Ikut dia", R.id.btnSend);
        assertTrue(shown(scene).contains("Ikut dia"));
        btnSave.performClick();
        p = savedPayload(2);
        assertEquals("CHOOSE", p.getAsJsonObject("branch").get("type").getAsString());
        // The option goes in a top-level choose array holding its text and flag.
        assertEquals("[{\"text\":\"Ikut dia\",\"flag\":\"ikut\"}]", p.get("choose").toString());
    }

    @Test
    public void addsABranchToABlockThenEditsAndDeletesTheChapter() throws Exception {
        // save_block answers with a new branch 201 at sequence 2 of block 100.
        open("{\"GET data/manra/block/list\": {" + CHAPTER + ", \"blocks\": [" + BLOCK + "]},"
                + " \"POST data/manra/editor/save_block\": {\"id_manra_branch\": \"201\", \"branch_sequence\": \"2\", \"block_sequence\": \"1\","
                + " \"id_manra_block\": \"100\", \"type\": \"NARRATION\", \"message\": \"Tersimpan\"},"
                + " \"POST data/manra/editor/save_chapter\": {\"id\": \"11\", \"message\": \"Chapter disimpan\"},"
                + " \"POST data/manra/editor/delete_chapter\": {\"message\": \"Chapter dihapus\"}}");
        RecyclerView blocks = a.findViewById(R.id.rvBlock);
        // A long press on the block row opens its menu, and Tambah Cabang Block adds a pending
        // branch labelled New Block 1.2.
        row(blocks, 0).performLongClick();
        click(dialog().getWindow().getDecorView(), "Tambah Cabang Block");
        idle(1000);
        assertTrue(shown(blocks).contains("New Block 1.2"));
        click(scene, "Tekan disini untuk membuat narasi...");
        fill(R.id.edComment, "Jalan lain.", R.id.btnSend);
        btnSave.performClick();
        JsonObject p = savedPayload(1);
        assertEquals("100", p.get("id_manra_block").getAsString());
        // A branch that has never been saved is posted with an empty id_manra_branch; after the
        // reply, its label loses the New prefix.
        assertEquals("", p.get("id_manra_branch").getAsString());
        assertTrue(shown(blocks).contains("Block 1.2"));
        // Clicking the block row lists its branches, and picking 1.2 brings its saved line back
        // into the scene.
        row(blocks, 0).performClick();
        assertTrue(shown(dialog().getWindow().getDecorView()).contains("Block 1.1"));
        click(dialog().getWindow().getDecorView(), "Block 1.2");
        idle(500);
        assertTrue(shown(scene).contains("Jalan lain."));

        // The edit dialog shows the chapter's time_open; saving a new title posts save_chapter for
        // id 11 and loads block/list a second time.
        a.findViewById(R.id.btnChapterEdit).performClick();
        assertEquals("08:00", ((EditText) dialog().findViewById(R.id.edTimeOpen)).getText().toString());
        fill(R.id.edTitle, "Bab Satu", R.id.btnSave);
        ChooseKit.await(() -> count(b, "data/manra/block/list") == 2);
        StubBackend.Req chapter = b.last("data/manra/editor/save_chapter");
        assertEquals("11", chapter.fields.get("id"));
        assertEquals("Bab Satu", chapter.fields.get("title"));

        // Delete asks again in a second dialog; Ya posts delete_chapter for chapter 11 and
        // finishes the activity.
        a.findViewById(R.id.btnChapterEdit).performClick();
        dialog().findViewById(R.id.btnDelete).performClick();
        idle(100);
        assertTrue(shown(dialog().getWindow().getDecorView()).contains("Yakin ingin delete chapter ini?"));
        click(dialog().getWindow().getDecorView(), "Ya");
        ChooseKit.await(a::isFinishing);
        assertEquals("11", b.last("data/manra/editor/delete_chapter").fields.get("id_manra_chapter"));
    }

    @Test
    public void discardingTheOnlyUnsavedBlockOfAnEmptyChapterLeavesANewOne() throws Exception {
        // With no blocks, the editor shows one pending New Block.
        open("{\"GET data/manra/block/list\": {" + CHAPTER + ", \"blocks\": []}}");
        RecyclerView blocks = a.findViewById(R.id.rvBlock);
        assertTrue(shown(blocks).contains("New Block"));
        a.findViewById(R.id.btnDiscard).performClick();
        click(dialog().getWindow().getDecorView(), "Ya");
        idle(500);
        // Discarding that only pending block still leaves two adapter items, a New Block row and a
        // shown save button.
        assertEquals(2, blocks.getAdapter().getItemCount());
        assertTrue(shown(blocks).contains("New Block"));
        assertTrue(btnSave.isShown());
    }

    @Test
    public void aDiscardedBackgroundIsNotUploadedWithTheNextSave() throws Exception {
        open("{\"GET data/manra/block/list\": {" + CHAPTER + ", \"blocks\": [" + BLOCK + "]}, " + SAVED + "}");
        // The image URI is registered so that reading the picked image returns three bytes.
        Uri image = Uri.parse("android.resource://com.lorlaria.animein/" + R.drawable.chosee_char_def);
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        a.findViewById(R.id.btnEditorBG).performClick();
        // Returns the image as the result of the picker the button started, which leaves an edit
        // pending.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image));
        assertTrue(btnSave.isShown());
        // Discarding drops the picked background, so the later text save must upload no file.
        a.findViewById(R.id.btnDiscard).performClick();
        click(dialog().getWindow().getDecorView(), "Ya");
        idle(500);

        click(scene, "Awal.");
        fill(R.id.edComment, "Tanpa latar baru.", R.id.btnSend);
        btnSave.performClick();
        assertEquals("Tanpa latar baru.", savedPayload(1).getAsJsonObject("branch").get("text").getAsString());
        assertTrue(b.last("data/manra/editor/save_block").files.isEmpty());
    }

    @Test
    public void theFlagListLoadsAgainOnRefreshAfterAFailedLoad() throws Exception {
        // list_flag fails on the first call and succeeds on the second.
        open("{\"GET data/manra/block/list\": {" + CHAPTER + ", \"blocks\": [" + BLOCK + "]},"
                + " \"GET data/manra/block/list_flag\": [{\"error\": true, \"message\": \"Gagal memuat\"},"
                + " {\"items\": [{\"flag\": \"ikut\", \"chapter_title\": \"Bab 1\"}], \"paging\": {\"total_page\": 1}}]}");
        row(a.findViewById(R.id.rvFlag), 0).performClick();
        Dialog d = dialog();
        SwipeRefreshLayout swipe = d.findViewById(R.id.swipe_container);
        RecyclerView flags = d.findViewById(R.id.listItem);
        // After the failed load, the list is empty and the refresh spinner has stopped.
        ChooseKit.await(() -> count(b, "data/manra/block/list_flag") == 1 && !swipe.isRefreshing());
        assertEquals(0, flags.getAdapter().getItemCount());

        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it
        // directly acts as a pull to refresh.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        ChooseKit.await(() -> flags.getAdapter().getItemCount() == 1 && !swipe.isRefreshing());
        // The reload asks for page 1 again, not a following page.
        assertEquals("1", b.last("data/manra/block/list_flag").query.get("page"));
    }
}
