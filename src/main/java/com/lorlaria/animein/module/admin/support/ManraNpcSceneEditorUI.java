package com.lorlaria.animein.module.admin.support;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.admin.adapter.AdminManraNpcFlagAdapter;
import com.lorlaria.animein.module.admin.adapter.AdminManraNpcPoseAdapter;
import com.lorlaria.animein.module.admin.adapter.AdminManraNpcSceneLineAdapter;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueType;
import com.lorlaria.animein.object.ManraNpc;
import com.lorlaria.animein.object.ManraNpcFlag;
import com.lorlaria.animein.object.ManraNpcPose;
import com.lorlaria.animein.object.ManraNpcSceneLine;

import java.util.ArrayList;

/**
 * Holds the scene editor's views plus the lists behind the line, pose and flag adapters. The
 * adapters keep the same list objects, so these lists are changed in place, never reassigned.
 * The flag list is a copy of the edited line's flags: edits reach the line only through a save.
 */
public class ManraNpcSceneEditorUI {
    public TextView lbEditorType, lbEditorNpc;
    public View btnEditorType, btnEditorBG, btnEditorNpc;
    public TextView btnDiscard, btnCopy, btnPaste, btnSave, btnNext;
    public LinearLayout contentNPC;

    public OnPickImageListener listener;
    public RecyclerView rvLine, rvNpcPose, rvFlag;
    public AdminManraNpcSceneLineAdapter lineAdapter;
    public AdminManraNpcPoseAdapter npcPoseAdapter;
    public AdminManraNpcFlagAdapter flagAdapter;

    public ManraNpc selectedNpc;

    ArrayList<ManraNpcSceneLine> lines = new ArrayList<>();
    ArrayList<ManraNpcPose> npcPoses = new ArrayList<>();
    ArrayList<ManraNpcFlag> flags = new ArrayList<>();
    boolean isEditMode;
    ManraNpcSceneLine editedLine, copyLine;

    public interface OnPickImageListener {
        void onRequestPickImage();
    }

    public ManraNpcSceneEditorUI(View view, OnPickImageListener l,
                                 AdminManraNpcSceneLineAdapter.ActionAdminManraNpcSceneLine actionLine,
                                 AdminManraNpcPoseAdapter.ActionAdminManraNpcPose actionPose,
                                 AdminManraNpcFlagAdapter.ActionFlag actionFlag) {
        Context context = view.getContext();
        listener = l;
        lbEditorType = view.findViewById(R.id.lbEditorType);
        lbEditorNpc = view.findViewById(R.id.lbEditorNpc);
        btnEditorType = view.findViewById(R.id.btnEditorType);
        btnEditorBG = view.findViewById(R.id.btnEditorBG);
        btnEditorNpc = view.findViewById(R.id.btnEditorNpc);
        btnDiscard = view.findViewById(R.id.btnDiscard);
        btnCopy = view.findViewById(R.id.btnCopy);
        btnPaste = view.findViewById(R.id.btnPaste);
        btnSave = view.findViewById(R.id.btnSave);
        btnNext = view.findViewById(R.id.btnNext);
        contentNPC = view.findViewById(R.id.contentNPC);

        contentNPC.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        btnDiscard.setVisibility(View.GONE);
        btnPaste.setAlpha(0.5f);

        rvLine = view.findViewById(R.id.rvLine);
        rvLine.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        lineAdapter = new AdminManraNpcSceneLineAdapter(lines, actionLine);
        rvLine.setAdapter(lineAdapter);

        rvNpcPose = view.findViewById(R.id.rvNpcPose);
        rvNpcPose.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        npcPoseAdapter = new AdminManraNpcPoseAdapter(npcPoses, actionPose, false);
        rvNpcPose.setAdapter(npcPoseAdapter);

        rvFlag = view.findViewById(R.id.rvFlag);
        rvFlag.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        flagAdapter = new AdminManraNpcFlagAdapter(flags, actionFlag);
        rvFlag.setAdapter(flagAdapter);
    }

    /**
     * A null or unlisted type shows "-".
     */
    public void setLabelType(DialogueType type) {
        if (type == DialogueType.BG_ONLY) lbEditorType.setText("Latar Only");
        else if (type == DialogueType.NPC_DIALOG) lbEditorType.setText("NPC Dialog");
        else if (type == DialogueType.NARRATION) lbEditorType.setText("Narasi");
        else if (type == DialogueType.NPC_ONLY) lbEditorType.setText("NPC Only");
        else if (type == DialogueType.NPC_ACTION) lbEditorType.setText("NPC Action");
        else if (type == DialogueType.CHOOSE) lbEditorType.setText("Pilihan User");
        else if (type == DialogueType.ATMOSPHERIC) lbEditorType.setText("Suasana");
        else lbEditorType.setText("-");
    }

    /**
     * The given NPC becomes the selected one; null leaves the "Pilih NPC" prompt.
     */
    public void showEditorNpc(ManraNpc npc) {
        contentNPC.setVisibility(View.VISIBLE);
        selectedNpc = npc;
        lbEditorNpc.setText(npc != null ? npc.getName() : "Pilih NPC");
    }

    public void hideEditorNpc() {
        contentNPC.setVisibility(View.GONE);
    }

    /**
     * Fills the flag strip with a copy of the line's flags.
     */
    public void showFlag(ManraNpcSceneLine line) {
        flags.clear();
        if (line.getFlagsRequired() != null) flags.addAll(line.getFlagsRequired());
        flagAdapter.notifyDataSetChanged();
    }

    /**
     * Selects the pose whose id matches the line's pose; with no match the selection stays.
     */
    public void posPoseSelected(ManraNpcSceneLine line) {
        for (int i = 0; i < npcPoses.size(); i++) {
            if (npcPoses.get(i).getId().equalsIgnoreCase(line.getId_manra_npc_pose())) {
                npcPoseAdapter.setIndexChoose(i);
                npcPoseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void setModeEdit(boolean isEdit) {
        this.isEditMode = isEdit;
        btnSave.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        btnDiscard.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public ManraNpcSceneLine getEditedLine() {
        return editedLine;
    }

    public void setEditedLine(ManraNpcSceneLine editedLine) {
        this.editedLine = editedLine;
    }

    public ArrayList<ManraNpcSceneLine> getLines() {
        return lines;
    }

    public ArrayList<ManraNpcFlag> getFlags() {
        return flags;
    }

    public ArrayList<ManraNpcPose> getNpcPoses() {
        return npcPoses;
    }

    /**
     * Appends an unsaved line (empty id) after the last one and selects it. Type, background, NPC
     * and pose carry over from the line being edited; an empty scene starts with a narration.
     */
    public void doCreateNewLine(String id_manra_npc_scene) {
        setModeEdit(true);
        int sequence = lines.isEmpty() ? 1 : lines.get(lines.size() - 1).getSequence() + 1;
        ManraNpcSceneLine line = copyOf(editedLine, id_manra_npc_scene, sequence);
        lines.add(line);
        lineAdapter.setIndexChoose(lines.size() - 1);
        lineAdapter.notifyDataSetChanged();
        editedLine = line;
    }

    /**
     * Drops the edited line when it was never saved and selects the last line; a saved line is
     * kept as it is, since edits live only in the preview until a save.
     */
    public void doDiscardLine() {
        if (editedLine.getId() == null || editedLine.getId().isEmpty()) {
            lines.remove(editedLine);
            lineAdapter.setIndexChoose(lines.size() - 1);
        }
        editedLine = lines.get(lineAdapter.getIndexChoose());
        lineAdapter.notifyDataSetChanged();
    }

    /**
     * Copies only the type, NPC, pose and background of the edited line (the text is left unset, so
     * the preview offers to write one); paste at full opacity shows a copy is held.
     */
    public void doCopy(String id_manra_npc_scene) {
        copyLine = copyOf(editedLine, id_manra_npc_scene, 0);
        btnPaste.setAlpha(1f);
    }

    public ManraNpcSceneLine getCopyLine() {
        return copyLine;
    }

    public void doPaste() {
        copyLine = null;
        btnPaste.setAlpha(0.5f);
    }

    private ManraNpcSceneLine copyOf(ManraNpcSceneLine from, String id_manra_npc_scene, int sequence) {
        ManraNpcSceneLine line = from == null
                ? new ManraNpcSceneLine("", id_manra_npc_scene, sequence, DialogueType.NARRATION.text, null, null, "", "", "", null, "", "")
                : new ManraNpcSceneLine("", id_manra_npc_scene, sequence, from.getType(), null,
                from.getId_manra_npc_pose(), from.getImage_bg(), "", from.getNpc_image(), from.getNpc_id(), from.getNpc_name(), "");
        line.setFlagsRequired(new ArrayList<>());
        line.setChooses(new ArrayList<>());
        return line;
    }
}
