/*
 * Admin editor for the lines of one NPC scene. It loads the scene's active lines from the server
 * and previews the chosen line through the dialogue controller. The admin edits the line's type,
 * NPC, pose, flags, choices and background, then saves it as a multipart upsert. editorUI holds
 * the line list, the edited line, the flags, the poses and the edit-mode switch. The controller
 * holds the DialogueLine model that the preview draws and that the save reads. While edit mode is
 * on, choosing, editing or creating another line, refreshing, and stepping forward are all held
 * back, and most of these ask whether to discard first.
 */
package com.lorlaria.animein.module.admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.modal.GlobalAskModal;
import com.lorlaria.animein.module.admin.adapter.AdminManraNpcFlagAdapter;
import com.lorlaria.animein.module.admin.adapter.AdminManraNpcPoseAdapter;
import com.lorlaria.animein.module.admin.adapter.AdminManraNpcSceneLineAdapter;
import com.lorlaria.animein.module.admin.modal.AdminManraNpcFlagListModal;
import com.lorlaria.animein.module.admin.modal.AdminManraNpcListModal;
import com.lorlaria.animein.module.admin.modal.AdminManraNpcSceneLineModal;
import com.lorlaria.animein.module.admin.support.ManraNpcSceneEditorDialogueController;
import com.lorlaria.animein.module.admin.support.ManraNpcSceneEditorUI;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueChoose;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueLine;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueType;
import com.lorlaria.animein.module.game.choose.support.BackgroundPanController;
import com.lorlaria.animein.module.game.choose.ui_bubble.AtmosphericUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.DialogUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.EditorChoiceUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NarrationNpcUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NarrationUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NpcUI;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.MultipartUtils;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.AdminManraNpcMapper;
import com.lorlaria.animein.object.ManraNpc;
import com.lorlaria.animein.object.ManraNpcFlag;
import com.lorlaria.animein.object.ManraNpcPose;
import com.lorlaria.animein.object.ManraNpcSceneLine;
import com.lorlaria.animein.object.ManraNpcSceneLineChoose;
import com.lorlaria.animein.support.RootActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wires the editor callbacks in onCreate and keeps the selected line, the controller model and the
 * local image choice in step across load, preview and save.
 */
public class AdminManraNpcSceneActivity extends RootActivity {
    /**
     * Both ids come from the launching intent. id_manra_npc_scene scopes the loading, creation,
     * copying and saving of lines, and id_manra_npc scopes the flag list offered when adding a
     * flag.
     */
    String id_manra_npc, id_manra_npc_scene;
    /**
     * Besides its name, this label shows the missing-background message when the admin tries to
     * save.
     */
    TextView labelInternet;
    SwipeRefreshLayout swipeLayout;

    ManraNpcSceneEditorUI editorUI;
    /**
     * Request code sent with the image picker intent and matched in onActivityResult to recognise
     * its result.
     */
    private static final int REQ_PICK_IMAGE = 1001;
    private ManraNpcSceneEditorDialogueController controller;
    BackgroundPanController bgPan;
    /**
     * Background picked from the device. When it is non-null, save accepts a line with no image_bg
     * URL and uploads the file as image_bg_file; it is cleared after a successful save, on
     * discard, or when a pick returns no URI.
     */
    Uri selectedImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_manra_npc_scene);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        labelInternet = (TextView)findViewById(R.id.labelInternet);

        Intent intent = getIntent();
        id_manra_npc_scene = intent.getStringExtra("id_manra_npc_scene");
        id_manra_npc = intent.getStringExtra("id_manra_npc");

        // The two background image views go to BackgroundPanController, which the dialogue
        // controller later receives.
        ImageView page1 = findViewById(R.id.ivBgA);
        ImageView page2 = findViewById(R.id.ivBgB);
        bgPan = new BackgroundPanController(page1, page2);

        ConstraintLayout dialogRoot = findViewById(R.id.contentDialog);
        ConstraintLayout rootView = findViewById(R.id.rootView);

        // Only the NPC narration bubble gets the italic face; every other bubble uses the primary
        // font.
        Typeface fontPrimary = Typeface.createFromAsset(getAssets(), "fonts/Inter.ttf");
        Typeface fontItalic  = Typeface.createFromAsset(getAssets(), "fonts/Inter-Italic.ttf");

        NarrationUI narrationUI = new NarrationUI(this, fontPrimary);
        NarrationNpcUI narrationNpcUI = new NarrationNpcUI(this, fontItalic);
        DialogUI dialogUI = new DialogUI(this, fontPrimary);
        NpcUI dialogNpc = new NpcUI(this, fontPrimary);
        AtmosphericUI atmosphericUI = new AtmosphericUI(this, fontPrimary);
        EditorChoiceUI editorChoiceUI = new EditorChoiceUI(this, fontPrimary);

        // Each of the three line actions runs only outside edit mode and otherwise asks to
        // discard, so an unsaved edit is never silently replaced by another line.
        AdminManraNpcSceneLineAdapter.ActionAdminManraNpcSceneLine actionAdminManraNpcSceneLine = new AdminManraNpcSceneLineAdapter.ActionAdminManraNpcSceneLine() {
            @Override
            public void doChoose(ManraNpcSceneLine manraNpcSceneLine, int index) {
                // Choosing a line marks it in the adapter, makes it the edited line, previews it
                // and redraws the list so the highlight moves.
                if(!editorUI.isEditMode()){
                    editorUI.lineAdapter.setIndexChoose(index);
                    editorUI.setEditedLine(manraNpcSceneLine);
                    openDialogLine(editorUI.getEditedLine());
                    editorUI.lineAdapter.notifyDataSetChanged();
                }else{
                    askEditDiscard();
                }

            }

            @Override
            public void doEdit(ManraNpcSceneLine manraNpcSceneLine) {
                if (!editorUI.isEditMode()) {
                    // The modal edits the line on its own terms; lines are reloaded from the
                    // server only when it reports a completed save.
                    AdminManraNpcSceneLineModal modal = new AdminManraNpcSceneLineModal(getContext(), manraNpcSceneLine, AdminManraNpcSceneActivity.this);
                    modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (modal.isDoneSave()) {
                                getDataLine();
                            }
                        }
                    });
                    modal.show();
                }else{
                    askEditDiscard();
                }
            }

            @Override
            public void doCreate() {
                if(!editorUI.isEditMode()){
                    // doCreateNewLine sets a fresh edited line for this scene, which is then
                    // previewed like any loaded line.
                    editorUI.doCreateNewLine(id_manra_npc_scene);
                    openDialogLine(editorUI.getEditedLine());
                }else{
                    askEditDiscard();
                }

            }
        };

        // Picking a pose changes the line, so edit mode is switched on at once. The pose is
        // applied to the controller's current editor NPC and the preview is redrawn with it.
        AdminManraNpcPoseAdapter.ActionAdminManraNpcPose actionAdminManraNpcPose = new AdminManraNpcPoseAdapter.ActionAdminManraNpcPose() {
            @Override
            public void doChoose(ManraNpcPose manraNpcPose, int index) {
                editorUI.setModeEdit(true);
                controller.npcSelected(controller.getEditorNpc(), manraNpcPose);
                controller.show(controller.getDialogueLine());
                editorUI.npcPoseAdapter.setIndexChoose(index);
                editorUI.npcPoseAdapter.notifyDataSetChanged();
            }

            @Override
            public void doEdit(ManraNpcPose manraNpcPose) {

            }

            @Override
            public void doCreate() {

            }
        };

        // Both flag actions change editorUI.getFlags(), which buildPayload sends as flag_required,
        // and both turn on edit mode because the change is not yet saved.
        AdminManraNpcFlagAdapter.ActionFlag actionFlag = new AdminManraNpcFlagAdapter.ActionFlag() {
            @Override
            public void removeFlag(ManraNpcFlag flag) {
                // The flag is removed only when the admin confirms in the dialog.
                GlobalAskModal modal = new GlobalAskModal(getContext(), "Ingin matikan flag kondisi " + flag.getFlag() + "?", R.drawable.cs_bag);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(modal.isOk()){
                            editorUI.getFlags().remove(flag);
                            editorUI.flagAdapter.notifyDataSetChanged();
                            editorUI.setModeEdit(true);
                        }
                    }
                });
                modal.show();
            }

            @Override
            public void addFlag() {
                AdminManraNpcFlagListModal modal = new AdminManraNpcFlagListModal(getContext(), AdminManraNpcSceneActivity.this, id_manra_npc);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Nothing is added when the flag list modal closes without a choice.
                        if(modal.isChoose()){
                            editorUI.getFlags().add(modal.getFlagChoose());
                            editorUI.flagAdapter.notifyDataSetChanged();
                            editorUI.setModeEdit(true);
                        }
                    }
                });
                modal.show();
            }
        };

         // The callbacks above read the editorUI field only when they fire, so creating them
         // before this assignment is fine. The lambda opens the system document picker for images,
         // and its result returns through onActivityResult with REQ_PICK_IMAGE.
         editorUI = new ManraNpcSceneEditorUI(
                rootView,
                () -> {
                    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    i.setType("image/*");

                    startActivityForResult(i, REQ_PICK_IMAGE);
                },
                actionAdminManraNpcSceneLine,
                actionAdminManraNpcPose,
                 actionFlag
        );

        // A pull to refresh while editing stops the spinner and asks to discard, because
        // getDataLine would rebuild the list and replace the edited line.
        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(editorUI.isEditMode()){
                    swipeLayout.setRefreshing(false);
                    askEditDiscard();
                }else{
                    getDataLine();
                }

            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        // The controller reports any edit made inside the preview through onEdited, which puts the
        // screen into edit mode.
        ManraNpcSceneEditorDialogueController.ActionEditor actionEditor = new ManraNpcSceneEditorDialogueController.ActionEditor() {
            @Override
            public void onEdited() {
                editorUI.setModeEdit(true);
            }
        };

        // Built after editorUI because it takes editorUI as an argument, and openDialogLine later
        // reaches editorUI through this controller.
        controller = new ManraNpcSceneEditorDialogueController(
                dialogRoot,
                narrationUI,
                narrationNpcUI,
                dialogUI,
                dialogNpc,
                atmosphericUI,
                editorChoiceUI,
                bgPan,
                editorUI,
                actionEditor
        );

        // After an NPC is chosen, it becomes the controller's editor NPC and its poses are
        // fetched; getListPose then applies a pose to the preview.
        editorUI.btnEditorNpc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdminManraNpcListModal modal = new AdminManraNpcListModal(getContext(), AdminManraNpcSceneActivity.this);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(modal.isChoose()){
                            controller.setEditorNpc(modal.getNpcChoose());
                            getListPose(modal.getNpcChoose());
                        }
                    }
                });
                modal.show();
            }
        });

        editorUI.btnDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askEditDiscard();
            }
        });

        editorUI.btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the current line tagged with this scene id, so Paste can reuse it.
                editorUI.doCopy(id_manra_npc_scene);
            }
        });

        editorUI.btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paste does nothing until something has been copied. The copied line is previewed
                // before doPaste, and edit mode is set because the pasted content is not yet
                // saved.
                if(editorUI.getCopyLine() == null) return;
                openDialogLine(editorUI.getCopyLine());
                editorUI.doPaste();
                editorUI.setModeEdit(true);
            }
        });

        editorUI.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A background must exist either as the edited line's stored image_bg or as a
                // freshly picked file. For example, a new line with an empty image_bg and no pick
                // shows the message and skips the save.
                String gambar = editorUI.getEditedLine().getImage_bg();
                if((gambar == null || gambar.equalsIgnoreCase("")) && selectedImageUri == null){
                    labelInternet.setText("Harus ada gambar background");
                    labelInternet.setVisibility(View.VISIBLE);
                }else{
                    doSaveLine();
                }
            }
        });

        editorUI.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored in edit mode. Otherwise the controller gets the tap first, and
                // only when handleTap returns false does the editor move to the next line.
                if(!editorUI.isEditMode()){
                    if(!controller.handleTap()){
                        next();
                    }
                }
            }
        });

        getDataLine();
    }

    /**
     * Moves the selection one line forward and stops at the end. With 3 lines and index 2, the new
     * index 3 is not below 3, so nothing changes.
     */
    private void next(){
        int index = editorUI.lineAdapter.getIndexChoose();
        index = index+1;

        if (index >= editorUI.getLines().size()) {
            return;
        }

        editorUI.lineAdapter.setIndexChoose(index);
        editorUI.setEditedLine(editorUI.getLines().get(index));
        openDialogLine(editorUI.getEditedLine());
        editorUI.lineAdapter.notifyDataSetChanged();
        // Scrolls the list so the newly selected line stays visible.
        editorUI.rvLine.scrollToPosition(index);

    }

    /**
     * Asks before dropping unsaved edits. With exactly one line in the list it refuses with a
     * toast. Otherwise it leaves edit mode, forgets the picked image, lets doDiscardLine restore
     * the edited line and previews that line again.
     */
    public void askEditDiscard(){
        GlobalAskModal modal = new GlobalAskModal(getContext(), "Masih dalam mode edit. Apakah editan pada line ini ingin dibatalkan?", 0);
        modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(modal.isOk()){
                    if(editorUI.getLines().size() == 1){
                        Toast.makeText(getContext(), "Tidak ada yang bisa dibatalkan", Toast.LENGTH_SHORT).show();
                    }else{
                        editorUI.setModeEdit(false);
                        selectedImageUri = null;
                        editorUI.doDiscardLine();
                        openDialogLine(editorUI.getEditedLine());
                    }

                }
            }
        });
        modal.show();
    }

    /**
     * Renders a line in the preview. It first maps the type string, ignoring case, onto a
     * DialogueType; a type matching none of the seven names leaves the controller's previous type
     * in place. It then loads NPC, pose or choice data as needed, copies the line's fields into
     * the controller's model and shows it.
     */
    public void openDialogLine(ManraNpcSceneLine manraNpcSceneLine){
        // The NPC editor is hidden first and shown again below only for NPC types, so it does not
        // linger on narration, atmospheric, background-only or choice lines.
        controller.editorUI.hideEditorNpc();
        if(manraNpcSceneLine.getType().equalsIgnoreCase("NARRATION")){
            controller.setEditorType(DialogueType.NARRATION);
        }else if(manraNpcSceneLine.getType().equalsIgnoreCase("ATMOSPHERIC")) {
            controller.setEditorType(DialogueType.ATMOSPHERIC);
        }else if(manraNpcSceneLine.getType().equalsIgnoreCase("NPC_ACTION")) {
            controller.setEditorType(DialogueType.NPC_ACTION);
        }else if(manraNpcSceneLine.getType().equalsIgnoreCase("NPC_DIALOG")) {
            controller.setEditorType(DialogueType.NPC_DIALOG);
        }else if(manraNpcSceneLine.getType().equalsIgnoreCase("BG_ONLY")) {
            controller.setEditorType(DialogueType.BG_ONLY);
        }else if(manraNpcSceneLine.getType().equalsIgnoreCase("CHOOSE")) {
            controller.setEditorType(DialogueType.CHOOSE);
        }else if(manraNpcSceneLine.getType().equalsIgnoreCase("NPC_ONLY")) {
            controller.setEditorType(DialogueType.NPC_ONLY);
        }

        if(manraNpcSceneLine.getType().equalsIgnoreCase("NPC_ACTION") || manraNpcSceneLine.getType().equalsIgnoreCase("NPC_DIALOG")
                || manraNpcSceneLine.getType().equalsIgnoreCase("NPC_ONLY")){
            // NPC_ACTION, NPC_DIALOG and NPC_ONLY lines carry an NPC. When it matches
            // editorUI.selectedNpc, its poses are already loaded and only the pose mark moves;
            // otherwise the poses are fetched and applied later, after this method has already
            // shown the preview.
            ManraNpc manraNpc = new ManraNpc(manraNpcSceneLine.getNpc_id(), manraNpcSceneLine.getNpc_name());
            if(editorUI.selectedNpc != null && editorUI.selectedNpc.getId().equalsIgnoreCase(manraNpc.getId())){
                editorUI.posPoseSelected(manraNpcSceneLine);
            }else{
                getListPose(manraNpc);
            }

            controller.editorUI.showEditorNpc(manraNpc);
        }else if(manraNpcSceneLine.getType().equalsIgnoreCase("CHOOSE")){
            // Only CHOOSE lines pass their choices to the controller.
            controller.setListChoose(manraNpcSceneLine.getChooses());
        }

        editorUI.showFlag(manraNpcSceneLine);

        // These fields fill the shared model that controller.show draws and that buildPayload and
        // doSaveLine later read back, so the preview and the save start from the same values.
        controller.getDialogueLine().text = manraNpcSceneLine.getText();
        controller.getDialogueLine().imageBgUrl = manraNpcSceneLine.getImage_bg();
        controller.getDialogueLine().imageNpcUrl = manraNpcSceneLine.getNpc_image();
        controller.getDialogueLine().npcName = manraNpcSceneLine.getNpc_name();
        controller.getDialogueLine().id_manra_npc_pose = manraNpcSceneLine.getId_manra_npc_pose();
        controller.getDialogueLine().id_manra_npc = manraNpcSceneLine.getNpc_id();
        controller.show(controller.getDialogueLine());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result carrying data is handled; a cancelled pick leaves
        // selectedImageUri as it was.
        if (requestCode == REQ_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData(); // content://...
            // Stored before the null check, so a result with no URI also clears any earlier pick.
            selectedImageUri = uri;
            if (uri != null) {
                // IMPORTANT: persist permission biar bisa dipake lagi
                getContentResolver().takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                );

                // NOTE: jangan akses data.getData().getPath() untuk SAF
                controller.bgSelected(selectedImageUri);

            } else {
                Toast.makeText(getContext(), "Maaf gagal ambil gambar, coba hubungi admin ya", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the scene's active lines. If the response has no data object, the list is left as it
     * was. Otherwise the list is rebuilt, skipping objects the mapper returns as null, and then
     * either a new line is created when the list is empty or the first line is selected, before
     * the result is previewed.
     */
    private void getDataLine(){
        Map<String, String> params = new HashMap<>();
        params.put("id_manra_npc_scene", id_manra_npc_scene);
        params.put("key_status", "active");

        NetCaller.forActivity(getContext(), this, (context, error) -> renderAppError(context, error))
                .enqueue(ApiHub.admin().adminManraNpcListSceneLine(params), envelope -> {
                    JsonObject data = EnvelopeUtils.dataObj(envelope.data); if (data == null) return;

                    editorUI.getLines().clear();
                    JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "list"), obj -> {
                        ManraNpcSceneLine line = AdminManraNpcMapper.toManraNpcSceneLine(obj);
                        if (line != null) editorUI.getLines().add(line);
                    });

                    if(editorUI.getLines().isEmpty()){
                        editorUI.doCreateNewLine(id_manra_npc_scene);
                    }else{
                        editorUI.lineAdapter.setIndexChoose(0);
                        editorUI.setEditedLine(editorUI.getLines().get(0));
                    }
                    openDialogLine(editorUI.getEditedLine());
                    editorUI.lineAdapter.notifyDataSetChanged();
                }, () -> showLoading(), () -> hideLoading());
    }

    /**
     * Saves the edited line. buildPayload wraps a failure to read the picked image in a
     * RuntimeException, which is caught here to stop the save with a toast before any request is
     * sent.
     */
    private void doSaveLine(){
        List<okhttp3.MultipartBody.Part> parts;
        try {
            parts = buildPayload();
        } catch (RuntimeException e) {
            Toast.makeText(getContext(), "Maaf gagal ambil gambar, coba hubungi admin ya", Toast.LENGTH_SHORT).show();
            return;
        }

        NetCaller.forActivity(getContext(), this, (context, error) -> renderAppError(context, error))
                .enqueue(ApiHub.admin().adminManraNpcSaveSceneLine(parts), envelope -> {
                    JsonObject result = EnvelopeUtils.dataObj(envelope.data); if (result == null) return;

                    // The edited line is updated in place, so the list entry it belongs to shows
                    // the saved values without a reload.
                    ManraNpcSceneLine newLine = editorUI.getEditedLine();
                    // The id returned by the server means the next save of this line sends an id
                    // part and updates it instead of creating a new one.
                    newLine.setId(JsonHelpers.str(result,"id",""));
                    newLine.setSequence(JsonHelpers.i(result,"sequence",0));
                    // The server's image_bg replaces the local value, so after an upload the line
                    // keeps the stored URL and the picked URI can be dropped.
                    newLine.setImage_bg(JsonHelpers.str(result,"image_bg",""));
                    newLine.setText(controller.getDialogueLine().text);
                    newLine.setType(JsonHelpers.str(result,"type",""));
                    newLine.setNpc_image(controller.getDialogueLine().imageNpcUrl);
                    selectedImageUri = null;
                    newLine.setId_manra_npc_pose(controller.getDialogueLine().id_manra_npc_pose);
                    newLine.setNpc_name(controller.getDialogueLine().npcName);
                    newLine.setNpc_id(controller.getDialogueLine().id_manra_npc);

                    // Required flags are rebuilt as new ManraNpcFlag objects made from each flag
                    // name in the editor list.
                    newLine.getFlagsRequired().clear();
                    for(ManraNpcFlag f : editorUI.getFlags()){
                        ManraNpcFlag manraNpcFlag = new ManraNpcFlag(f.getFlag());
                        newLine.getFlagsRequired().add(manraNpcFlag);
                    }

                    newLine.getChooses().clear();
                    // Choices with empty text are skipped, as in buildPayload, so the line in
                    // memory matches what was sent.
                    for(DialogueChoose c : controller.getDialogueLine().choose){
                        if(c.text != null && !c.text.equalsIgnoreCase("")){
                            ManraNpcSceneLineChoose choose = new ManraNpcSceneLineChoose(c.getId(), c.getText(), c.getFlag(), c.getPoint());
                            newLine.getChooses().add(choose);
                        }
                    }

                    // Shows the server's message, or an empty toast when the response has none.
                    Toast.makeText(getContext(), JsonHelpers.str(result,"message",""), Toast.LENGTH_SHORT).show();
                    editorUI.rvLine.scrollToPosition(editorUI.lineAdapter.getIndexChoose());
                    editorUI.lineAdapter.notifyDataSetChanged();
                    // Edit mode is turned off before the saved line is previewed again from its
                    // updated fields.
                    editorUI.setModeEdit(false);
                    openDialogLine(newLine);
                }, () -> showLoading(), () -> hideLoading());
    }

    /**
     * Build multipart/form-data parts untuk upsert DialogueLine.
     * - file image_bg_file bisa null
     */
    public  List<MultipartBody.Part> buildPayload() {
        // Every value except the line id and the flags comes from the controller's model, not from
        // the edited line.
        DialogueLine model = controller.getDialogueLine();
        String type = model.type.text;

        String text = model.text;
        String id_manra_npc_pose = model.id_manra_npc_pose;
        String image_bg_url = model.imageBgUrl;

        // A non-empty id makes the request an update; a null or empty id leaves out the id part,
        // so the server treats it as a new line.
        String id = editorUI.getEditedLine().getId();

        List<MultipartBody.Part> parts = new ArrayList<>();

        // update or new
        if (id != null && !id.equalsIgnoreCase("")) parts.add(MultipartUtils.textPart("id", id));

        // required
        parts.add(MultipartUtils.textPart("type", type));
        parts.add(MultipartUtils.textPart("text", text));
        parts.add(MultipartUtils.textPart("id_manra_npc_scene", id_manra_npc_scene));

        // optional who npc
        if (id_manra_npc_pose != null) parts.add(MultipartUtils.textPart("id_manra_npc_pose", id_manra_npc_pose));

        // optional bg url
        if (image_bg_url != null) parts.add(MultipartUtils.textPart("image_bg", model.imageBgUrl));

        // optional upload bg image
        if (selectedImageUri != null){
            MultipartBody.Part imageBgPart = null;
            try {
                // An IOException while reading the picked image is rethrown unchecked so that
                // doSaveLine's catch can abort. A null part is simply not added.
                imageBgPart = MultipartUtils.uriToPart(getContext(), "image_bg_file", selectedImageUri);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            if (imageBgPart != null) parts.add(imageBgPart);
        }

        // flag
        JSONArray flag = new JSONArray();
        // Null entries, null names and blank names are skipped. For example, entries named "a", "
        // " and null produce ["a"]. The array is always sent, even when empty as [].
        for(ManraNpcFlag f : editorUI.getFlags()){
            if(f == null) continue;
            if(f.getFlag() == null) continue;
            if(f.getFlag().trim().isEmpty()) continue;
            flag.put(f.getFlag());
        }
        parts.add(MultipartUtils.textPart("flag_required", flag.toString()));

        // chooses
        try {
            // Each choice with non-empty text becomes an object with text, flag and
            // affection_point, all sent as one JSON string. If building it throws JSONException,
            // the choose_items part is left out and the rest is still sent.
            JSONArray chooseContents = new JSONArray();
            for(DialogueChoose choose : model.choose){
                if(choose.text == null || choose.text.equalsIgnoreCase("")) continue;
                JSONObject json = new JSONObject();
                json.put("text", choose.text);
                json.put("flag", choose.flag);
                json.put("affection_point", choose.point);
                chooseContents.put(json);
            }
            parts.add(MultipartUtils.textPart("choose_items", chooseContents.toString()));
        } catch (JSONException e) {

        }

        return parts;
    }

    /**
     * Loads the active poses of an NPC and applies one to the preview. When done it hides the
     * loading view and also stops the refresh spinner.
     */
    private void getListPose(ManraNpc manraNpc){
        Map<String, String> params = new HashMap<>();
        params.put("id_manra_npc", manraNpc.getId());
        params.put("key_status", "active");

        NetCaller.forActivity(getContext(), this, (context, error) -> renderAppError(context, error))
                .enqueue(ApiHub.admin().adminManraNpcListPose(params), envelope -> {
                    JsonObject data = EnvelopeUtils.dataObj(envelope.data); if (data == null) return;

                    JsonArray array = JsonHelpers.arrFlexible(data, "list");

                    // Reset before matching, so when the current pose id is not found the
                    // selection falls back to the first pose.
                    editorUI.npcPoseAdapter.setIndexChoose(0);

                    editorUI.getNpcPoses().clear();
                    JsonHelpers.forEachObj(array, obj -> {
                        ManraNpcPose pose = AdminManraNpcMapper.toManraNpcPose(obj);
                        if (pose != null) editorUI.getNpcPoses().add(pose);
                    });

                    // With no NPC selected in editorUI, the first pose, or none for an NPC without
                    // poses, is applied without comparing against the current pose.
                    if(editorUI.selectedNpc == null){
                        if(editorUI.getNpcPoses().size() > 0){
                            controller.npcSelected(controller.getEditorNpc(), editorUI.getNpcPoses().get(0));
                        }else{
                            controller.npcSelected(controller.getEditorNpc(), null);
                        }
                        controller.show(controller.getDialogueLine());
                    }else{
                        int index = 0;
                        // If several poses share the current id, the last match wins. A null
                        // current id matches none, so the index stays at 0.
                        String poseCurrent = controller.getDialogueLine().id_manra_npc_pose;
                        for(ManraNpcPose pose : editorUI.getNpcPoses()){
                            if(pose.getId().equalsIgnoreCase(poseCurrent)){
                                editorUI.npcPoseAdapter.setIndexChoose(index);
                            }
                            index++;
                        }

                        // The pose is reapplied only when the current pose id is null or differs
                        // from the pose at the chosen index. If the current id was not in the
                        // list, that is the first pose. An NPC without poses is applied with none.
                        if(editorUI.getNpcPoses().isEmpty()){
                            controller.npcSelected(controller.getEditorNpc(), null);
                            controller.show(controller.getDialogueLine());
                        }else if(controller.getDialogueLine().id_manra_npc_pose == null || !controller.getDialogueLine().id_manra_npc_pose.equalsIgnoreCase(editorUI.getNpcPoses().get(editorUI.npcPoseAdapter.getIndexChoose()).getId())){
                            controller.npcSelected(controller.getEditorNpc(), editorUI.getNpcPoses().get(editorUI.npcPoseAdapter.getIndexChoose()));
                            controller.show(controller.getDialogueLine());
                        }
                    }

                    // Redraws the pose list so the chosen index shows as selected.
                    editorUI.npcPoseAdapter.notifyDataSetChanged();
                }, () -> showLoading(), () -> {hideLoading(); swipeLayout.setRefreshing(false);});
    }

}
