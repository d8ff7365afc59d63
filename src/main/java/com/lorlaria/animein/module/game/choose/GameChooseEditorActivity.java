/*
 * Runs the branching-story editor for one chapter, whose ids come from the launching intent's
 * "id_manra_chapter" and "id_manra" extras. getDataChapter loads the chapter's draft blocks into
 * editorUI and opens one branch through openBranchDialog, which copies the branch into the
 * controller's shared DialogueLine and renders it. Edits made in the preview, flag list or NPC
 * pose list change that DialogueLine or editorUI's flags and turn on edit mode. While edit mode is
 * on, every action that would leave the current branch goes through askEditDiscard first.
 * doSaveBlock serializes DialogueLine and the flags through buildPayload, then writes the server's
 * ids, sequences and image URL back onto the edited branch and its block.
 */
package com.lorlaria.animein.module.game.choose;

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
import com.lorlaria.animein.module.game.choose.adapter.BlockAdapter;
import com.lorlaria.animein.module.game.choose.adapter.FlagAdapter;
import com.lorlaria.animein.module.game.choose.adapter.NpcPoseAdapter;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueChoose;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueLine;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueType;
import com.lorlaria.animein.module.game.choose.dialogue.EditorDialogueController;
import com.lorlaria.animein.module.game.choose.modal.GameChooseBranchListModal;
import com.lorlaria.animein.module.game.choose.modal.GameChooseEditorChapterModal;
import com.lorlaria.animein.module.game.choose.modal.GameChooseFlagListModal;
import com.lorlaria.animein.module.game.choose.modal.GameChooseNpcListModal;
import com.lorlaria.animein.module.game.choose.object.Block;
import com.lorlaria.animein.module.game.choose.object.Branch;
import com.lorlaria.animein.module.game.choose.object.Chapter;
import com.lorlaria.animein.module.game.choose.object.Choose;
import com.lorlaria.animein.module.game.choose.object.Flag;
import com.lorlaria.animein.module.game.choose.object.Npc;
import com.lorlaria.animein.module.game.choose.object.NpcPose;
import com.lorlaria.animein.module.game.choose.support.BackgroundPanController;
import com.lorlaria.animein.module.game.choose.ui_bubble.AtmosphericUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.DialogUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.EditorChoiceUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.EditorUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NarrationNpcUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NarrationUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NpcUI;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.MultipartUtils;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.ManraBlockMapper;
import com.lorlaria.animein.network.mapper.ManraChapterMapper;
import com.lorlaria.animein.network.mapper.ManraNpcMapper;
import com.lorlaria.animein.support.RootActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameChooseEditorActivity extends RootActivity {
    /**
     * Both request codes are matched in onActivityResult: 1001 routes the picked image to the
     * branch background, 1002 routes it to the chapter modal's poster.
     */
    private static final int REQ_PICK_IMAGE = 1001;
    private static final int REQ_PICK_IMAGE_CHAPTER = 1002;

    /**
     * Read from intent extras in onCreate and placed in request params and the save payload.
     */
    String id_manra_chapter;
    String id_manra;

    /**
     * Kept as a field because onActivityResult must hand the picked poster to the open modal; it
     * is assigned only by the chapter edit button.
     */
    GameChooseEditorChapterModal modalChapter;
    /**
     * Background picked but not yet uploaded. When non-null, save sends it as the "image_bg" file
     * part and passes the background check. It is cleared on discard and after a successful save.
     */
    Uri selectedImageUri;

    BackgroundPanController bgPan;
    private EditorDialogueController controller;
    EditorUI editorUI;
    SwipeRefreshLayout swipeLayout;
    TextView labelInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Callbacks defined below read the editorUI and controller fields only when invoked, so
        // both must be assigned before any click or network response arrives; getDataChapter is
        // therefore started last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_choose_editor);

        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        labelInternet = findViewById(R.id.labelInternet);
        Intent intent = getIntent();
        id_manra_chapter = intent.getStringExtra("id_manra_chapter");
        id_manra = intent.getStringExtra("id_manra");

        // === BIND VIEW ===
        ImageView ivBgA = findViewById(R.id.ivBgA);
        ImageView ivBgB = findViewById(R.id.ivBgB);
        // The same pan controller is passed to EditorDialogueController below, so the background
        // the controller shows lives in these two views.
        bgPan = new BackgroundPanController(ivBgA, ivBgB);

        // === ROOT VIEW ===
        ConstraintLayout contentDialog = findViewById(R.id.contentDialog);
        ConstraintLayout rootView = findViewById(R.id.rootView);

        // === FONT ===
        Typeface regular = Typeface.createFromAsset(
                getAssets(),
                "fonts/Inter.ttf"
        );
        Typeface italic = Typeface.createFromAsset(
                getAssets(),
                "fonts/Inter-Italic.ttf"
        );
        // === UI TYPE ===
        NarrationUI narrationUI = new NarrationUI(this,regular);
        NarrationNpcUI narrationNpcUI = new NarrationNpcUI(this,italic);
        DialogUI dialogUI = new DialogUI(this,regular);
        NpcUI npcUI = new NpcUI(this,regular);
        AtmosphericUI atmosphericUI = new AtmosphericUI(this,regular);
        EditorChoiceUI editorChoiceUI = new EditorChoiceUI(this,regular);

        // Receives block list clicks from BlockAdapter; each path ends in doChooseBranch or
        // openBranchDialog so the preview always matches editorUI's edited branch.
        BlockAdapter.ActionBlock actionBlock = new BlockAdapter.ActionBlock(){

            @Override
            public void doChoose(Block block,int pos) {
                // harus dicek flag masih edit atau tidak
                if(editorUI.isEditMode()){
                    // In edit mode, clicking a block other than the edited branch's block only
                    // raises the discard prompt. Confirming reopens the current branch, so the
                    // user must click the other block again.
                    if(!block.getId().equalsIgnoreCase(editorUI.getEditedBranch().getId_block())){
                        // discard dialog
                        askEditDiscard();
                    }else{
                        // klik block yang sefrekuensi
                        editorUI.blockAdapter.setIndexChoose(pos);
                        // Opens branch index 0, so a block reaching here must hold at least one
                        // branch, or get(0) throws.
                        this.doChooseBranch(block.getBranches().get(0));
                    }
                }else{
                    // buka branch pertama
                    editorUI.blockAdapter.setIndexChoose(pos);
                    this.doChooseBranch(block.getBranches().get(0));
                }


            }

            @Override
            public void doChooseSub(Block block,int pos) {
                // harus dicek flag masih edit atau tidak
                if(editorUI.isEditMode()){
                    // discard dialog
                    askEditDiscard();
                }else{
                    GameChooseBranchListModal modal = new GameChooseBranchListModal(getContext(), GameChooseEditorActivity.this, block.getBranches(), block);
                    modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if(modal.isCreate()){
                                // Selecting the block first makes the adapter index and edited
                                // branch refer to this block before the new sub-branch is created
                                // from it.
                                doChoose(block,pos);
                                createNewBranch();
                            }else  if(modal.isChoose()){
                                editorUI.blockAdapter.setIndexChoose(pos);
                                // The label is rebuilt from the stored base name, e.g. tempName
                                // "Block 3" with chosen seq 2 gives "Block 3.2".
                                block.setName(block.getTempName() + "." + (modal.getBranchChoose().getSeq()));
                                Branch branch = modal.getBranchChoose();
                                doChooseBranch(branch);
                                editorUI.blockAdapter.notifyDataSetChanged();
                            }

                        }
                    });
                    modal.show();
                }
            }

            @Override
            public void doChooseBranch(Branch branch) {
                // Every branch selection funnels through here, so editorUI's edited branch is
                // always the one shown in the preview.
                editorUI.setEditedBranch(branch);
                openBranchDialog(editorUI.getEditedBranch());
            }

            @Override
            public void createNewBlock() {
                // Same edit-mode gate as the other block actions: unsaved edits must be discarded
                // before a new block is started.
                if(editorUI.isEditMode()){
                    // discard dialog
                    askEditDiscard();
                }else{
                    // create new main
                    editorUI.doCreateNewBranch();
                    openBranchDialog(editorUI.getEditedBranch());
                }
            }

            @Override
            public void createNewBranch() {
                if(editorUI.isEditMode()){
                    // discard dialog
                    askEditDiscard();
                }else{
                    // create new sub
                    editorUI.doCreateNewSubBranch();
                    openBranchDialog(editorUI.getEditedBranch());
                }
            }
        };

        // A pose tap counts as an edit. It applies the pose to the controller's current editor NPC
        // and re-renders the shared DialogueLine.
        NpcPoseAdapter.ActionNpcPose actionNpcPose = new NpcPoseAdapter.ActionNpcPose() {
            @Override
            public void doChoose(NpcPose npcPose, int pos) {
                editorUI.setModeEdit(true);
                editorUI.npcPoseAdapter.setIndexChoose(pos);
                controller.npcSelected(controller.getEditorNpc(),npcPose);
                controller.show(controller.getDialogueLine());
            }

            @Override
            public void doCreate() {

            }

            @Override
            public void doEdit(NpcPose npcPose) {
            }
        };

        // Flag changes go to editorUI's flag list, which buildPayload serializes and the save
        // callback copies onto the branch. Each change turns on edit mode.
        FlagAdapter.ActionFlag actionFlag = new FlagAdapter.ActionFlag() {
            @Override
            public void removeFlag(Flag flag) {
                //alert modal;

                GlobalAskModal modal = new GlobalAskModal(getContext(), "Ingin matikan flag kondisi "+ flag.getName()+"?", R.drawable.cs_bag);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (modal.isOk()) {
                            // Removal happens only when the confirmation modal reports OK;
                            // dismissing it any other way leaves the list as is.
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

                GameChooseFlagListModal modal = new GameChooseFlagListModal(getContext(), GameChooseEditorActivity.this, id_manra);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (modal.isChoose()) {
                            editorUI.getFlags().add(modal.getFlagChoose());
                            editorUI.flagAdapter.notifyDataSetChanged();
                            editorUI.setModeEdit(true);
                        }
                    }
                });
                modal.show();
            }
        };

        // The lambda is the background picker editorUI calls. Its result arrives in
        // onActivityResult under REQ_PICK_IMAGE.
        this.editorUI = new EditorUI(rootView, () -> {
            Intent pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, REQ_PICK_IMAGE);
        }, actionBlock, actionNpcPose,actionFlag);

        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh during edit mode would reload over unsaved edits, so the
                // spinner is stopped and the discard prompt is shown instead. Confirming the
                // discard does not reload.
                if(editorUI.isEditMode()){
                    swipeLayout.setRefreshing(false);
                    // discard dialog
                    askEditDiscard();

                }else{
                    getDataChapter();
                }
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        editorUI.btnChapterEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button does nothing until getDataChapter has given editorUI a chapter.
                if(editorUI.getChapter() != null){
                    modalChapter = new GameChooseEditorChapterModal(getContext(), id_manra,editorUI.getChapter(),GameChooseEditorChapterModal.MODE_UPDATE, GameChooseEditorActivity.this, () -> {
                        Intent pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        pickIntent.setType("image/*");
                        startActivityForResult(pickIntent, REQ_PICK_IMAGE_CHAPTER);
                    });
                    modalChapter.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // After the modal closes: a completed save reloads the chapter. A
                            // delete request asks a second confirmation before doDeleteChapter
                            // runs.
                            if(modalChapter.isDoneSave()){
                                getDataChapter();
                            }else if(modalChapter.isDelete()){
                                GlobalAskModal deleteModal = new GlobalAskModal(getContext(),"Yakin ingin delete chapter ini?",R.drawable.cs_bag);
                                deleteModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        if(deleteModal.isOk()){
                                            doDeleteChapter();
                                        }
                                    }
                                });
                                deleteModal.show();
                            }
                        }
                    });
                    modalChapter.show();
                }

            }
        });

        // === CONTROLLER ===
        this.controller = new EditorDialogueController(
                contentDialog,
                narrationUI,
                narrationNpcUI,
                dialogUI,
                npcUI,
                atmosphericUI,
                editorChoiceUI,
                bgPan,
                editorUI,
                new EditorDialogueController.ActionEditor() {
                    @Override
                    public void onEdited() {
                        // Any edit made inside the dialogue preview flips editorUI into edit mode,
                        // which arms the discard prompts elsewhere.
                        editorUI.setModeEdit(true);
                    }
                });
        editorUI.btnNpcList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameChooseNpcListModal modal = new GameChooseNpcListModal(getContext(), GameChooseEditorActivity.this, id_manra);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (modal.isChoose()) {
                            // The NPC is set on the controller before poses are fetched, because
                            // getListPose applies the loaded pose to controller.getEditorNpc().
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
                editorUI.doCopy();
            }
        });

        editorUI.btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paste does nothing until something has been copied.
                if(editorUI.getCopyBranch() == null){
                    return;
                }
                // The copied branch is rendered into the shared DialogueLine before doPaste. Edit
                // mode is then set, so the pasted content must be saved or discarded.
                openBranchDialog(editorUI.getCopyBranch());
                editorUI.doPaste();
                editorUI.setModeEdit(true);
            }
        });

        editorUI.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // background harus ada ya
                if((editorUI.getEditedBranch().getImageBgUrl() != null && !editorUI.getEditedBranch().getImageBgUrl().equalsIgnoreCase(""))
                        || selectedImageUri != null){
                    doSaveBlock();
                }else{
                    labelInternet.setText("Harus ada gambar background");
                    labelInternet.setVisibility(View.VISIBLE);
                }

            }
        });

        getDataChapter();
    }

    /**
     * Shared edit-mode gate. Only an OK answer changes state: it leaves edit mode, drops the
     * picked image, calls doDiscardBlock and re-renders the edited branch. The action that
     * triggered the prompt is not carried out.
     */
    public void askEditDiscard() {

        GlobalAskModal askModal = new GlobalAskModal(getContext(), "Masih dalam mode edit. Apakah editan pada block ini ingin dibatalkan?", 0);
        askModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (askModal.isOk()) {
                    editorUI.setModeEdit(false);
                    selectedImageUri = null;
                    editorUI.doDiscardBlock();
                    openBranchDialog(editorUI.getEditedBranch());
                }
            }
        });
        askModal.show();
    }

    /**
     * Renders a branch in the editor preview. The branch must have a non-null type, or the first
     * comparison throws.
     */
    public void openBranchDialog(Branch branch) {
        controller.editorUI.hideEditorNpc();
        // The type is matched case-insensitively. An unrecognized type leaves the controller's
        // previous editor type in place.
        if(branch.getType().equalsIgnoreCase("NARRATION")){
            controller.setEditorType(DialogueType.NARRATION);
        }else  if(branch.getType().equalsIgnoreCase("ATMOSPHERIC")){
            controller.setEditorType(DialogueType.ATMOSPHERIC);
        }else  if(branch.getType().equalsIgnoreCase("NPC_ACTION")){
            controller.setEditorType(DialogueType.NPC_ACTION);
        }else  if(branch.getType().equalsIgnoreCase("NPC_DIALOG")){
            controller.setEditorType(DialogueType.NPC_DIALOG);
        }else  if(branch.getType().equalsIgnoreCase("BG_ONLY")){
            controller.setEditorType(DialogueType.BG_ONLY);
        }else  if(branch.getType().equalsIgnoreCase("CHOOSE")){
            controller.setEditorType(DialogueType.CHOOSE);
        }else  if(branch.getType().equalsIgnoreCase("NPC_ONLY")){
            controller.setEditorType(DialogueType.NPC_ONLY);
        }

        if (branch.getType().equalsIgnoreCase("NPC_ACTION") || branch.getType().equalsIgnoreCase("NPC_DIALOG") || branch.getType().equalsIgnoreCase("NPC_ONLY")) {
            // For the NPC types, poses are fetched again only when the branch's NPC id differs
            // from editorUI.selectedNpc or none is selected. For the same NPC the pose is picked
            // from the already loaded list.
            Npc npc = new Npc(branch.getNpcId(), branch.getNpcName());
            if (editorUI.selectedNpc == null || !editorUI.selectedNpc.getId().equalsIgnoreCase(npc.getId())) {
                getListPose(npc);
            } else {
                editorUI.posPoseSelected(branch);
            }
            controller.editorUI.showEditorNpc(npc);
        } else if (branch.getType().equalsIgnoreCase("CHOOSE")) {
            // Only CHOOSE branches push their choices to the controller here.
            controller.setListChoose(branch.getChooses());
        }
        editorUI.showFlag();
        // The controller keeps one DialogueLine that is overwritten on every open. buildPayload
        // and the save callback read these same fields back, so what is shown is what gets saved.
        controller.getDialogueLine().text = branch.getText();
        controller.getDialogueLine().imageBgUrl = branch.getImageBgUrl();
        controller.getDialogueLine().imageNpcUrl = branch.getImageNpcUrl();
        controller.getDialogueLine().npcName = branch.getNpcName();
        controller.getDialogueLine().id_manra_npc_pose = branch.getNpcPoseId();
        controller.getDialogueLine().id_manra_npc = branch.getNpcId();
        controller.show(controller.getDialogueLine());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only delegates to the superclass.
        super.setContentView(layoutResID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with another code, a non-OK result or no data intent are ignored.
        if (requestCode == REQ_PICK_IMAGE
                && resultCode == RESULT_OK
                && data != null) {

            Uri uri = data.getData();
            // Assigned before the null check, so a result with no URI also clears an earlier pick.
            selectedImageUri = uri;
            if (uri != null) {
                // A persistable read grant is taken because doSaveBlock reads this URI later, when
                // the image is uploaded.
                getContentResolver().takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                );
                // Shows the picked image in the preview right away; it is uploaded only on save.
                controller.bgSelected(uri);
            } else {
                Toast.makeText(getContext(), "Maaf gagal ambil gambar, coba hubungi admin ya", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == REQ_PICK_IMAGE_CHAPTER
                && resultCode == RESULT_OK
                && data != null) {

            Uri uri = data.getData();
            if (data.getData() != null) {
                getContentResolver().takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                );
                // modalChapter is set here because only its picker callback launches this request
                // code.
                modalChapter.posterSelected(uri);
            } else {
                Toast.makeText(getContext(), "Maaf gagal ambil gambar, coba hubungi admin ya", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Loads the chapter's draft blocks. A response with no data object changes nothing.
     */
    private void getDataChapter() {
        Map<String, String> params = new HashMap<>();
        params.put("id_manra_chapter", id_manra_chapter);
        params.put("id_manra", id_manra);
        params.put("status", "draft");
        // Each request follows the same pattern: errors go to renderAppError, and showLoading and
        // hideLoading wrap the call.
        NetCaller.forActivity(getContext(), this, (context, error) -> this.renderAppError(context, error))
                .enqueue(
                        ApiHub.manra().blockList(params),
                        envelope -> {
                            JsonObject data = EnvelopeUtils.dataObj(envelope.data);
                            if (data == null) return;

                            Chapter chapter = ManraChapterMapper.toChapter(JsonHelpers.objFlexible(data, "chapter"));
                            editorUI.doOpenChapter(chapter);
                            // The block list is replaced, not merged. Blocks the mapper returns as
                            // null are skipped.
                            editorUI.getBlocks().clear();

                            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "blocks"), blockObj -> {
                                Block block = ManraBlockMapper.toBlock(blockObj);
                                if (block != null) editorUI.getBlocks().add(block);
                            });

                            // An empty chapter gets a fresh branch to edit. Otherwise the first
                            // branch of the first block is opened, which needs that block to have
                            // at least one branch.
                            if (editorUI.getBlocks().isEmpty()) {
                                editorUI.doCreateNewBranch();
                            } else {
                                editorUI.blockAdapter.setIndexChoose(0);
                                editorUI.setEditedBranch(editorUI.getBlocks().get(0).getBranches().get(0));
                            }
                            openBranchDialog(editorUI.getEditedBranch());
                            editorUI.blockAdapter.notifyDataSetChanged();
                        },
                        () -> showLoading(),
                        () -> hideLoading()
                );
    }

    /**
     * Deletes the current chapter. On success it shows the server's message and closes the editor.
     */
    private void doDeleteChapter() {
        Map<String, String> params = new HashMap<>();
        params.put("id_manra_chapter", id_manra_chapter);

        NetCaller.forActivity(getContext(), this, (context, error) -> this.renderAppError(context, error))
                .enqueue(
                        ApiHub.manra().editorDeleteChapter(params),
                        envelope -> {
                            JsonObject data = EnvelopeUtils.dataObj(envelope.data);
                            if (data == null) return;

                            Toast.makeText(getContext(), JsonHelpers.str(data, "message", ""), Toast.LENGTH_SHORT).show();
                            finish();
                        },
                        () -> showLoading(),
                        () -> hideLoading()
                );
    }

    /**
     * Sends one multipart request: an optional "image_bg" file part when a new image was picked,
     * plus a "payload" text part from buildPayload. An error reading the image is reported with a
     * toast and nothing is sent. Errors building the payload are rethrown unchecked.
     */
    private void doSaveBlock() {
        List<MultipartBody.Part> parts = new ArrayList<>();

        if (selectedImageUri != null) {
            try {
                MultipartBody.Part bgPart = MultipartUtils.uriToPart(getContext(), "image_bg", selectedImageUri);
                if (bgPart != null) parts.add(bgPart);
            } catch (IOException | SecurityException e) {
                Toast.makeText(getContext(), "Maaf gagal ambil gambar, coba hubungi admin ya", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        try {
            parts.add(MultipartUtils.textPart("payload", buildPayload()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        NetCaller.forActivity(getContext(), this, (context, error) -> this.renderAppError(context, error))
                .enqueue(
                        ApiHub.manra().editorSaveBlock(parts),
                        envelope -> {
                            JsonObject data = EnvelopeUtils.dataObj(envelope.data);
                            if (data == null) return;

                            // The server's reply fills the edited branch's id, sequence, stored
                            // image URL and type. Text and NPC fields are copied from the shared
                            // DialogueLine that was sent.
                            Branch branchActive = editorUI.getEditedBranch();
                            branchActive.setId(JsonHelpers.str(data, "id_manra_branch", ""));
                            // The branch label is a dot plus the sequence, e.g. branch_sequence
                            // "2" gives ".2".
                            branchActive.setName("." + JsonHelpers.str(data, "branch_sequence", ""));
                            branchActive.setSeq(JsonHelpers.i(data, "branch_sequence", 0));
                            branchActive.setImageBgUrl(JsonHelpers.str(data, "image_bg", ""));
                            branchActive.setText(controller.getDialogueLine().text);
                            branchActive.setType(JsonHelpers.str(data, "type", ""));
                            branchActive.setImageNpcUrl(controller.getDialogueLine().imageNpcUrl);
                            // Once the upload succeeds, the stored image_bg URL stands in for the
                            // pick. A later save without a new pick sends no file part.
                            selectedImageUri = null;
                            branchActive.setNpcPoseId(controller.getDialogueLine().id_manra_npc_pose);
                            branchActive.setNpcName(controller.getDialogueLine().npcName);
                            branchActive.setNpcId(controller.getDialogueLine().id_manra_npc);

                            // clear then set
                            branchActive.getFlagsRequired().clear();
                            for (Flag flag : editorUI.getFlags()) {
                                // Flags are stored by name only, matching the name-only list in
                                // the payload.
                                branchActive.getFlagsRequired().add(new Flag(flag.getName(), "", ""));
                            }

                            branchActive.getChooses().clear();
                            for (DialogueChoose choose : controller.getDialogueLine().choose) {
                                // Same filter as buildPayload: choices with null or empty text are
                                // neither sent nor kept.
                                if (choose.text != null && !choose.text.equalsIgnoreCase("")) {
                                    Choose savedChoose = new Choose(choose.getId(), choose.getText(), choose.getFlag());
                                    branchActive.getChooses().add(savedChoose);
                                }
                            }

                            // The block is looked up by the adapter's selection at the time the
                            // response arrives.
                            Block blockActive = editorUI.getBlocks().get(editorUI.blockAdapter.getIndexChoose());
                            // A sequence above 1 marks a sub-branch, e.g. tempName "Block 2" with
                            // sequence "3" gives "Block 2.3". Otherwise, including a missing
                            // sequence read as 0, both names become "Block " plus block_sequence,
                            // e.g. "Block 4".
                            if (branchActive.getSeq() > 1) {
                                blockActive.setName(blockActive.getTempName() + "." + JsonHelpers.str(data, "branch_sequence", ""));
                            } else {
                                blockActive.setName("Block " + JsonHelpers.str(data, "block_sequence", ""));
                                blockActive.setTempName("Block " + JsonHelpers.str(data, "block_sequence", ""));
                            }
                            blockActive.setId(JsonHelpers.str(data, "id_manra_block", ""));

                            Toast.makeText(getContext(), JsonHelpers.str(data, "message", ""), Toast.LENGTH_SHORT).show();
                            editorUI.rvBlock.scrollToPosition(editorUI.blockAdapter.getIndexChoose());
                            editorUI.blockAdapter.notifyDataSetChanged();
                            // Leaving edit mode last lifts the discard gate only after the branch
                            // and block hold the saved values.
                            editorUI.setModeEdit(false);
                        },
                        () -> showLoading(),
                        () -> hideLoading()
                );
    }

    /**
     * Builds the "payload" JSON text. Top-level ids come from the edited branch, a "branch" object
     * comes from the DialogueLine, and a "choose" array holds the choices. org.json's put with a
     * null value removes the key, so a null id or text is left out, not sent as null.
     */
    public String buildPayload() throws Exception {

        JSONObject payload = new JSONObject();
        payload.put("id_manra", id_manra);
        payload.put("id_manra_chapter", id_manra_chapter);
        payload.put("id_manra_block", editorUI.getEditedBranch().getId_block());
        payload.put("id_manra_branch", editorUI.getEditedBranch().getId());

        /* ===== branch ===== */

        DialogueLine line = controller.getDialogueLine();

        // The type is sent as the DialogueType's text field, not the branch's stored type string.
        String type = line.type.text;
        String text = line.text;
        String npcPoseId = line.id_manra_npc_pose;
        String bg = line.imageBgUrl;

        JSONObject branch = new JSONObject();
        branch.put("type", type);
        branch.put("text", text);
        // The pose id and image_bg keys are added only when present; image_bg holds the already
        // stored URL, not the new upload.
        if(npcPoseId!= null){
            branch.put("id_manra_npc_pose", npcPoseId);
        }
        if(bg!= null){
            branch.put("image_bg", line.imageBgUrl);

        }

        /* ===== flags_required ===== */

        JSONArray flagsArray = new JSONArray();
        for (Flag flag : editorUI.getFlags()) {
            flagsArray.put(flag.getName()); // HANYA NAMA
        }

        // An empty flag list is sent as JSON null, not as an empty array.
        if (flagsArray.length() > 0) {
            branch.put("flags_required", flagsArray);
        } else {
            branch.put("flags_required", JSONObject.NULL);
        }

        payload.put("branch", branch);

        /* ===== choice ===== */

        JSONArray chooseArray = new JSONArray();
        for (DialogueChoose choose : line.choose) {
            // Choices with null or empty text are dropped, e.g. texts ["Go", "", "Stay"] send two
            // objects, each with its text and flag.
            if(choose.text != null && !choose.text.equalsIgnoreCase("")){
                JSONObject c = new JSONObject();
                c.put("text", choose.text);
                c.put("flag", choose.flag);
                chooseArray.put(c);
            }

        }

        payload.put("choose", chooseArray);
        return payload.toString();
    }

    /**
     * Fetches an NPC's draft poses, replaces editorUI's pose list and resets the adapter index to
     * 0, then decides which pose the preview shows.
     */
    private void getListPose(Npc npc) {
        Map<String, String> params = new HashMap<>();
        params.put("id_manra", id_manra);
        params.put("id_manra_npc", npc.getId());
        params.put("status", "draft");

        NetCaller.forActivity(getContext(), this, (context, error) -> this.renderAppError(context, error))
                .enqueue(
                        ApiHub.manra().npcListPose(params),
                        envelope -> {
                            JsonObject data = EnvelopeUtils.dataObj(envelope.data);
                            if (data == null) return;

                            JsonArray poseArray = JsonHelpers.arrFlexible(data, "poses");
                            editorUI.npcPoseAdapter.setIndexChoose(0);
                            editorUI.getNpcPoses().clear();

                            JsonHelpers.forEachObj(poseArray, poseObj -> {
                                NpcPose pose = ManraNpcMapper.toNpcPose(poseObj);
                                if (pose != null) editorUI.getNpcPoses().add(pose);
                            });

                            // With no NPC selected in editorUI, the first pose is applied, or null
                            // when the list is empty, and the preview re-renders.
                            if (editorUI.selectedNpc == null) {
                                if (editorUI.getNpcPoses().size() > 0) {
                                    controller.npcSelected(controller.getEditorNpc(), editorUI.getNpcPoses().get(0));
                                } else {
                                    controller.npcSelected(controller.getEditorNpc(), null);
                                }
                                controller.show(controller.getDialogueLine());
                            } else {
                                // Otherwise the index of the pose matching the DialogueLine's pose
                                // id is selected. If several match, the last one wins; if none
                                // match, index 0 stays.
                                String selectedPoseId = controller.getDialogueLine().id_manra_npc_pose;
                                int index = 0;
                                for (NpcPose pose : editorUI.getNpcPoses()) {
                                    if (pose.getId().equalsIgnoreCase(selectedPoseId)) {
                                        editorUI.npcPoseAdapter.setIndexChoose(index);
                                    }
                                    index++;
                                }

                                // A new pose is applied only when the line's pose id is missing or
                                // differs from the selected pose. E.g. poses [p1,p2] with line
                                // pose p2 select index 1 and skip re-rendering, while line pose p9
                                // applies p1.
                                if (!editorUI.getNpcPoses().isEmpty() && (controller.getDialogueLine().id_manra_npc_pose == null ||
                                        !controller.getDialogueLine().id_manra_npc_pose.equalsIgnoreCase(
                                                editorUI.getNpcPoses().get(editorUI.npcPoseAdapter.getIndexChoose()).getId()))) {
                                    controller.npcSelected(controller.getEditorNpc(), editorUI.getNpcPoses().get(editorUI.npcPoseAdapter.getIndexChoose()));
                                    controller.show(controller.getDialogueLine());
                                }
                            }

                            // Refreshes the list once, after both the items and the chosen index
                            // are set.
                            editorUI.npcPoseAdapter.notifyDataSetChanged();
                        },
                        () -> showLoading(),
                        () -> hideLoading()
                );
    }

}
