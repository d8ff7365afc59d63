/*
 * Runs a branching story screen: it loads a timeline of branches for the id passed in the intent
 * and shows them one at a time through a dialogue controller. It also reports progress, choices
 * and the end of play to the server. Taps on the root view go to the controller first, and the
 * activity moves to the next branch only when the controller does not consume the tap. A submitted
 * choice is posted, and then the timeline is fetched again. The fetched timeline is appended to
 * the existing list and play continues from the current index. Once the index passes the list and
 * the server allows ending, the end call closes the activity.
 */
package com.lorlaria.animein.module.game.choose;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueChoose;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueController;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueLine;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueType;
import com.lorlaria.animein.module.game.choose.object.Branch;
import com.lorlaria.animein.module.game.choose.object.Choose;
import com.lorlaria.animein.module.game.choose.support.BackgroundPanController;
import com.lorlaria.animein.module.game.choose.ui_bubble.AtmosphericUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.ChoiceUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.DialogUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NarrationNpcUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NarrationUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NpcUI;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.ManraBranchMapper;
import com.lorlaria.animein.support.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameChooseActivity extends RootActivity {
    /**
     * Read from the intent extra "id_manra" and sent with every request below.
     */
    String id_manra;
    /**
     * Comes from the response flag "can_end_block", which defaults to false, and decides whether
     * running past the last branch ends play.
     */
    boolean can_end_block;
    /**
     * Index of the next branch to show; it only grows and is not reset when a choice refetches the
     * timeline.
     */
    private int idx = 0;
    /**
     * Accumulated timeline; its last element is treated as the current block for choices and the
     * end call.
     */
    private ArrayList<Branch> branches = new ArrayList<>();
    private DialogueController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_choose);

        id_manra = getIntent().getStringExtra("id_manra");

        ImageView ivBgA = findViewById(R.id.ivBgA);
        ImageView ivBgB = findViewById(R.id.ivBgB);

        ConstraintLayout root = findViewById(R.id.main);

        BackgroundPanController bgCtrl = new BackgroundPanController(ivBgA, ivBgB);

        Typeface inter = Typeface.createFromAsset(getAssets(), "fonts/Inter.ttf");
        Typeface interItalic = Typeface.createFromAsset(getAssets(), "fonts/Inter-Italic.ttf");


        // === UI ===
        NarrationUI uiNarr = new NarrationUI(this, inter);
        NarrationNpcUI uiNarrNpc = new NarrationNpcUI(this, interItalic);
        DialogUI uiDialog = new DialogUI(this, inter);
        NpcUI uiNpc = new NpcUI(this, inter);
        AtmosphericUI uiAtm = new AtmosphericUI(this, inter);
        ChoiceUI uiChoice = new ChoiceUI(this, inter);

        uiChoice.setOnChoiceSubmit(new ChoiceUI.OnChoiceSubmit() {
            @Override
            public void onSubmit(List<Integer> index, List<String> selectedTexts) {
                // Only the first selected index is used; it picks from the chooses of the last
                // loaded branch, not necessarily the one shown last, e.g. with three branches
                // loaded, index 1 means branches.get(2).getChooses().get(1).
                int idx = index.get(0);
                Choose choose = branches.get(branches.size() - 1).getChooses().get(idx);
                doChoose(choose);
            }
        });

        controller = new DialogueController(
                root,
                uiNarr, uiNarrNpc, uiDialog, uiNpc, uiAtm,
                uiChoice,
                bgCtrl,
                null
        );

        // handleTap returning true means the controller used the tap itself, for example to finish
        // an animation, so the story does not advance.
        root.setOnClickListener(v -> {
            if (!controller.handleTap()) {
                next();
            }
        });

        getData();
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Example: with 3 branches, taps show indices 0, 1 and 2, leaving idx at 3; later taps call
     * doEnd only if can_end_block is true, and do so on every tap.
     */
    private void next() {
        if (idx >= branches.size()) {
            if(can_end_block){
                doEnd();
            }
        } else {
            openBranchDialog(branches.get(idx));
            idx++;
        }
    }

    public void openBranchDialog(Branch branch) {
        // The seen-block save is enqueued before rendering and is not awaited, so the line appears
        // whether or not the save succeeds.
        doSave(branch);

        // Type matching is case-insensitive; an unrecognised type string keeps this NARRATION
        // default.
        DialogueLine line = new DialogueLine(DialogueType.NARRATION);
        if(branch.getType().equalsIgnoreCase("NARRATION")){
            line.type = DialogueType.NARRATION;
        }else if(branch.getType().equalsIgnoreCase("ATMOSPHERIC")){
            line.type = DialogueType.ATMOSPHERIC;
        }else if(branch.getType().equalsIgnoreCase("NPC_ACTION")){
            line.type = DialogueType.NPC_ACTION;
        }else if(branch.getType().equalsIgnoreCase("NPC_DIALOG")){
            line.type =DialogueType.NPC_DIALOG;
        }else if(branch.getType().equalsIgnoreCase("BG_ONLY")){
            line.type = DialogueType.BG_ONLY;
        }else if(branch.getType().equalsIgnoreCase("CHOOSE")){
            line.type = DialogueType.CHOOSE;
        }else if(branch.getType().equalsIgnoreCase("NPC_ONLY")){
            line.type  = DialogueType.NPC_ONLY;
        }

        for(Choose choose : branch.getChooses()){
            // Each Choose is copied into the line with its id, text and flag, and a fixed 0 as the
            // last argument.
            line.choose.add(new DialogueChoose(choose.getId(), choose.getText(), choose.getFlag(), 0));
        }

        line.text = branch.getText();
        line.imageBgUrl = branch.getImageBgUrl();
        line.imageNpcUrl = branch.getImageNpcUrl();
        line.npcName = branch.getNpcName();
        line.id_manra_npc_pose = branch.getNpcPoseId();
        line.id_manra_npc = branch.getNpcId();

        controller.show(line);
    }

    private void getData() {
        Map<String, String> param = new HashMap<>();
        param.put("id_manra", id_manra);

        // Every request uses this pattern: errors go to renderAppError, and the loading indicator
        // is shown and hidden around the call.
        NetCaller.forActivity(
                        getContext(),
                        this,
                        (ctx, err) -> renderAppError(ctx, err)
                )
                .enqueue(
                        ApiHub.manra().branchListPlay(param),
                        (Envelope env) -> {
                            JsonObject data = EnvelopeUtils.dataObj(env.data);
                            // With no data object, nothing is added and next() is not called, so
                            // the screen stays on whatever was shown before.
                            if (data == null) return;

                            JsonArray timeline = JsonHelpers.arrFlexible(data, "timeline");
                            JsonHelpers.forEachObj(timeline, obj -> {
                                Branch mapped = ManraBranchMapper.toBranch(obj);
                                // Timeline entries that the mapper cannot turn into a Branch are
                                // skipped rather than stopping the load.
                                if (mapped != null) branches.add(mapped);
                            });

                            // Read after the timeline so the decision in next() uses the latest
                            // value.
                            can_end_block = JsonHelpers.bool(data, "can_end_block", false);

                            // On the first load this shows branch 0; after a choice it shows the
                            // first newly appended branch, since idx already points past the old
                            // ones.
                            next();
                        },
                        this::showLoading,
                        this::hideLoading
                );
    }

    private void doChoose(Choose choose){
        Map<String, String> param = new HashMap<>();
        param.put("id_manra", id_manra);
        param.put("id_choose", choose.getId());
        // The choice is reported against the block id of the last loaded branch.
        param.put("last_shown_block_id", branches.get(branches.size() - 1).getId_block());

        NetCaller.forActivity(
                        getContext(),
                        this,
                        (ctx, err) -> renderAppError(ctx, err)
                )
                .enqueue(
                        ApiHub.manra().branchChoose(param),
                        (Envelope env) -> {
                            // A successful choice triggers a full refetch, which continues
                            // playback through next().
                            getData();
                        },
                        this::showLoading,
                        this::hideLoading
                );
    }

    private void doEnd(){
        Map<String, String> param = new HashMap<>();
        param.put("id_manra", id_manra);
        // The last shown block is sent only when at least one branch was loaded.
        if (!branches.isEmpty()) {
            // Without any loaded branch, no last_shown_block_id is sent.
            param.put("last_shown_block_id", branches.get(branches.size() - 1).getId_block());
        }

        NetCaller.forActivity(
                        getContext(),
                        this,
                        (ctx, err) -> renderAppError(ctx, err)
                )
                .enqueue(
                        ApiHub.manra().branchEndPlay(param),
                        (Envelope env) -> {
                            // The activity closes only after the server acknowledges the end of
                            // play.
                            finish();
                        },
                        this::showLoading,
                        this::hideLoading
                );
    }

    private void doSave(Branch branch){
        Map<String, String> param = new HashMap<>();
        param.put("id_manra", id_manra);
        // Marks this branch's block as seen; the success callback below ignores the response.
        param.put("seen_block_id", branch.getId_block());

        NetCaller.forActivity(
                        getContext(),
                        this,
                        (ctx, err) -> renderAppError(ctx, err)
                )
                .enqueue(
                        ApiHub.manra().branchSaveProgress(param),
                        (Envelope env) -> {

                        },
                        this::showLoading,
                        this::hideLoading
                );
    }
}
