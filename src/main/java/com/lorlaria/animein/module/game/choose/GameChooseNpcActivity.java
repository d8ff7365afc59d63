/*
 * Lets the user pick, create or rename an NPC of the manra whose id arrives as the "id_manra"
 * intent extra, and manage that NPC's poses. The chosen NPC in selectedNpc drives the screen:
 * picking one from the list dialog calls getListPose, which refills npcPoses (the list shared with
 * NpcPoseAdapter) and shows the first pose's image in the portrait. isEditMode marks an unsaved
 * pose change (added pose, renamed pose or picked image), and while it is true most actions go to
 * askDiscardEdit instead. doSaveNpc and doSaveNpcPose send changes through NetCaller and reset the
 * buttons and edit state on success. A pose whose id is "0" exists only locally until it is saved.
 */
package com.lorlaria.animein.module.game.choose;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.modal.GlobalAskModal;
import com.lorlaria.animein.module.game.choose.adapter.NpcPoseAdapter;
import com.lorlaria.animein.module.game.choose.modal.GameChooseNpcListModal;
import com.lorlaria.animein.module.game.choose.modal.GameChooseNpcPoseModal;
import com.lorlaria.animein.module.game.choose.object.Npc;
import com.lorlaria.animein.module.game.choose.object.NpcPose;
import com.lorlaria.animein.module.game.choose.support.FloatAnim;
import com.lorlaria.animein.module.game.choose.support.PoseAnim;
import com.lorlaria.animein.module.game.choose.ui_bubble.NpcUI;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.MultipartUtils;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.ManraNpcMapper;
import com.lorlaria.animein.support.Keyboard;
import com.lorlaria.animein.support.RootActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class GameChooseNpcActivity extends RootActivity {
    /**
     * Built in onCreate; its wrapper is added to root and opens the image picker when tapped, and
     * its ivPortrait shows the current pose.
     */
    private NpcUI npcUI;

    ConstraintLayout root;
    SwipeRefreshLayout swipeLayout;
    EditText edName;
    /**
     * Two button groups swap visibility: btnNew, btnEdit and btnList while browsing, and
     * contentInput, btnDone and btnDelete while naming an NPC. Every handler that enters or leaves
     * naming hides one group and shows the other.
     */
    CardView contentInput, btnNew, btnDone, btnDelete, btnEdit, btnList;
    TextView lbListChoose, btnSave;

    RecyclerView rvPose;

    String id_manra;
    /**
     * True while a pose change waits for btnSave. It is separate from mode, which only concerns
     * the NPC name.
     */
    boolean isEditMode;
    private static final int MODE_CREATE = 1;
    private static final int MODE_UPDATE = 2;
    private static final int MODE_DELETE = 3;
    /**
     * Set to MODE_CREATE or MODE_UPDATE by the New and Edit buttons. It starts at 0, so btnDone
     * saves nothing until one of them has been tapped.
     */
    private int mode;

    /**
     * Null until an NPC is picked from the list or saved. New sets it back to null, which makes
     * doSaveNpc send no "id".
     */
    Npc selectedNpc;
    /**
     * Set in onActivityResult, uploaded by doSaveNpcPose, and cleared on a successful save or a
     * confirmed discard.
     */
    Uri selectedImageUri;

    /**
     * The adapter holds this same list object, so every change is made in place and followed by
     * notifyDataSetChanged. The adapter's chosen index is a position in this list.
     */
    ArrayList<NpcPose> npcPoses = new ArrayList<>();
    NpcPoseAdapter npcPoseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_choose_npc);

        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // With no NPC there are no poses to reload, so the spinner is stopped at
                        // once. Otherwise the choice goes back to the first pose and the list is
                        // fetched again.
                        if(selectedNpc == null){
                            swipeLayout.setRefreshing(false);
                        } else {
                            npcPoseAdapter.setIndexChoose(0);
                            getListPose(selectedNpc.getId());
                        }
                    }
                }
        );
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sent with every request on this screen; it is null if the extra is missing.
        id_manra = getIntent().getStringExtra("id_manra");

        root = findViewById(R.id.contentElement);

        Typeface inter = Typeface.createFromAsset(getAssets(), "fonts/Inter.ttf");
        npcUI = new NpcUI(this, inter);
        // The portrait is centred in root and then shifted 250dp down.
        attachCenterAndOffsetDown(npcUI.wrapper, 250);
        showNpc();

        btnDelete = findViewById(R.id.btnDelete);
        btnEdit = findViewById(R.id.btnEdit);
        btnList = findViewById(R.id.btnList);

        contentInput = findViewById(R.id.contentInput);
        btnNew = findViewById(R.id.btnNew);
        btnDone = findViewById(R.id.btnDone);
        edName = findViewById(R.id.edName);
        lbListChoose = findViewById(R.id.lbListChoose);
        btnSave = findViewById(R.id.btnSave);

        // The screen starts in the browsing state, with the naming group and Save hidden.
        btnDelete.setVisibility(View.GONE);
        contentInput.setVisibility(View.GONE);
        btnDone.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);


        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a pose change pending, the tap only opens the discard question; after
                // confirming, the user must tap Edit again.
                if(isEditMode){
                    askDiscardEdit();
                }else{
                    if(selectedNpc != null){
                        edName.setText(selectedNpc.getName());
                        edName.requestFocus();

                        btnDelete.setVisibility(View.VISIBLE);
                        contentInput.setVisibility(View.VISIBLE);
                        btnDone.setVisibility(View.VISIBLE);

                        btnEdit.setVisibility(View.GONE);
                        btnList.setVisibility(View.GONE);
                        btnNew.setVisibility(View.GONE);

                        // MODE_UPDATE keeps selectedNpc, so doSaveNpc sends its id and renames it.
                        mode = MODE_UPDATE;
                    } else {
                        Toast.makeText(getContext(), "Pilih NPC dulu", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEditMode){
                    askDiscardEdit();
                }else{
                    // Starting a new NPC drops the selected NPC and its poses, so the pose strip
                    // empties. lbListChoose keeps the old name until the new NPC is saved.
                    PoseAnim.blinkSwap(npcUI.ivPortrait, R.drawable.chosee_char_def, () -> {
                    });
                    npcPoses.clear();
                    selectedNpc = null;
                    npcPoseAdapter.notifyDataSetChanged();

                    btnDelete.setVisibility(View.VISIBLE);
                    contentInput.setVisibility(View.VISIBLE);
                    btnDone.setVisibility(View.VISIBLE);

                    btnEdit.setVisibility(View.GONE);
                    btnList.setVisibility(View.GONE);
                    btnNew.setVisibility(View.GONE);

                    edName.requestFocus();
                    mode = MODE_CREATE;
                    edName.setText("");
                }

            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's answer is not read. On any dismissal the browsing buttons return
                // and a toast is shown; no request is sent. The portrait and label are reset only
                // when no NPC is selected, as after New.
                GlobalAskModal globalAskModal = new GlobalAskModal(getContext(), "Yakin ingin hapus NPC ini?", R.drawable.cs_bag);
                globalAskModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        btnDelete.setVisibility(View.GONE);
                        contentInput.setVisibility(View.GONE);
                        btnDone.setVisibility(View.GONE);

                        btnEdit.setVisibility(View.VISIBLE);
                        btnList.setVisibility(View.VISIBLE);
                        btnNew.setVisibility(View.VISIBLE);

                        Toast.makeText(getContext(), "Maaf delete blm tersedia", Toast.LENGTH_SHORT).show();

                        if(selectedNpc == null){
                            PoseAnim.blinkSwap(npcUI.ivPortrait, R.drawable.chosee_char_def, () -> {
                            });
                            lbListChoose.setText("...");
                        }
                    }
                });
                globalAskModal.show();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The naming group stays visible until doSaveNpc succeeds; its success callback
                // switches back to browsing. The keyboard is closed in every case.
                if(mode == MODE_CREATE || mode == MODE_UPDATE){
                    doSaveNpc();
                }
                Keyboard.close(GameChooseNpcActivity.this);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int indexChoose = npcPoseAdapter.getIndexChoose();
                // no pose may exist yet, e.g. an image picked before any pose was created
                if(indexChoose < 0 || indexChoose >= npcPoses.size() || npcPoses.get(indexChoose) == null){
                    Toast.makeText(getContext(), "Pilih Pose NPC dulu", Toast.LENGTH_SHORT).show();
                } else if(npcPoses.get(npcPoseAdapter.getIndexChoose()).getId().equalsIgnoreCase("0") && selectedImageUri == null){
                    Toast.makeText(getContext(), "Harus Pilih Gambar", Toast.LENGTH_SHORT).show();
                } else {
                    doSaveNpcPose();
                }
            }
        });

        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEditMode){
                    askDiscardEdit();
                }else{
                    GameChooseNpcListModal contentModal = new GameChooseNpcListModal(getContext(), GameChooseNpcActivity.this, id_manra);
                    contentModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(contentModal.isChoose()) {
                                // Ids are compared ignoring case. Picking the NPC that is already
                                // selected keeps the current poses and choice; a different one
                                // clears the list, updates the label and reloads.
                                if(selectedNpc == null || !contentModal.getNpcChoose().getId().equalsIgnoreCase(selectedNpc.getId())) {
                                    PoseAnim.blinkSwap(npcUI.ivPortrait, R.drawable.chosee_char_def, () -> {
                                    });
                                    selectedNpc = contentModal.getNpcChoose();
                                    lbListChoose.setText(selectedNpc.getName());
                                    npcPoses.clear();
                                    npcPoseAdapter.notifyDataSetChanged();
                                    getListPose(selectedNpc.getId());
                                }
                            }
                        }
                    });
                    contentModal.show();
                }

            }
        });

        rvPose = findViewById(R.id.rvPose);
        // Poses are shown in one horizontal row.
        rvPose.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        npcPoseAdapter = new NpcPoseAdapter(npcPoses, new NpcPoseAdapter.ActionNpcPose() {
            @Override
            public void doChoose(NpcPose npcPose, int pos) {
                // Tapping the already chosen pose does nothing. Poses are compared by position,
                // not by id.
                if(pos != npcPoseAdapter.getIndexChoose()) {
                    if (isEditMode) {
                        askDiscardEdit();
                    } else {
                        npcPoseAdapter.setIndexChoose(pos);
                        npcPoseAdapter.notifyDataSetChanged();
                        // The portrait is first set to the default image and then to the tapped
                        // pose's image URL, so it ends on the pose image.
                        PoseAnim.blinkSwap(npcUI.ivPortrait, R.drawable.chosee_char_def, () -> {
                        });
                        PoseAnim.blinkSwap(npcUI.ivPortrait, npcPose.getImage_url(), () -> {
                        });
                    }
                }
            }

            @Override
            public void doCreate() {
                if(isEditMode){
                    askDiscardEdit();
                }else{
                    if(selectedNpc == null){
                        Toast.makeText(getContext(), "Pilih NPC dulu", Toast.LENGTH_SHORT).show();
                    } else {
                        PoseAnim.blinkSwap(npcUI.ivPortrait, R.drawable.chosee_char_def, () -> {
                        });
                        // An empty name opens the pose dialog for a new pose; the dialog also
                        // receives the current list.
                        GameChooseNpcPoseModal contentModal = new GameChooseNpcPoseModal(getContext(), GameChooseNpcActivity.this, npcPoses, "");
                        contentModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Menu 1 confirms the new pose. It is appended with id "0" and no
                                // image, chosen, and marked as a pending change so Save appears.
                                // With three poses, the new one gets index 3.
                                if(contentModal.getMenu() == 1){
                                    NpcPose npcPose = new NpcPose("0", contentModal.getName(), "");
                                    npcPoses.add(npcPose);
                                    npcPoseAdapter.setIndexChoose(npcPoses.size() - 1);
                                    npcPoseAdapter.notifyDataSetChanged();

                                    isEditMode = true;
                                    btnSave.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        contentModal.show();
                    }
                }
            }

            @Override
            public void doEdit(NpcPose npcPose) {
                // Editing is still allowed in edit mode, but only for the pose that is currently
                // chosen. Poses are compared as objects, since unsaved ones all have the id "0".
                if(isEditMode && npcPose != npcPoses.get(npcPoseAdapter.getIndexChoose())){
                    askDiscardEdit();
                }else {
                    // The pose's current name is passed in to prefill the dialog.
                    GameChooseNpcPoseModal contentModal = new GameChooseNpcPoseModal(getContext(), GameChooseNpcActivity.this, npcPoses, npcPose.getName());
                    contentModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Menu 1 renames only the local object; the name reaches the server
                            // when btnSave is tapped. Menu 2 removes a pose, but only an unsaved
                            // "0" pose is taken out locally; a saved one shows a toast and stays.
                            if (contentModal.getMenu() == 1) {
                                npcPose.setName(contentModal.getName());
                                isEditMode = true;
                                btnSave.setVisibility(View.VISIBLE);
                            } else if (contentModal.getMenu() == 2) {
                                if(!npcPose.getId().equalsIgnoreCase("0")){
                                    Toast.makeText(getContext(), "Maaf fitur ini belum tersedia", Toast.LENGTH_SHORT).show();
                                }else{
                                    npcPoses.remove(npcPose);
                                    // The list is shorter now, so the chosen index cannot point past it.
                                    npcPoseAdapter.setIndexChoose(0);
                                    isEditMode = false;
                                    btnSave.setVisibility(View.GONE);
                                    selectedImageUri = null;
                                }
                            }
                            // Runs for every dialog result, including a cancelled dialog.
                            npcPoseAdapter.notifyDataSetChanged();
                        }
                    });
                    contentModal.show();
                }
            }
        }, true);
        rvPose.setAdapter(npcPoseAdapter);


        npcUI.wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_OPEN_DOCUMENT returns a document URI to onActivityResult under
                // REQ_PICK_IMAGE. The picker opens even with no NPC or pose chosen; btnSave's
                // checks handle that case.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("image/*"); // filter image saja
                startActivityForResult(intent, REQ_PICK_IMAGE);
            }
        });

    }

    private void askDiscardEdit(){
        // Only an OK answer resets the edit state. The action that opened this question is not
        // resumed afterwards.
        GlobalAskModal globalAskModal = new GlobalAskModal(getContext(), "Masih dalam mode edit. Apakah editan pada pose ini ingin dibatalkan?", R.drawable.cs_bag);
        globalAskModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Confirming clears the flag, hides Save and drops selectedImageUri. The local
                // name and any added "0" pose stay as they are.
                if(globalAskModal.isOk()){
                    isEditMode = false;
                    btnSave.setVisibility(View.GONE);
                    selectedImageUri = null;
                }
            }
        });
        globalAskModal.show();
    }



    protected void showNpc() {
        // The floating motion starts from the swap's completion callback, so it begins once the
        // default image is in place.
        PoseAnim.blinkSwap(npcUI.ivPortrait, R.drawable.chosee_char_def, () ->
                FloatAnim.startFloating(npcUI.wrapper, 1f, 1500L)
        );
    }

    /**
     * Converts dp to pixels by screen density and truncates. For example, 250dp at density 2.75
     * gives 687.5, stored as 687.
     */
    private int dp(Context c, float dp) {
        return (int) (dp * c.getResources().getDisplayMetrics().density);
    }

    /**
     * Constraining all four edges to the parent centres the child. The downward offset is a
     * translation, so it moves the drawing without changing the layout constraints.
     */
    private void attachCenterAndOffsetDown(View child, int offsetDp) {
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);

        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

        root.addView(child, lp);
        // Posted so the translation is applied after the child has been added to the layout.
        child.post(() -> child.setTranslationY(dp(child.getContext(), offsetDp)));
    }

    /**
     * Links the picker launched from the portrait tap to its result in onActivityResult.
     */
    private static final int REQ_PICK_IMAGE = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or any other request code is ignored.
        if (requestCode == REQ_PICK_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                selectedImageUri = data.getData();
                if(selectedImageUri != null) {
                    // Asks for lasting read access to the picked document so that doSaveNpcPose
                    // can still open it when Save is tapped later.
                    getContentResolver().takePersistableUriPermission(selectedImageUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The picked image is previewed at once and marked as pending. It is applied
                    // to whichever pose is chosen when Save is tapped.
                    isEditMode = true;
                    btnSave.setVisibility(View.VISIBLE);
                    PoseAnim.blinkSwap(npcUI.ivPortrait, selectedImageUri, () -> {
                    });
                }else{
                    Toast.makeText(getContext(), "Maaf gagal ambil gambar, coba hubungi admin ya", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }



    /**
     * Requests the NPC's poses with status "draft". On success the list is replaced and the first
     * pose's image is shown. If the response has no data object, the list is left unchanged.
     * Errors go to renderAppError, and showLoading and hideLoading wrap the call.
     */
    private void getListPose(String id_manra_npc) {
        Map<String, String> body = new HashMap<>();
        body.put("id_manra", id_manra);
        body.put("id_manra_npc", id_manra_npc);
        body.put("status", "draft");

        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(
                        ApiHub.manra().npcListPose(body),
                        envelope -> {
                            JsonObject data = EnvelopeUtils.dataObj(envelope.data);
                            if (data == null) return;

                            JsonArray poses = JsonHelpers.arrFlexible(data, "poses");

                            // The choice is reset before the list is refilled, so the index always
                            // refers to the new first pose.
                            npcPoseAdapter.setIndexChoose(0);
                            npcPoses.clear();
                            JsonHelpers.forEachObj(poses, o -> {
                                NpcPose p = ManraNpcMapper.toNpcPose(o);
                                // Entries the mapper returns as null are skipped, so the list can
                                // be shorter than the server's array.
                                if (p != null) npcPoses.add(p);
                            });
                            if (npcPoses.size() > 0) {
                                PoseAnim.blinkSwap(npcUI.ivPortrait, npcPoses.get(0).getImage_url(), () -> {
                                });
                            }
                            npcPoseAdapter.notifyDataSetChanged();
                        },
                        this::showLoading,
                        this::hideLoading);

    }

    /**
     * Sends "id" only when an NPC is selected. After New (selectedNpc null) the request carries
     * only id_manra and the name; in update mode it also carries the id. The name is sent as
     * typed, including empty.
     */
    public void doSaveNpc() {
        Map<String, String> body = new HashMap<>();
        if(selectedNpc != null){
            body.put("id", selectedNpc.getId());
        }

        body.put("id_manra", id_manra);
        body.put("name", edName.getText().toString());

        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(
                        ApiHub.manra().editorSaveNpc(body),
                        envelope -> {
                            JsonObject data = EnvelopeUtils.dataObj(envelope.data);
                            if (data == null) return;

                            Toast.makeText(getContext(), JsonHelpers.str(data, "message", ""), Toast.LENGTH_SHORT).show();
                            // set npc
                            selectedNpc = new Npc(JsonHelpers.str(data, "id", ""), JsonHelpers.str(data, "name", ""));
                            lbListChoose.setText(selectedNpc.getName());
                            edName.setText("");

                            btnDelete.setVisibility(View.GONE);
                            contentInput.setVisibility(View.GONE);
                            btnDone.setVisibility(View.GONE);

                            btnEdit.setVisibility(View.VISIBLE);
                            btnList.setVisibility(View.VISIBLE);
                            btnNew.setVisibility(View.VISIBLE);
                        },
                        this::showLoading,
                        this::hideLoading);
    }

    /**
     * Builds a multipart request for the chosen pose. "id" is included only for a saved pose, and
     * the image part only when a new image was picked. It relies on btnSave's checks, which
     * guarantee a valid chosen index, and it uses selectedNpc's id.
     */
    public void doSaveNpcPose() {
        List<MultipartBody.Part> parts = new ArrayList<>();

        if(!npcPoses.get(npcPoseAdapter.getIndexChoose()).getId().equalsIgnoreCase("0")){
            parts.add(MultipartUtils.textPart("id", npcPoses.get(npcPoseAdapter.getIndexChoose()).getId()));
        }
        parts.add(MultipartUtils.textPart("id_manra", id_manra));
        parts.add(MultipartUtils.textPart("id_manra_npc", selectedNpc.getId()));
        parts.add(MultipartUtils.textPart("name", npcPoses.get(npcPoseAdapter.getIndexChoose()).getName()));

        if(selectedImageUri != null) {
            MultipartBody.Part imagePart = null;
            try {
                imagePart = MultipartUtils.uriToPart(getContext(), "image", selectedImageUri);
            } catch (IOException | SecurityException e) {
                // A failed read of the picked image shows a message, and the request is never
                // sent.
                Toast.makeText(getContext(), "Maaf gagal ambil gambar, coba hubungi admin ya", Toast.LENGTH_SHORT).show();
                return;
            }
            // If the helper returns no part, the request is still sent without an image.
            if (imagePart != null) parts.add(imagePart);
        }

        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(
                        ApiHub.manra().editorSaveNpcPose(parts),
                        envelope -> {
                            JsonObject data = EnvelopeUtils.dataObj(envelope.data);
                            if (data == null) return;

                            // The pose at the chosen index gets the server's id, so a later save
                            // sends it as an update. A missing id falls back to "0", which keeps
                            // the pose treated as unsaved.
                            npcPoses.get(npcPoseAdapter.getIndexChoose()).setId(JsonHelpers.str(data, "id", "0"));
                            npcPoses.get(npcPoseAdapter.getIndexChoose()).setImage_url(JsonHelpers.str(data, "image", ""));
                            Toast.makeText(getContext(), JsonHelpers.str(data, "message", ""), Toast.LENGTH_SHORT).show();
                            // A successful save ends edit mode, so the other actions work again
                            // without the discard question.
                            btnSave.setVisibility(View.GONE);
                            isEditMode = false;
                            selectedImageUri = null;
                        },
                        this::showLoading,
                        this::hideLoading);


    }
}
