/*
 * Makes the dialogue display widgets of the base DialogueController editable for building one
 * scene line. The controller keeps a single DialogueLine. Picking a type in the popup menu
 * replaces that line. Tapping a narration, action, dialog or atmosphere bubble opens a text modal
 * that writes into the line and redraws it. Tapping a choice opens a modal that edits, clears or
 * removes that choice. Every edit ends by calling actionEditor.onEdited(). Choice lists are kept
 * with exactly one blank entry at the end, which serves as the slot for adding the next choice.
 */
package com.lorlaria.animein.module.admin.support;

import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueChoose;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueController;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueLine;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueType;
import com.lorlaria.animein.module.game.choose.modal.GameChooseEditorChooseModal;
import com.lorlaria.animein.module.game.choose.modal.GameChooseEditorTextModal;
import com.lorlaria.animein.module.game.choose.object.Branch;
import com.lorlaria.animein.module.game.choose.support.BackgroundPanController;
import com.lorlaria.animein.module.game.choose.ui_bubble.AtmosphericUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.ChoiceUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.DialogUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NarrationNpcUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NarrationUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NpcUI;
import com.lorlaria.animein.object.ManraNpc;
import com.lorlaria.animein.object.ManraNpcPose;
import com.lorlaria.animein.object.ManraNpcSceneLineChoose;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class ManraNpcSceneEditorDialogueController extends DialogueController {

    /**
     * Receives onEdited after every change the editor makes to the line or the background.
     */
    ActionEditor actionEditor;
    public ManraNpcSceneEditorUI editorUI;
    /**
     * This line is replaced on every type change, which drops its previous text, NPC, image and
     * choices.
     */
    DialogueLine dialogueLine;

    public ManraNpcSceneEditorDialogueController(ConstraintLayout root,
                                                 NarrationUI narrationUI,
                                                 NarrationNpcUI narrationNpcUI,
                                                 DialogUI dialogUI,
                                                 NpcUI npcUI,
                                                 AtmosphericUI atmosphericUI,
                                                 ChoiceUI choiceUI,
                                                 BackgroundPanController bgPanController,
                                                 ManraNpcSceneEditorUI uiEditor,
                                                 ActionEditor actionEditor) {
        super(root, narrationUI, narrationNpcUI, dialogUI, npcUI, atmosphericUI, choiceUI, bgPanController, null);
        editorUI = uiEditor;
        this.actionEditor = actionEditor;

        // The popup must exist before the type button's click listener uses it. setEditorType must
        // run before showNarration, because dialogueLine is null until then. The editor therefore
        // starts with an empty narration line.
        setPopupMenu(uiEditor.btnEditorType);
        setEditorType(DialogueType.NARRATION);
        showNarration(dialogueLine);

        uiEditor.btnEditorType.setOnClickListener(v -> popupMenu.show());

        uiEditor.btnEditorBG.setOnClickListener(v -> uiEditor.listener.onRequestPickImage());

        // By the time these callbacks run, showInputText has already stored the typed text in
        // dialogueLine, so they ignore their text argument and only redraw. The narration-NPC and
        // dialog bubbles both redraw through showNpc.
        narrationUI.container.setOnClickListener(v -> showInputText("Tulis narasi...", text -> {
            showNarration(dialogueLine); actionEditor.onEdited();
        }));

        narrationNpcUI.container.setOnClickListener(v -> showInputText("Tulis action...", text -> {
            showNpc(dialogueLine); actionEditor.onEdited();
        }));

        dialogUI.container.setOnClickListener(v -> showInputText("Tulis dialog...", text -> {
            showNpc(dialogueLine); actionEditor.onEdited();
        }));

        atmosphericUI.container.setOnClickListener(v -> showInputText("Tulis suasana...", text -> {
            showAtmosphere(dialogueLine); actionEditor.onEdited();
        }));

        choiceUI.setOnChoiceSubmit((selectedIndex, choiceTexts) -> {
            // Only the first selected index is used; an empty or null selection does nothing.
            if(selectedIndex != null && !selectedIndex.isEmpty()){
                int choiceIndex = selectedIndex.get(0);
                GameChooseEditorChooseModal modal = new GameChooseEditorChooseModal(Objects.requireNonNull(root.getContext()), R.style.BottomSheetStyle);
                // A line without a choice list is left alone.
                if(dialogueLine.choose == null){
                    return;
                }
                // Normalizing before the bounds check makes choiceIndex refer to a list that ends
                // in exactly one blank slot.
                ensureTrailingEmptyChoice(dialogueLine.choose);
                if(choiceIndex >= 0 && choiceIndex < dialogueLine.choose.size()){
                    modal.setTextFirst(dialogueLine.choose.get(choiceIndex).getText());
                    modal.setFlagFirst(dialogueLine.choose.get(choiceIndex).getFlag());
                    modal.setPointFirst(dialogueLine.choose.get(choiceIndex).getPoint());
                    modal.setOnDismissListener(dialog -> {
                        if(!modal.isSend()) return;
                        String text = modal.getText();
                        String flag = modal.getFlag();
                        int point = modal.getPoint();
                        // Clearing a choice removes it, except for the trailing blank slot, which
                        // is reset so the list keeps its slot. For example, with ["A", "B", ""],
                        // clearing index 1 gives ["A", ""], while clearing index 2 leaves ["A",
                        // "B", ""].
                        if(isBlank(text)){
                            if(choiceIndex != dialogueLine.choose.size() - 1) {
                                dialogueLine.choose.remove(choiceIndex);
                            } else {
                                dialogueLine.choose.set(choiceIndex, new DialogueChoose("",
                                        "","", 0
                                ));
                            }
                        } else {
                            dialogueLine.choose.get(choiceIndex).setText(text.trim());
                            dialogueLine.choose.get(choiceIndex).setFlag(flag.trim());
                            dialogueLine.choose.get(choiceIndex).setPoint(point);
                        }
                        // Normalizing again after the edit means that filling the blank slot of
                        // ["A", ""] with "B" gives ["A", "B"], and a new blank is then appended.
                        ensureTrailingEmptyChoice(dialogueLine.choose);
                        showChoose(dialogueLine); actionEditor.onEdited();
                    });
                    modal.show();
                }
            }
        });

    }

    public void setEditorType(DialogueType type){
        editorUI.setLabelType(type);
        dialogueLine = new DialogueLine(type);
    }

    /**
     * Copies each stored choice, with its id, after any choices the current line already holds,
     * then appends one blank slot.
     */
    public void setListChoose(ArrayList<ManraNpcSceneLineChoose> list){
        for (ManraNpcSceneLineChoose item : list){
            dialogueLine.choose.add(new DialogueChoose(
                    item.getId(), item.getText(), item.getFlag(), item.getPoint()
            ));
        }
        dialogueLine.choose.add(new DialogueChoose("","","", 0));
    }

    public void setEditorNpc(ManraNpc npc){
        editorUI.selectedNpc = npc;
    }

    public ManraNpc getEditorNpc(){
        return editorUI.selectedNpc;
    }

    public void bgSelected(Uri uri){
        bgPan.setBackgroundFromUri(uri, true, true);
        actionEditor.onEdited();
    }

    /**
     * A null NPC clears the line's NPC id and name and resets the label to its prompt. A null pose
     * clears the NPC image but leaves id_manra_npc_pose as it was.
     */
    public void npcSelected(ManraNpc npc, ManraNpcPose pose){
        if(npc != null) {
            dialogueLine.id_manra_npc = npc.getId();
            dialogueLine.npcName = npc.getName();
            editorUI.lbEditorNpc.setText(npc.getName());
        } else{
            dialogueLine.npcName = null;
            dialogueLine.id_manra_npc = null;
            editorUI.lbEditorNpc.setText("Pilih NPC");
        }
        if(pose != null){
            dialogueLine.imageNpcUrl = pose.getImage();
            dialogueLine.id_manra_npc_pose = pose.getId();
        } else {
            dialogueLine.imageNpcUrl = null;
        }
    }

    /**
     * Built once by the constructor and reused for every type change.
     */
    PopupMenu popupMenu;
    void setPopupMenu(View view){
        popupMenu = new PopupMenu(root.getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_choose_type, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                DialogueType type = null;
                dialogueLine.text = null;
                int itemId = item.getItemId();
                // The NPC panel is hidden first and shown again only for the three NPC types
                // below.
                editorUI.hideEditorNpc();
                if (itemId == R.id.menuNarrative) {
                    type = DialogueType.NARRATION;
                } else if (itemId == R.id.menuNpcDialog) {
                    type = DialogueType.NPC_DIALOG;
                } else if (itemId == R.id.menuNpcAction) {
                    type = DialogueType.NPC_ACTION;
                } else if (itemId == R.id.menuNpcOnly) {
                    type = DialogueType.NPC_ONLY;
                } else if (itemId == R.id.menuBgOnly) {
                    type = DialogueType.BG_ONLY;
                } else if (itemId== R.id.menuAtmosphere) {
                    type = DialogueType.ATMOSPHERIC;
                } else if (itemId == R.id.menuChoose) {
                    type = DialogueType.CHOOSE;
                }
                // A menu item not listed above returns false and leaves the current line
                // untouched.
                if(type == null) return false;
                setEditorType(type);
                if (itemId == R.id.menuNpcDialog || itemId == R.id.menuNpcAction || itemId == R.id.menuNpcOnly) {
                    editorUI.showEditorNpc(editorUI.selectedNpc);
                    // The pose is taken from the adapter's chosen index only when poses exist.
                    // Otherwise the new line keeps no NPC or pose.
                    if(!editorUI.getNpcPoses().isEmpty()) {
                        npcSelected(editorUI.selectedNpc, editorUI.getNpcPoses().get(editorUI.npcPoseAdapter.getIndexChoose()));
                    }
                }
                if(type == DialogueType.CHOOSE){
                    ensureTrailingEmptyChoice(dialogueLine.choose);
                }
                // The new line starts without a background, so the background of the line being
                // edited is carried over.
                if(editorUI.getEditedLine() != null) {
                    dialogueLine.imageBgUrl = editorUI.getEditedLine().getImage_bg();
                }
                show(dialogueLine);
                actionEditor.onEdited();
                return true;
            }
        });
    }

    /**
     * Opens a text modal prefilled with the current text. On send the text is written into
     * dialogueLine even when onSubmit is null. Only the flag and the callback depend on
     * onSubmit.
     */
    void showInputText(String hint, OnTextInputResult onSubmit){
        GameChooseEditorTextModal modal = new GameChooseEditorTextModal(Objects.requireNonNull(root.getContext()), R.style.BottomSheetStyle);
        modal.setHint(hint);
        // The modal is prefilled only when the line already has text.
        if(dialogueLine.text != null){
            modal.setTextFirst(dialogueLine.text);
        }
        modal.setOnDismissListener(dialog -> {
            // Dismissing without sending leaves the line unchanged.
            if(!modal.isSend()) return;
            String text = modal.getText();
            dialogueLine.text = text;
            if(onSubmit != null){
                // mark the line text as set from the editor
                dialogueLine.editorTextFlag = true;
                onSubmit.onSubmit(text);
            }
        });
        modal.show();
    }

    /**
     * Collapses trailing blank choices to one, then adds a blank if the list is empty or its last
     * choice has text. For example, ["A", "", ""] becomes ["A", ""], ["A", "B"] becomes ["A", "B",
     * ""], and [] becomes [""]. Blank choices that are not at the end are kept.
     */
    private void ensureTrailingEmptyChoice(List<DialogueChoose> chooses){
        while(chooses.size() >= 2){
            int lastIndex = chooses.size() - 1;
            int prevIndex = chooses.size() - 2;
            String lastText = chooses.get(lastIndex).getText();
            String prevText = chooses.get(prevIndex).getText();
            if(isBlank(lastText) && isBlank(prevText)){
                chooses.remove(lastIndex);
            } else {
                break;
            }
        }
        if(chooses.isEmpty() || !isBlank(chooses.get(chooses.size() - 1).getText())){
            chooses.add(new DialogueChoose("","","", 0));
        }
    }

    private boolean isBlank(String value){
        // Null, empty and whitespace-only text all count as blank.
        return value == null || value.trim().isEmpty();
    }

    public DialogueLine getDialogueLine(){
        return this.dialogueLine;
    }

    public void setDialogueLineFromBranch(Branch branch) {
    }

    /**
     * Implemented by the screen that hosts the editor; it is called after each edit.
     */
    public interface ActionEditor{
        void onEdited();
    }

    /**
     * Callback for text sent from the input modal; it runs after the text has been stored in the
     * line.
     */
    public interface OnTextInputResult{
        void onSubmit(String text);
    }

}
