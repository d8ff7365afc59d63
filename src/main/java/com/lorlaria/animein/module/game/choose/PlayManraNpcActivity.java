/*
 * Plays a server-driven NPC scene one line at a time. getData fetches a batch of lines and appends
 * it to lines. next() takes the line at idx, prefetches images for it and the lines after it, and
 * passes it to openLineDialog, which maps it to a DialogueLine for DialogueController. When next()
 * runs out of lines and the last one shown was a CHOOSE line, it stops and waits. The player's
 * choice then goes to doChoose, which loads the following batch. Running out after any other type
 * calls doFinish, which returns the scene id to the caller and closes.
 */
package com.lorlaria.animein.module.game.choose;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueChoose;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueController;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueLine;
import com.lorlaria.animein.module.game.choose.dialogue.DialogueType;
import com.lorlaria.animein.module.game.choose.support.BackgroundPanController;
import com.lorlaria.animein.module.game.choose.support.TopCropTransformation;
import com.lorlaria.animein.module.game.choose.ui_bubble.AtmosphericUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.ChoiceUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.DialogUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NarrationNpcUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NarrationUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NpcUI;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.AdminManraNpcMapper;
import com.lorlaria.animein.object.ManraNpcSceneLine;
import com.lorlaria.animein.object.ManraNpcSceneLineChoose;
import com.lorlaria.animein.support.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlayManraNpcActivity extends RootActivity {
    /**
     * Shows every DialogueLine built in openLineDialog, and is given next() as the way to ask for
     * the following line.
     */
    private DialogueController controller;

    /**
     * Index in lines of the next line to show. next() only ever increments it and it is never
     * reset, so after a new batch is appended it points at the first new line.
     */
    private int idx = 0;

    String id_manra_npc_scene;
    /**
     * Every line loaded so far for this scene. Each fetch appends to it, so earlier indexes stay
     * valid and the last entry is the most recent line the server sent.
     */
    private ArrayList<ManraNpcSceneLine> lines = new ArrayList<>();

    /**
     * Indexes whose images were already handed to Glide, so overlapping prefetch windows don't
     * preload the same line twice.
     */
    private Set<Integer> prefetchedIndexes = new HashSet<>();

    /**
     * Stays false until the delayed first line has been shown, and taps on the root are ignored
     * until then.
     */
    boolean isReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_manra_npc);

        // Scene id sent with the play and finish requests and returned in the result intent.
        id_manra_npc_scene = getIntent().getStringExtra("id_manra_npc_scene");

        ImageView ivBgA = findViewById(R.id.ivBgA);
        ImageView ivBgB = findViewById(R.id.ivBgB);
        BackgroundPanController bgPan = new BackgroundPanController(ivBgA, ivBgB);
        ConstraintLayout root = findViewById(R.id.main);

        // Your two fonts
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/Inter.ttf");
        Typeface italic = Typeface.createFromAsset(getAssets(), "fonts/Inter-Italic.ttf");

        // Create UIs
        NarrationUI narrationUI = new NarrationUI(this, regular);
        NarrationNpcUI narrationNpcUI = new NarrationNpcUI(this, italic);
        DialogUI dialogUI = new DialogUI(this, regular);
        NpcUI npcUI = new NpcUI(this, regular);
        AtmosphericUI atmosphericUI = new AtmosphericUI(this, regular);
        ChoiceUI choiceUI = new ChoiceUI(this, regular);

        // The choices are read from the last loaded line, which is the CHOOSE line when next() has
        // stopped there. Only the first selected index is used.
        choiceUI.setOnChoiceSubmit((indices, texts) -> {
            doChoose(lines.get(lines.size() - 1).getChooses().get(indices.get(0)));
        });

        // Controller
        controller = new DialogueController(
                root,
                narrationUI,
                narrationNpcUI,
                dialogUI,
                npcUI,
                atmosphericUI,
                choiceUI,
                bgPan,
                this::next        // <-- tells controller to click next()
        );

// Tap anywhere to advance
        root.setOnClickListener(v -> {
            // A tap advances only after the first line is up, while auto mode is off, and when
            // handleTap returns false. A true result means the controller used the tap itself, so
            // no line is skipped.
            if (isReady && !controller.isAutoMode() && !controller.handleTap()) {
                next();
            }
        });

// Auto toggle
        Switch swAuto = findViewById(R.id.swAuto);
        // Auto mode lives only in the controller, and the tap handler reads it back from there.
        swAuto.setOnCheckedChangeListener((buttonView, isChecked) -> {
            controller.setAutoMode(isChecked);
        });

        // An empty id sends no id_last_line, so the scene's first batch is requested.
        getData("");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Shows the line at idx and moves idx past it. At the end of lines nothing is shown: after a
     * CHOOSE line it waits for a choice to load more, otherwise it finishes the scene. With no
     * lines at all (idx 0) it just returns.
     */
    private void next() {
        if (idx >= lines.size()) {
            if (idx != 0) {
                if (!lines.get(idx - 1).getType().equalsIgnoreCase("CHOOSE")) {
                    doFinish();
                }
            }
            return;
        }
        // Preloads images for this line and the four after it before it is shown.
        prefetchNext(idx, 5);
        // The very first line waits 1.5 seconds behind a spinner. idx is advanced and isReady set
        // only inside the delayed task.
        if (idx == 0) {
            ProgressBar progressBar = findViewById(R.id.progressCircle);
            progressBar.setVisibility(View.VISIBLE);

            new Handler(getMainLooper()).postDelayed(() -> {
                progressBar.setVisibility(View.GONE);
                openLineDialog(lines.get(idx));
                idx++;
                isReady = true;
            }, 1500);
        } else {
            openLineDialog(lines.get(idx));
            idx++;
        }
    }

    /**
     * Converts a server line into a DialogueLine and hands it to the controller. The type string
     * is compared without case, and any unlisted type keeps the NARRATION default.
     */
    public void openLineDialog(ManraNpcSceneLine line) {

        DialogueLine dialogueLine = new DialogueLine(DialogueType.NARRATION);

        if (line.getType().equalsIgnoreCase("NARRATION")) {
            dialogueLine.type = DialogueType.NARRATION;
        }
        if (line.getType().equalsIgnoreCase("ATMOSPHERIC")) {
            dialogueLine.type = DialogueType.ATMOSPHERIC;
        }
        if (line.getType().equalsIgnoreCase("NPC_ACTION")) {
            dialogueLine.type = DialogueType.NPC_ACTION;
        }
        if (line.getType().equalsIgnoreCase("NPC_DIALOG")) {
            dialogueLine.type = DialogueType.NPC_DIALOG;
        }

        if (line.getType().equalsIgnoreCase("BG_ONLY")) {
            dialogueLine.type = DialogueType.BG_ONLY;
        }

        if (line.getType().equalsIgnoreCase("CHOOSE")) {
            dialogueLine.type = DialogueType.CHOOSE;
        }
        if (line.getType().equalsIgnoreCase("NPC_ONLY")) {
            dialogueLine.type = DialogueType.NPC_ONLY;
        }

        // Each choose keeps its id, text and flag. A line with an empty list adds none.
        for (ManraNpcSceneLineChoose choose : line.getChooses()) {
            dialogueLine.choose.add(
                    new DialogueChoose(choose.getId(), choose.getText(), choose.getFlag(), 0)
            );
        }

        dialogueLine.text = line.getText();

        dialogueLine.imageBgUrl = line.getImage_bg();
        dialogueLine.imageNpcUrl = line.getNpc_image();

        dialogueLine.npcName = line.getNpc_name();

        dialogueLine.id_manra_npc_pose = line.getId_manra_npc_pose();
        dialogueLine.id_manra_npc = line.getNpc_id();
        dialogueLine.heartLvNpc = line.getHeartLv();

        controller.show(dialogueLine);

    }

    /**
     * Preloads each line's background and NPC image into Glide's cache before the line is shown.
     */
    public void prefetchNext(int currentIndex, int count) {
        // The window is currentIndex up to currentIndex + count, clipped to the list. For example,
        // index 3, count 5 and 6 lines preload indexes 3, 4 and 5.
        int end = Math.min(currentIndex + count, lines.size());

        for (int i = currentIndex; i < end; i++) {
            if (prefetchedIndexes.contains(i)) continue;

            // The index is marked before loading, so a line whose NPC URL fails to parse is not
            // tried again.
            prefetchedIndexes.add(i);

            String urlBg = lines.get(i).getImage_bg().trim();
            Glide.with(getContext())
                    .load(urlBg)
                    .dontAnimate()
                    .preload();
            String url = lines.get(i).getNpc_image();
            if (url != null && !url.trim().isEmpty()) {
                Uri uri;
                try {
                    uri = Uri.parse(url.trim());
                } catch (Exception e) {
                    continue;
                }

                // Glide keys cached results by their transformation, so this preload helps only a
                // display that uses the same TopCropTransformation.
                Glide.with(getContext())
                        .load(uri)
                        .dontAnimate()
                        .transform(new TopCropTransformation(getContext()))
                        .preload();
            }
        }
    }

    /**
     * Requests the scene's lines, starting after the given line id when it is not empty. Each
     * mapped line is appended with its heart level (0 when absent), then next() shows the first
     * new one. A response without a data object stops here without advancing.
     */
    private void getData(String id_manra_npc_last_line) {
        Map<String, String> params = new HashMap<>();
        params.put("id_manra_npc_scene", id_manra_npc_scene);
        if (!id_manra_npc_last_line.equalsIgnoreCase("")) {
            params.put("id_last_line", id_manra_npc_last_line);
        }
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(ApiHub.manra().npcPlayScene(params), envelope -> {
                    JsonObject data = EnvelopeUtils.dataObj(envelope.data);
                    if (data == null) return;

                    JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "list"), o -> {
                        ManraNpcSceneLine p = AdminManraNpcMapper.toManraNpcSceneLine(o);
                        // Entries the mapper returns null for are dropped, so fewer lines may be
                        // added than the response holds.
                        if (p != null) {
                            p.setHeartLv(JsonHelpers.i(o, "npc_heart_lv", 0));
                            lines.add(p);
                        }
                    });
                    next();
                }, this::showLoading, this::hideLoading);
    }

    /**
     * Posts the chosen option's id, then loads the lines after the last loaded line. next() at the
     * end of getData shows the first of them.
     */
    private void doChoose(ManraNpcSceneLineChoose manraNpcSceneLineChoose) {
        Map params = new HashMap<>();
        params.put("id_manra_npc_scene_line_choose", manraNpcSceneLineChoose.getId());
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(ApiHub.manra().npcPlayChoice(params), envelope -> {
                    getData(lines.get(lines.size() - 1).getId());
                }, this::showLoading, this::hideLoading);
    }

    /**
     * On success, returns RESULT_OK with the scene id to the calling activity and closes this one.
     */
    private void doFinish() {
        Map<String, String> params = new HashMap<>();
        params.put("id_manra_npc_scene", id_manra_npc_scene);
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(ApiHub.manra().npcPlayFinish(params), envelope -> {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("id_manra_npc_scene", id_manra_npc_scene);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }, this::showLoading, this::hideLoading);
    }
}
