/*
 * Edits a single DialogueLine in place and previews it through the inherited show methods. The
 * line's type is picked from a popup menu, and each type change creates a fresh line. Taps on the
 * narration, NPC action, dialog and atmosphere bubbles open a text modal that stores the text in
 * the line, re-renders it and calls ActionEditor.onEdited. Choices are edited one at a time in
 * their own modal, and the list is kept ending in exactly one blank entry so a new option can
 * always be typed in. NPC, pose and background picks from outside are copied into the line or the
 * background pan.
 */
package com.lorlaria.animein.module.game.choose.dialogue;

import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.modal.GameChooseEditorChooseModal;
import com.lorlaria.animein.module.game.choose.modal.GameChooseEditorTextModal;
import com.lorlaria.animein.module.game.choose.object.Branch;
import com.lorlaria.animein.module.game.choose.object.Choose;
import com.lorlaria.animein.module.game.choose.object.Npc;
import com.lorlaria.animein.module.game.choose.object.NpcPose;
import com.lorlaria.animein.module.game.choose.support.BackgroundPanController;
import com.lorlaria.animein.module.game.choose.ui_bubble.AtmosphericUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.ChoiceUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.DialogUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.EditorUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NarrationNpcUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NarrationUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NpcUI;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class EditorDialogueController extends DialogueController{
    public EditorUI editorUI;
    /**
     * Replaced by a new object on every setEditorType call, so a reference taken earlier from
     * getDialogueLine stops tracking later edits.
     */
    DialogueLine dialogueLine;
    ActionEditor actionEditor;
    PopupMenu popupMenu;

    public EditorDialogueController(ConstraintLayout contentContainer, NarrationUI narration, NarrationNpcUI narrationNpc, DialogUI dialog, NpcUI npc, AtmosphericUI atmosphere, ChoiceUI choicePanel, BackgroundPanController bgPanController, EditorUI editorUI, ActionEditor actionEditor) {
        super(contentContainer, narration, narrationNpc, dialog, npc, atmosphere, choicePanel, bgPanController, null);
        this.editorUI = editorUI;
        this.actionEditor = actionEditor;

        // The popup must exist before the type button's listener can show it, and setEditorType
        // must run before showNarration because dialogueLine stays null until then.
        setPopupMenu(editorUI.btnEditorType);
        setEditorType(DialogueType.NARRATION);

        showNarration(dialogueLine);

        editorUI.btnEditorType.setOnClickListener(v -> {
            popupMenu.show();
        });

        editorUI.btnEditorBG.setOnClickListener(v -> {
            editorUI.listener.onRequestPickImage();
        });

        narration.container.setOnClickListener(v -> {
            // The modal has already written the text into dialogueLine.text before this callback
            // runs, so the callback only re-renders the line and reports the edit.
            showInputText("Tulis narasi...", text -> {
                showNarration(dialogueLine);
                actionEditor.onEdited();
            });
        });

        narrationNpc.container.setOnClickListener(v -> {
            showInputText("Tulis action...", text -> {
                // The NPC action and NPC dialog bubbles both re-render through showNpc.
                showNpc(dialogueLine);
                actionEditor.onEdited();
            });
        });

        dialog.container.setOnClickListener(v -> {
            showInputText("Tulis dialog...", text -> {
                showNpc(dialogueLine);
                actionEditor.onEdited();
            });
        });

        atmosphere.container.setOnClickListener(v -> {
            showInputText("Tulis suasana...", text -> {
                showAtmosphere(dialogueLine);
                actionEditor.onEdited();
            });
        });

        choicePanel.setOnChoiceSubmit(new ChoiceUI.OnChoiceSubmit() {
            @Override
            public void onSubmit(List<Integer> selectedIndexes, List<String> selectedTexts) {
                if(selectedIndexes==null) return;
                if(selectedIndexes.isEmpty()) return;
                // Only the first selected index is used, even when several are selected.
                int indexChoose = selectedIndexes.get(0);
                GameChooseEditorChooseModal modal = new GameChooseEditorChooseModal(Objects.requireNonNull(contentContainer.getContext()), R.style.BottomSheetStyle);
                if(dialogueLine.choose==null) return;
                // Normalizing first guarantees the blank slot exists before the bounds check, so
                // tapping the empty option opens the modal for a new choice.
                ensureTrailingEmptyChoice(dialogueLine.choose);
                if(indexChoose>=0 && indexChoose<dialogueLine.choose.size()){
                    modal.setTextFirst(dialogueLine.choose.get(indexChoose).getText());
                    modal.setFlagFirst(dialogueLine.choose.get(indexChoose).getFlag());
                    modal.setOnDismissListener(dialogInterface -> {
                        if(!modal.isSend()) return;
                        String newText = modal.getText();
                        String newFlag = modal.getFlag();
                        // Clearing a middle choice deletes it; clearing the last, placeholder slot
                        // resets it to a new blank with an empty id. For example, clearing index 1
                        // of [A, B, ""] gives [A, ""].
                        if(isBlank(newText)){
                            if(indexChoose != dialogueLine.choose.size() - 1){
                                dialogueLine.choose.remove(indexChoose);
                            } else {
                                dialogueLine.choose.set(indexChoose, new DialogueChoose("", "", "", 0));
                            }
                        } else {
                            dialogueLine.choose.get(indexChoose).setText(newText.trim());
                            dialogueLine.choose.get(indexChoose).setFlag(newFlag.trim());
                        }
                        // After the last blank is filled in, the list ends with text, so this
                        // appends a new blank: setting index 1 of [A, ""] to B gives [A, B, ""].
                        ensureTrailingEmptyChoice(dialogueLine.choose);
                        showChoose(dialogueLine);
                        actionEditor.onEdited();
                    });
                    modal.show();
                }
            }
        });

    }


    public void setEditorType(DialogueType type){
        editorUI.setLabelType(type);
        // Discards the previous line's text, choices and NPC fields; callers re-apply NPC, pose
        // and background after calling this.
        dialogueLine = new DialogueLine(type);
    }

    /**
     * Appends to the current line's list and then adds one blank placeholder, so it must run after
     * setEditorType, or the choices are lost.
     */
    public void setListChoose(ArrayList<Choose> choose){
        for(Choose c : choose) {
            dialogueLine.choose.add(new DialogueChoose(c.getId(), c.getText(), c.getFlag(), 0));
        }
        dialogueLine.choose.add(new DialogueChoose("", "", "", 0));
    }

    public void setEditorNpc(Npc npc){
        editorUI.selectedNpc = npc;
    }

    public Npc getEditorNpc(){
        return editorUI.selectedNpc;
    }

    public void bgSelected(Uri uri){
        bgPan.setBackgroundFromUri(uri, true, true);
        actionEditor.onEdited();
    }

    public void npcSelected(Npc npc, NpcPose pose){
        if(npc!=null){
            // A null npc clears both name and id and resets the label text.
            dialogueLine.id_manra_npc = npc.getId();
            dialogueLine.npcName = npc.getName();
            editorUI.lbListChoose.setText(npc.getName());
        } else {
            dialogueLine.npcName = null;
            dialogueLine.id_manra_npc = null;
            editorUI.lbListChoose.setText("Pilih NPC");
        }

        // A null pose clears only the image URL; id_manra_npc_pose keeps whatever value it already
        // had.
        if(pose!=null){
            dialogueLine.imageNpcUrl = pose.getImage_url();
            dialogueLine.id_manra_npc_pose = pose.getId();
        }else{
            dialogueLine.imageNpcUrl = null;
        }
    }

    void showInputText(String hint, OnTextInputResult result){
        GameChooseEditorTextModal modal = new GameChooseEditorTextModal(Objects.requireNonNull(root.getContext()), R.style.BottomSheetStyle);
        modal.setHint(hint);

        // Prefills the modal with the line's current text so an edit starts from what is shown.
        if(dialogueLine.text!=null){
            modal.setTextFirst(dialogueLine.text);
        }

        modal.setOnDismissListener(unused -> {
            // A dismissal without sending leaves the line untouched.
            if(!modal.isSend()) return;
            String text = modal.getText();
            dialogueLine.text = text;
            if(result!=null) {
                // The text is stored even when result is null, but editorTextFlag is set only when
                // there is a callback to run.
                dialogueLine.editorTextFlag = true;
                result.onSubmit(text);
            }
        });
        modal.show();
    }

    void setPopupMenu(View anchor){
        popupMenu = new PopupMenu(root.getContext(), anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_choose_type, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Runs before the menu id is checked, so an unrecognized item still clears the
                // text and hides the NPC editor, and then returns false.
                dialogueLine.text = null;

                int idMenu = menuItem.getItemId();
                DialogueType mode = null;
                editorUI.hideEditorNpc();

                if(idMenu == R.id.menuNarrative){
                    mode=DialogueType.NARRATION;
                } else if (idMenu == R.id.menuNpcDialog) {
                    mode=DialogueType.NPC_DIALOG;
                } else if (idMenu == R.id.menuNpcAction) {
                    mode=DialogueType.NPC_ACTION;
                } else if (idMenu == R.id.menuNpcOnly) {
                    mode=DialogueType.NPC_ONLY;
                } else if (idMenu == R.id.menuBgOnly) {
                    mode=DialogueType.BG_ONLY;
                } else if (idMenu == R.id.menuAtmosphere) {
                    mode=DialogueType.ATMOSPHERIC;
                } else if (idMenu == R.id.menuChoose) {
                    mode=DialogueType.CHOOSE;
                }

                if(mode==null) return false;

                setEditorType(mode);
                // setEditorType has just wiped the NPC fields, so for the three NPC types the
                // current NPC and the pose at the adapter's chosen index are applied again. This
                // is skipped when there are no poses.
                if(idMenu == R.id.menuNpcDialog || idMenu == R.id.menuNpcAction || idMenu == R.id.menuNpcOnly){
                    editorUI.showEditorNpc(editorUI.selectedNpc);
                    if(!editorUI.getNpcPoses().isEmpty()){
                        npcSelected(editorUI.selectedNpc, editorUI.getNpcPoses().get(editorUI.npcPoseAdapter.getIndexChoose()));
                    }
                }
                if(mode==DialogueType.CHOOSE){
                    ensureTrailingEmptyChoice(dialogueLine.choose);
                }
                // Carries the edited branch's background over to the new line, so changing the
                // type keeps the preview's background.
                if(editorUI.getEditedBranch()!=null) {
                    dialogueLine.imageBgUrl = editorUI.getEditedBranch().getImageBgUrl();
                }
                show(dialogueLine);
                actionEditor.onEdited();
                return true;
            }
        });
    }

    /**
     * Trims surplus blanks from the end and then appends one if needed. [A, "", " "] drops the
     * last entry to give [A, ""]. [A, B] gains a blank and becomes [A, B, ""]. An empty list
     * becomes [""].
     */
    private void ensureTrailingEmptyChoice(List<DialogueChoose> choose) {
        while(choose.size() >= 2) {
            int lastIndex = choose.size() - 1;
            int secondLastIndex = choose.size() - 2;

            String last = choose.get(lastIndex).getText();
            String secondLast = choose.get(secondLastIndex).getText();

            if(isBlank(last) && isBlank(secondLast)) {
                choose.remove(lastIndex);
            } else {
                break;
            }
        }

        if(choose.isEmpty() || !isBlank(choose.get(choose.size()-1).getText())) {
            choose.add(new DialogueChoose("", "", "", 0));
        }
    }

    private boolean isBlank(String v){
        // Null and whitespace-only text both count as blank.
        return v==null || v.trim().isEmpty();
    }

    public DialogueLine getDialogueLine(){
        return dialogueLine;
    }

    public void setDialogueLineFromBranch(Branch branch){

    }


    public interface ActionEditor{
        void onEdited();
    }

    public interface OnTextInputResult{
        void onSubmit(String text);
    }

}
