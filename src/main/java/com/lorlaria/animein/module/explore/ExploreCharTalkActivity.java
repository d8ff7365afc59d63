/*
 * Plays an NPC talk scene as a tap-driven sequence of lines fetched from the server, and lets the
 * user reply with free text or by picking a choice. getInit loads the opening lines and resets the
 * playback cursor, while doTalk and doChoose append further lines to the same list. next shows the
 * line at idx through the DialogueController and then advances the cursor. Taps on the root view
 * go to the controller first and only advance the scene when it does not consume them. The talk
 * button appears only after every line has been shown, the server allows talking, and the last
 * line shown was not a CHOOSE line.
 */
package com.lorlaria.animein.module.explore;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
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
import com.lorlaria.animein.module.profile.ProfileActivity;
import com.lorlaria.animein.module.stream.modal.CommentEditorModal;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.AdminManraNpcMapper;
import com.lorlaria.animein.object.ManraNpcSceneLine;
import com.lorlaria.animein.object.ManraNpcSceneLineChoose;
import com.lorlaria.animein.support.RootActivity;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExploreCharTalkActivity extends RootActivity {

    ImageView imageHeart;
    TextView labelUsername;
    FloatingActionButton fab;
    /**
     * NPC id read from the intent extra and sent with every request.
     */
    String id_manra_npc;
    /**
     * Stays false until next() shows the first line, so root-view taps do nothing while the first
     * load is still running.
     */
    boolean isReady;
    private DialogueController controller;
    /**
     * Index of the next line to show. It equals lines.size() once every line has been shown, and
     * getInit resets it to 0.
     */
    private int idx = 0;
    /**
     * Holds every line of the scene so far. getInit clears it, and doTalk and doChoose append to
     * it, so idx stays valid across replies.
     */
    private ArrayList<ManraNpcSceneLine> lines = new ArrayList<>();
    /**
     * Read from the server's can_talk field and checked before the talk button is shown.
     */
    boolean canTalk;
    /**
     * Event id returned by the init call and sent back with talk and choose requests. It is an
     * empty string until init succeeds.
     */
    String id_manra_user_npc_event = "";
    /**
     * Id and username of the user with the most hearts for this NPC, used to open their profile
     * from the label.
     */
    String user_max_heart_id;
    String user_max_heart_username;
    /**
     * Set by openLineDialog to the line being shown when it is a CHOOSE line, otherwise null, so a
     * choice can only be resolved against the choice line that is on screen.
     */
    private ManraNpcSceneLine currentChoiceLine;
    // cache track yang sudah pernah di-prefetch
    private Set<Integer> prefetchedIndexes = new HashSet<>();

    public ExploreCharTalkActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_char_talk);

        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v-> finish());

        SwipeRefreshLayout swipeContainer = findViewById(R.id.swipe_container);
        // Pull-to-refresh runs getInit again, which clears the scene and replays it from the first
        // line.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInit();
            }
        });
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.main));

        TextView lbHeader = findViewById(R.id.lbHeader);
        labelUsername = findViewById(R.id.labelUsername);
        imageHeart = findViewById(R.id.imageHeart);

        labelUsername.setVisibility(View.GONE);
        imageHeart.setVisibility(View.GONE);

        Intent intent = getIntent();
        id_manra_npc = intent.getStringExtra("id_manra_npc");

        lbHeader.setText(intent.getStringExtra("name"));

        ImageView ivBgA     = findViewById(R.id.ivBgA);
        ImageView ivBgB     = findViewById(R.id.ivBgB);
        BackgroundPanController bgPan = new BackgroundPanController(ivBgA, ivBgB);

        ConstraintLayout rootView = findViewById(R.id.rootView);

        Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/Inter.ttf");
        Typeface fontItalic  = Typeface.createFromAsset(getAssets(), "fonts/Inter-Italic.ttf");

        NarrationUI narration    = new NarrationUI(this, fontRegular);
        NarrationNpcUI narration_npc = new NarrationNpcUI(this, fontItalic);
        DialogUI dialog          = new DialogUI(this, fontRegular);
        NpcUI npcUI              = new NpcUI(this, fontRegular);
        AtmosphericUI atm        = new AtmosphericUI(this, fontRegular);
        ChoiceUI choiceUI        = new ChoiceUI(this, fontRegular);

        // Only the first selected index is used. A submit with no matching choice line, or with an
        // index out of range, sends no request.
        choiceUI.setOnChoiceSubmit(new ChoiceUI.OnChoiceSubmit() {
            @Override
            public void onSubmit(List<Integer> selectedIndexes, List<String> selectedTexts) {
                ManraNpcSceneLineChoose choose = getSelectedChoose(selectedIndexes);
                if (choose != null) {
                    doChoose(choose);
                }
            }
        });

        // next() is handed to the controller as a callback, the same method the tap handler falls
        // back to.
        controller = new DialogueController(rootView, narration, narration_npc, dialog, npcUI, atm, choiceUI, bgPan, this::next);

        rootView.setOnClickListener(v -> {
            // The controller gets the tap first. Only when handleTap returns false does the scene
            // move to the next line.
            if(isReady) { if (!controller.handleTap()) next(); }
        });

        labelUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), ProfileActivity.class);
                i.putExtra("id_user", user_max_heart_id);
                i.putExtra("username", user_max_heart_username);
                startActivity(i);
            }
        });

        fab = findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is sent only when the modal reports isSend() on dismiss, so
                // closing it any other way sends nothing.
                final CommentEditorModal modal = new CommentEditorModal(Objects.requireNonNull(getContext()), R.style.BottomSheetStyle, "");
                modal.setHint("Ingin ngobrol apa..");
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(modal.isSend()) {
                            doTalk(modal.getText());
                        }
                    }
                });
                modal.show();
            }
        });

        getInit();
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    private void next() {
        // With no lines left it returns without changing any state, so taps past the end are
        // ignored.
        if (idx >= lines.size()) return;

        // Preloads images for the current line and the four after it before the current one is
        // shown.
        prefetchNext(idx, 5);

        openLineDialog(lines.get(idx));

        idx++;
        isReady = true;

        // At the end of the list the button stays hidden after a CHOOSE line, so the user must
        // answer the choice rather than type.
        if(idx >= lines.size()) {
            if(canTalk && !lines.get(idx - 1).getType().equalsIgnoreCase("CHOOSE"))
                fab.setVisibility(View.VISIBLE);
        }
        else {
            fab.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a server line into a DialogueLine. The type string is matched case-insensitively,
     * and any unmatched type keeps the NARRATION default set at construction.
     */
    public void openLineDialog(ManraNpcSceneLine res) {
        DialogueLine line = new DialogueLine(DialogueType.NARRATION);

        if(res.getType().equalsIgnoreCase("NARRATION")) {
            line.type = DialogueType.NARRATION;
        }
        else if(res.getType().equalsIgnoreCase("ATMOSPHERIC")) {
            line.type = DialogueType.ATMOSPHERIC;
        }
        else if(res.getType().equalsIgnoreCase("NPC_ACTION")) {
            line.type = DialogueType.NPC_ACTION;
        }
        else if(res.getType().equalsIgnoreCase("NPC_DIALOG")) {
            line.type = DialogueType.NPC_DIALOG;
        }
        else if(res.getType().equalsIgnoreCase("BG_ONLY")) {
            line.type = DialogueType.BG_ONLY;
        }
        else if(res.getType().equalsIgnoreCase("CHOOSE")) {
            line.type = DialogueType.CHOOSE;
        }
        else if(res.getType().equalsIgnoreCase("NPC_ONLY")) {
            line.type = DialogueType.NPC_ONLY;
        }

        // Simpan referensi line CHOOSE agar getSelectedChoose bisa akses pilihannya
        currentChoiceLine = (line.type == DialogueType.CHOOSE) ? res : null;

        // Choices are copied in order, with 0 as the last argument, so a selected index can be
        // looked up again in res.getChooses().
        for (ManraNpcSceneLineChoose choose : res.getChooses()) {
            line.choose.add(new DialogueChoose(
                    choose.getId(),
                    choose.getText(),
                    choose.getFlag(),
                    0
            ));
        }

        line.text = res.getText();
        line.imageBgUrl = res.getImage_bg();
        line.imageNpcUrl = res.getNpc_image();
        line.npcName     = res.getNpc_name();
        line.id_manra_npc_pose = res.getId_manra_npc_pose();
        line.id_manra_npc = res.getNpc_id();
        // Heart level applied to every line from the response's heart_lv field.
        line.heartLvNpc = res.getHeartLv();

        controller.show(line);
    }

    /**
     * Prefetch bg + npc untuk [currentIdx, currentIdx+count) track berikutnya.
     * Skip track yang sudah pernah di-prefetch.
     */
    public void prefetchNext(int currentIdx, int count) {
        // The window stops at the end of the list. Example: currentIdx 8, count 5 and 10 lines
        // visits indexes 8 and 9 only.
        for (int i = currentIdx; i < currentIdx + count && i < lines.size(); i++) {

            // skip track yang sudah pernah di-prefetch
            if (prefetchedIndexes.contains(i)) continue;
            // The index is recorded before loading, so a line whose NPC URL fails to parse still
            // counts as prefetched and is not retried.
            prefetchedIndexes.add(i);

            // Prefetch Background (ke hidden, biar ada di cache saat slide)
            String bgUrl = lines.get(i).getImage_bg().trim();
            // Images are preloaded so Glide has them cached before the visible view switches.
            Glide.with(getContext())
                    .load(bgUrl)
                    .dontAnimate()
                    .preload();

            // Prefetch NPC
            String npcUrl = lines.get(i).getNpc_image();
            // Lines without an NPC image preload only their background.
            if (npcUrl != null && !npcUrl.trim().isEmpty()) {
                Uri imageUri;
                try {
                    imageUri = Uri.parse(npcUrl.trim());
                } catch (Exception e) {
                    // Skips only the NPC image of this line, because its background preload has
                    // already been queued.
                    continue;
                }
                // Uses the same TopCropTransformation as the displayed image, because Glide stores
                // transformed resources under a key that includes the transformation.
                Glide.with(getContext())
                        .load(imageUri)
                        .dontAnimate()
                        .transform(new TopCropTransformation(getContext()))
                        .preload();
            }
        }
    }

    /**
     * Loads the opening scene for id_manra_npc and replaces all playback state with the response.
     */
    private void getInit() {
        Map<String, String> data = new HashMap<>();
        data.put("id_manra_npc", id_manra_npc);

        NetCaller.forActivity(getContext(), this, (ctx, err) -> renderAppError(ctx, err))
                .enqueue(
                        ApiHub.manra().npcTalkInit(data),
                        envelope -> {

                            // Resets the scene before parsing, so a refresh starts from the first
                            // line and prefetches again.
                            lines.clear();
                            prefetchedIndexes.clear();
                            currentChoiceLine = null;
                            idx = 0;

                            JsonObject dt = EnvelopeUtils.dataObj(envelope.data);
                            JsonObject manra_user_npc = JsonHelpers.obj(dt, "event");
                            this.id_manra_user_npc_event = JsonHelpers.str(manra_user_npc, "id", "");
                            // Without a data object the scene stays empty and next() is not
                            // called.
                            if(dt == null) return;

                            JsonArray arrLine = JsonHelpers.arrFlexible(dt, "line");

                            JsonHelpers.forEachObj(arrLine, lin -> {
                                ManraNpcSceneLine sceneLine = AdminManraNpcMapper.toManraNpcSceneLine(lin);
                                if (sceneLine != null) {
                                    // heart_lv is read once per line from the top-level data,
                                    // defaulting to 0.
                                    sceneLine.setHeartLv(JsonHelpers.i(dt, "heart_lv", 0));
                                    lines.add(sceneLine);
                                }
                            });

                            this.canTalk = JsonHelpers.bool(dt, "can_talk", false);
                            this.user_max_heart_username = JsonHelpers.str(dt, "user_max_heart_username", "");
                            this.user_max_heart_id = JsonHelpers.str(dt, "user_max_heart_id", "");

                            // The top-hearts label and heart icon are shown only when a username
                            // came back.
                            if(!this.user_max_heart_username.equalsIgnoreCase("")) {
                                labelUsername.setText(this.user_max_heart_username);
                                labelUsername.setVisibility(View.VISIBLE);
                                imageHeart.setVisibility(View.VISIBLE);
                            }

                            // Shows the first line and sets isReady.
                            next();
                        },
                        this::showLoading,
                        () -> hideLoading()
                );
    }

    /**
     * Resolves a ChoiceUI selection to a choice of the current CHOOSE line. Example: indexes [1]
     * with three choices returns the second choice, while [5] or an empty list returns null.
     */
    private ManraNpcSceneLineChoose getSelectedChoose(List<Integer> indexes) {
        if (indexes == null || indexes.isEmpty()) return null;
        if (currentChoiceLine == null || currentChoiceLine.getChooses() == null) return null;

        int selectedIndex = indexes.get(0);
        if (selectedIndex < 0 || selectedIndex >= currentChoiceLine.getChooses().size()) return null;

        return currentChoiceLine.getChooses().get(selectedIndex);
    }

    /**
     * Sends the typed text for the current event. The returned lines are appended, and because idx
     * already equals the old size, next() shows the first new line.
     */
    private void doTalk(String text) {
        Map<String, String> data = new HashMap<>();
        data.put("id_manra_npc", id_manra_npc);
        data.put("id_manra_user_npc_event", this.id_manra_user_npc_event);
        data.put("text", text);

        NetCaller.forActivity(getContext(), this, (ctx, err) -> renderAppError(ctx, err))
                .enqueue(
                        ApiHub.manra().npcTalkTalk(data),
                        envelope -> {
                            JsonObject dt = EnvelopeUtils.dataObj(envelope.data);
                            // On a missing data object nothing is appended, and the finish step
                            // decides whether the button comes back.
                            if(dt == null) return;
                            JsonArray arrLine = JsonHelpers.arrFlexible(dt, "line");

                            JsonHelpers.forEachObj(arrLine, lin -> {
                                ManraNpcSceneLine sceneLine = AdminManraNpcMapper.toManraNpcSceneLine(lin);
                                if (sceneLine != null) {
                                    sceneLine.setHeartLv(JsonHelpers.i(dt, "heart_lv", 0));
                                    lines.add(sceneLine);
                                }
                            });

                            next();
                        },
                        () -> {
                            // The talk button is hidden as soon as the request starts, so the same
                            // message cannot be sent twice. It is shown again when the request
                            // ends if the scene still ends in a talkable line.
                            fab.setVisibility(View.GONE);
                            showLoading();
                        },
                        () -> {
                            hideLoading();
                            // The idx > 0 check guards lines.get(idx - 1) when the scene is still
                            // empty.
                            if (canTalk && idx > 0 && idx >= lines.size()
                                    && !lines.get(idx - 1).getType().equalsIgnoreCase("CHOOSE"))
                                fab.setVisibility(View.VISIBLE);
                        }
                );
    }

    /**
     * Sends the flag of the chosen option. The new lines come nested under a talk object rather
     * than directly under data.
     */
    private void doChoose(ManraNpcSceneLineChoose choose) {
        Map<String, String> data = new HashMap<>();
        data.put("id_manra_npc", id_manra_npc);
        data.put("id_manra_user_npc_event", this.id_manra_user_npc_event);
        data.put("flag", choose.getFlag());

        NetCaller.forActivity(getContext(), this, (ctx, err) -> renderAppError(ctx, err))
                .enqueue(
                        ApiHub.manra().npcTalkChoose(data),
                        envelope -> {
                            JsonObject dt = EnvelopeUtils.dataObj(envelope.data);
                            if(dt == null) return;
                            JsonObject talk = JsonHelpers.obj(dt, "talk");
                            JsonArray arrLine = JsonHelpers.arrFlexible(talk, "line");
                            JsonHelpers.forEachObj(arrLine, lin -> {
                                ManraNpcSceneLine sceneLine = AdminManraNpcMapper.toManraNpcSceneLine(lin);

                                if (sceneLine != null) {
                                    // The heart level still comes from the top-level data, not
                                    // from the talk object.
                                    sceneLine.setHeartLv(JsonHelpers.i(dt, "heart_lv", 0));
                                    lines.add(sceneLine);
                                }
                            });

                            next();
                        },
                        () -> {
                            // The button is hidden for the request and is not shown again on
                            // finish, so only next() can show it after the new lines arrive.
                            fab.setVisibility(View.GONE);
                            showLoading();
                        },
                        () -> hideLoading()
                );
    }
}
