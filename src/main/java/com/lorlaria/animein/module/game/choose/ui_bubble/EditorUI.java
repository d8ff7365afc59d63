/*
 * Holds the editor screen's views and the lists behind its three horizontal RecyclerViews (blocks,
 * NPC poses, flags), and keeps the branch being edited in editedBranch. The constructor binds the
 * views and adapters once. After that, the do... methods change the lists in place and notify the
 * adapters, so the block, pose and flag lists handed to the adapters are never reassigned. The
 * block adapter's chosen index decides which block the sub-branch and discard actions work on, and
 * editedBranch supplies the scene settings that new branches inherit. showFlag snapshots the shown
 * flags into flagsReal so doDiscardBlock can restore them, while doCopy and doPaste run a one-slot
 * clipboard in copyBranch.
 */
package com.lorlaria.animein.module.game.choose.ui_bubble;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.adapter.BlockAdapter;
import com.lorlaria.animein.module.game.choose.adapter.FlagAdapter;
import com.lorlaria.animein.module.game.choose.adapter.NpcPoseAdapter;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueType;
import com.lorlaria.animein.module.game.choose.object.Block;
import com.lorlaria.animein.module.game.choose.object.Branch;
import com.lorlaria.animein.module.game.choose.object.Chapter;
import com.lorlaria.animein.module.game.choose.object.Flag;
import com.lorlaria.animein.module.game.choose.object.Npc;
import com.lorlaria.animein.module.game.choose.object.NpcPose;

import java.util.ArrayList;
import java.util.Iterator;

public class EditorUI {
    public TextView lbEditorType, lbEditorScene, lbListChoose;
    TextView lbChapterTitle;
    public ImageView btnBack, btnChapterEdit, btnBackFirst, btnDiscard, btnNext, btnNextLast;
    public TextView btnSave, btnCopy, btnPaste;
    public CardView btnEditorType;
    public LinearLayout contentNPC;
    public CardView btnNpcList, btnEditorBG;

    public OnPickImageListener listener;
    public RecyclerView rvBlock, rvNpcPose, rvPose, rvFlag;
    public BlockAdapter blockAdapter;
    public  NpcPoseAdapter npcPoseAdapter;
    public FlagAdapter flagAdapter;

    /**
     * Set by showEditorNpc and may be null, in which case the chooser label keeps its placeholder
     * text.
     */
    public Npc selectedNpc;

    ArrayList<Block> blocks = new ArrayList<>();
    ArrayList<NpcPose> npcPoses = new ArrayList<>();
    ArrayList<Flag> flags = new ArrayList<>();
    /**
     * Snapshot of the branch's required flags taken by showFlag. doDiscardBlock copies it back
     * into flags to undo unsaved flag edits. setFlagsReal replaces this list object.
     */
    ArrayList<Flag> flagsReal = new ArrayList<>();
    Context context;
    Chapter chapter;

    BlockAdapter.ActionBlock actionBlock;
    boolean isEditMode;
    /**
     * editedBranch is the branch now open, and the create methods read it before replacing it.
     * copyBranch holds the values captured by doCopy, or null when nothing is copied.
     */
    Branch editedBranch, copyBranch;

    public interface OnPickImageListener {
        void onRequestPickImage();
    }

    /**
     * Binds views from the given root view and wires each list to its adapter. The pick-image
     * listener is only stored, for callers to invoke.
     */
    public EditorUI(View view, OnPickImageListener l, BlockAdapter.ActionBlock actionBlock, NpcPoseAdapter.ActionNpcPose actionPose, FlagAdapter.ActionFlag actionFlag) {
        context = view.getContext();
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        btnSave = (TextView) view.findViewById(R.id.btnSave);
        btnCopy = (TextView) view.findViewById(R.id.btnCopy);
        btnPaste = (TextView) view.findViewById(R.id.btnPaste);
        btnDiscard = (ImageView) view.findViewById(R.id.btnDiscard);
        lbEditorType = (TextView) view.findViewById(R.id.lbEditorType);
        lbEditorScene = (TextView) view.findViewById(R.id.lbEditorScene);

        btnEditorType = (CardView) view.findViewById(R.id.btnEditorType);
        btnEditorBG = (CardView) view.findViewById(R.id.btnEditorBG);

        contentNPC = (LinearLayout) view.findViewById(R.id.contentNPC);

        lbChapterTitle = (TextView) view.findViewById(R.id.lbChapterTitle);

        btnChapterEdit = (ImageView) view.findViewById(R.id.btnChapterEdit);

        this.lbListChoose = (TextView) view.findViewById(R.id.lbListChoose);

        // LISTENER
        listener = l;

        // INITIAL CONFIG
        contentNPC.setVisibility(View.GONE);
        // Chapter edit stays hidden until doOpenChapter gets a non-null chapter, and Save and
        // Discard stay hidden until setModeEdit(true). Paste starts dimmed until doCopy.
        btnChapterEdit.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        btnDiscard.setVisibility(View.GONE);

        // INIT BLOCK LIST
        btnPaste.setAlpha(0.5f);
        rvBlock = (RecyclerView) view.findViewById(R.id.rvBlock);
        // All three lists scroll horizontally.
        rvBlock.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        blockAdapter = new BlockAdapter(blocks, actionBlock);
        rvBlock.setAdapter(blockAdapter);

        // INIT NPC LIST
        this.btnNpcList = (CardView) view.findViewById(R.id.btnNpc);
        rvPose = (RecyclerView) view.findViewById(R.id.rvNpcPose);
        rvPose.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        npcPoseAdapter = new NpcPoseAdapter(npcPoses, actionPose, false);
        rvPose.setAdapter(npcPoseAdapter);

        // INIT FLAG LIST
        rvFlag = (RecyclerView) view.findViewById(R.id.rvFlag);
        rvFlag.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        flagAdapter = new FlagAdapter(flags, actionFlag);
        rvFlag.setAdapter(flagAdapter);

    }

    /**
     * Maps each dialogue type to its on-screen label. Any other value, including null, shows "-".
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
     * Sets the placeholder label first and then overwrites it with the NPC's name when npc is
     * non-null, so passing null resets the label.
     */
    public void showEditorNpc(Npc npc) {
        contentNPC.setVisibility(View.VISIBLE);
        lbListChoose.setText("Pilih NPC");
        selectedNpc = npc;
        if (selectedNpc != null) lbListChoose.setText(selectedNpc.getName());
    }

    /**
     * Requires editedBranch to be set. Fills both the shown list and the discard snapshot from the
     * same required flags, refilling flags in place so the list object given to FlagAdapter stays
     * the same.
     */
    public void showFlag() {
        flags.clear();
        flagsReal.clear();
        flags.addAll(editedBranch.getFlagsRequired());
        flagsReal.addAll(editedBranch.getFlagsRequired());
        flagAdapter.notifyDataSetChanged();
    }

    public void hideEditorNpc() {
        contentNPC.setVisibility(View.GONE);
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    /**
     * Toggles Save and Discard visibility together with the flag.
     */
    public void setModeEdit(boolean isEdit) {
        this.isEditMode = isEdit;
        if (isEdit) {
            btnSave.setVisibility(View.VISIBLE);
            btnDiscard.setVisibility(View.VISIBLE);
        } else {
            btnSave.setVisibility(View.GONE);
            btnDiscard.setVisibility(View.GONE);
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public Branch getEditedBranch() {
        return editedBranch;
    }

    /**
     * Returns the live list, not a copy. Changes made through it show only after the adapter is
     * notified.
     */
    public ArrayList<Block> getBlocks() {
        return blocks;
    }

    public ArrayList<Flag> getFlags() {
        return flags;
    }

    public ArrayList<NpcPose> getNpcPoses() {
        return npcPoses;
    }

    public void setEditedBranch(Branch editedBranch) {
        this.editedBranch = editedBranch;
    }

    /**
     * Starts a new block holding one branch and selects it. The branch begins as a narration with
     * seq 0. When a branch is open, it then takes over that branch's background, dialogue type,
     * NPC pose, NPC id, name and NPC image so the scene carries on. Those values are read from the
     * old editedBranch, which is why editedBranch is replaced only at the end.
     */
    public void doCreateNewBranch() {
        setModeEdit(true);
        Branch newBranch = new Branch("", "", "", DialogueType.NARRATION.name(), 0);
        if (editedBranch != null) {
            newBranch.setImageBgUrl(editedBranch.getImageBgUrl());
            newBranch.setType(editedBranch.getType()); // dialogue type

            newBranch.setNpcPoseId(editedBranch.getNpcPoseId());
            newBranch.setNpcId(editedBranch.getNpcId());
            newBranch.setNpcName(editedBranch.getNpcName());
            newBranch.setImageNpcUrl(editedBranch.getImageNpcUrl());
        }
        ArrayList<Branch> branches = new ArrayList<>();
        branches.add(newBranch);
        Block newBlock = new Block("", "New Block", 0, branches);
        blocks.add(newBlock);
        // Selects the appended block: with 3 blocks before the add, size becomes 4 and index 3 is
        // chosen.
        blockAdapter.setIndexChoose(blocks.size() - 1);
        blockAdapter.notifyDataSetChanged();
        editedBranch = newBranch;
    }

    /**
     * Adds a branch to the chosen block. Requires a valid chosen index and at least one branch in
     * that block, since the next seq comes from its last branch.
     */
    public void doCreateNewSubBranch() {
        setModeEdit(true);
        Block currentBlock = blocks.get(blockAdapter.getIndexChoose());
        // Example: a last branch with seq 2 gives seq 3, the string ".3", and the block name "New
        // <tempName>.3".
        int seq = currentBlock.getBranches().get(currentBlock.getBranches().size()-1).getSeq() + 1;
        Branch newBranch = new Branch("", currentBlock.getId(), "."+seq, DialogueType.NARRATION.name(), seq);

        if (editedBranch != null) {
            newBranch.setImageBgUrl(editedBranch.getImageBgUrl());
            newBranch.setType(editedBranch.getType()); // dialogue type
            newBranch.setNpcPoseId(editedBranch.getNpcPoseId());
            newBranch.setNpcId(editedBranch.getNpcId());
            newBranch.setNpcName(editedBranch.getNpcName());
            newBranch.setImageNpcUrl(editedBranch.getImageNpcUrl());
        }
        // The name is rebuilt from getTempName, the same value doDiscardBlock puts back.
        currentBlock.setName("New "+currentBlock.getTempName()+"."+newBranch.getSeq());
        currentBlock.getBranches().add(newBranch);
        blockAdapter.notifyDataSetChanged();
        editedBranch = newBranch;
    }

    /**
     * Restores the name. An unsaved block (empty id) is removed and the last block becomes
     * selected; when none is left, a new blank block is made as for an empty chapter.
     */
    public void doDiscardBlock() {
        // Requires a valid chosen index.
        Block currentBlock = blocks.get(blockAdapter.getIndexChoose());
        // The name is restored before any removal, so a kept block drops the "New ..." name set by
        // doCreateNewSubBranch.
        currentBlock.setName(currentBlock.getTempName());
        if (currentBlock.getId().equalsIgnoreCase("")) {
            blocks.remove(currentBlock);
            // Example: with blocks [saved A, unsaved B] and B chosen, B is removed and index 0 (A)
            // becomes chosen.
            blockAdapter.setIndexChoose(blocks.size() - 1);
        }
        blockAdapter.notifyDataSetChanged();
        // drop unsaved branches (no id yet)
        Iterator<Branch> it = currentBlock.getBranches().iterator();
        // Removes every branch with an empty id from the block that was chosen. If that block was
        // removed above, this only empties a list no longer in blocks.
        while (it.hasNext()) {
            Branch b = it.next();
            if (b.getId().equalsIgnoreCase("")) {
                it.remove();
            }
        }
        // The only, unsaved block of an empty chapter: back to a new blank block, as on load.
        if (blocks.isEmpty()) { editedBranch = null; doCreateNewBranch(); }
        // Opens the first branch of whichever block is now chosen. If blocks became empty,
        // doCreateNewBranch above has made one, and it also switches edit mode on.
        editedBranch = blocks.get(blockAdapter.getIndexChoose()).getBranches().get(0);

        // Restores the flags captured by the last showFlag.
        flags.clear();
        for (Flag f : flagsReal) {
            flags.add(f);
        }
        flagAdapter.notifyDataSetChanged();
        posPoseSelected(editedBranch);
    }

    /**
     * Highlights the first pose whose id matches the branch's pose id, ignoring case. With no
     * match, the adapter's chosen index is left as it was and no notify happens.
     */
    public void posPoseSelected(Branch branch) {
        for (int i = 0; i < npcPoses.size(); i++) {
            NpcPose pose = npcPoses.get(i);
            if (pose.getId().equalsIgnoreCase(branch.getNpcPoseId())) {
                npcPoseAdapter.setIndexChoose(i);
                npcPoseAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * A null chapter is stored, but the title and edit button are left as they were.
     */
    public void doOpenChapter(Chapter ch) {
        chapter = ch;
        if (ch != null) {
            lbChapterTitle.setText(ch.getName());
            btnChapterEdit.setVisibility(View.VISIBLE);
        }
    }


    public Branch getCopyBranch() {
        return copyBranch;
    }

    public void setCopyBranch(Branch copyBranch) {
        this.copyBranch = copyBranch;
    }

    /**
     * Requires editedBranch. Copies only the type, NPC and image fields into a fresh branch with
     * empty strings and seq 0, so no text or id carries over. Full opacity on Paste marks the
     * clipboard as filled.
     */
    public void doCopy() {
        copyBranch = new Branch("", "", "", editedBranch.getType(), 0);
        copyBranch.setNpcId(editedBranch.getNpcId());
        copyBranch.setNpcName(editedBranch.getNpcName());
        copyBranch.setNpcPose(editedBranch.getNpcPose());
        copyBranch.setNpcPoseId(editedBranch.getNpcPoseId());
        copyBranch.setImageNpcUrl(editedBranch.getImageNpcUrl());
        copyBranch.setImageBgUrl(editedBranch.getImageBgUrl());
        btnPaste.setAlpha(1f);
    }

    /**
     * Empties the clipboard and dims Paste again. Because copyBranch becomes null, a caller that
     * applies the copied values reads getCopyBranch before calling this.
     */
    public void doPaste() {
        copyBranch = null;
        btnPaste.setAlpha(0.5f);
    }

    public ArrayList<Flag> getFlagsReal() {
        return flagsReal;
    }

    /**
     * Replaces the snapshot list object and leaves flags untouched.
     */
    public void setFlagsReal(ArrayList<Flag> flagsReal) {
        this.flagsReal = flagsReal;
    }
}
