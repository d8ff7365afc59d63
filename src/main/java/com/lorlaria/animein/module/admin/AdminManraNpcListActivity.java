/*
 * Loads the NPC list into a single-column grid. A tap on an NPC opens a menu dialog whose choice,
 * read on dismiss, leads to the scene list, the pose strip or the NPC form. The pose strip works
 * on one NPC at a time, held in poseNpc, and every pose save or reload uses that NPC's id.
 * Pictures for the NPC form and for new poses come back through onActivityResult, told apart by
 * request code. For that reason the form dialog and the pending pose name are kept in fields until
 * the result arrives. Each save reloads the list it changed.
 */
package com.lorlaria.animein.module.admin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.admin.adapter.AdminManraNpcListAdapter;
import com.lorlaria.animein.module.admin.adapter.AdminManraNpcPoseAdapter;
import com.lorlaria.animein.module.admin.modal.AdminManraNpcMenuModal;
import com.lorlaria.animein.module.admin.modal.AdminManraNpcModal;
import com.lorlaria.animein.module.admin.modal.AdminManraNpcPoseModal;
import com.lorlaria.animein.module.admin.modal.AdminManraNpcSceneListModal;
import com.lorlaria.animein.module.admin.modal.AdminManraNpcSceneModal;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.MultipartUtils;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.AdminManraNpcMapper;
import com.lorlaria.animein.object.ManraNpc;
import com.lorlaria.animein.object.ManraNpcPose;
import com.lorlaria.animein.object.ManraNpcScene;
import com.lorlaria.animein.support.RootActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Admin list of the NPCs. Tapping an NPC opens its menu: scenes (list, create, edit, open the
 * line editor), poses (shown below the list: create with a picture, rename, deactivate) and
 * profile (the NPC form). "Tambah NPC" opens an empty NPC form.
 */
public class AdminManraNpcListActivity extends RootActivity {
    /**
     * The request codes tell the two picture picks apart in onActivityResult: 1002 hands the
     * picture to the open NPC form, and 1003 to a new pose.
     */
    private static final int REQ_PICK_NPC = 1002;
    private static final int REQ_PICK_POSE = 1003;

    ArrayList<ManraNpc> npcs = new ArrayList<>();
    AdminManraNpcListAdapter adapter;
    ArrayList<ManraNpcPose> poses = new ArrayList<>();
    AdminManraNpcPoseAdapter poseAdapter;
    LinearLayout contentPose;
    TextView lbPoseNpc;
    ImageView imagePose;

    /**
     * This is the NPC whose poses are shown. openPose sets it, and getListPose and savePose read
     * its id, so those two depend on a pose menu choice having been made first.
     */
    ManraNpc poseNpc;
    /**
     * Kept so that a picture returning later can be handed to the form that asked for it; each
     * openNpc call replaces it.
     */
    AdminManraNpcModal npcModal;
    /**
     * The name entered for a pose whose picture is still being picked. It is cleared once the pose
     * is sent, so a later pose result with no name is ignored.
     */
    String newPoseName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_manra_npc_list);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnNew).setOnClickListener(v -> openNpc(null));

        SwipeRefreshLayout swipeLayout = findViewById(R.id.swipe_container);
        // Pull to refresh reloads only the NPC list, not the poses.
        swipeLayout.setOnRefreshListener(this::getData);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        adapter = new AdminManraNpcListAdapter(npcs, (npc, index) -> {
            AdminManraNpcMenuModal modal = new AdminManraNpcMenuModal(getContext());
            // The menu number is read when the dialog closes: 1 opens scenes, 2 poses and 3 the
            // form. Any other value, such as closing without a choice, does nothing.
            modal.setOnDismissListener(d -> {
                if (modal.getMenu() == 1) openSceneList(npc);
                else if (modal.getMenu() == 2) openPose(npc);
                else if (modal.getMenu() == 3) openNpc(npc);
            });
            modal.show();
        });
        RecyclerView rv = findViewById(R.id.listItem);
        // A grid with a span of 1 lays the rows out as a single column.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 1));
        rv.setAdapter(adapter);

        contentPose = findViewById(R.id.contentPose);
        lbPoseNpc = findViewById(R.id.lbPoseNpc);
        imagePose = findViewById(R.id.imagePose);
        contentPose.setVisibility(View.GONE);
        poseAdapter = new AdminManraNpcPoseAdapter(poses, new AdminManraNpcPoseAdapter.ActionAdminManraNpcPose() {
            @Override
            public void doChoose(ManraNpcPose pose, int index) {
                showPose(index);
            }

            @Override
            public void doEdit(ManraNpcPose pose) {
                AdminManraNpcPoseModal modal = new AdminManraNpcPoseModal(getContext(), AdminManraNpcListActivity.this, poses, pose.getName());
                modal.setOnDismissListener(d -> {
                    // Menu 1 saves the edited name as active. Menu 2 keeps the old name and sends
                    // inactive, which drops the pose from the reloaded active list. Neither path
                    // sends a picture.
                    if (modal.getMenu() == 1) savePose(pose, modal.getName(), "active", null);
                    else if (modal.getMenu() == 2) savePose(pose, pose.getName(), "inactive", null);
                });
                modal.show();
            }

            @Override
            public void doCreate() {
                // A new pose needs a picture: the name is asked first, then the picture is picked.
                AdminManraNpcPoseModal modal = new AdminManraNpcPoseModal(getContext(), AdminManraNpcListActivity.this, poses, "");
                modal.setOnDismissListener(d -> {
                    if (modal.getMenu() == 1) {
                        newPoseName = modal.getName();
                        pickImage(REQ_PICK_POSE);
                    }
                });
                modal.show();
            }
        }, true);
        RecyclerView rvPose = findViewById(R.id.rvPose);
        rvPose.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvPose.setAdapter(poseAdapter);

        // Only the NPC list loads at start; the pose strip stays hidden until an NPC's poses are
        // chosen.
        getData();
    }

    private void pickImage(int requestCode) {
        // ACTION_OPEN_DOCUMENT is used so the returned Uri can be given a persistable read grant
        // in onActivityResult.
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.setType("image/*");
        startActivityForResult(i, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result returns without a message; a result that has no Uri
        // shows one.
        if (resultCode != RESULT_OK || data == null) return;
        Uri uri = data.getData();
        if (uri == null) {
            Toast.makeText(getContext(), "Maaf gagal ambil gambar, coba hubungi admin ya", Toast.LENGTH_SHORT).show();
            return;
        }
        // Keeps read access to the picked picture, so it can still be read when the form or the
        // pose upload opens it.
        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no form or pending pose name is held for the request code, the picture is not used.
        if (requestCode == REQ_PICK_NPC && npcModal != null) {
            npcModal.posterSelected(uri);
        } else if (requestCode == REQ_PICK_POSE && newPoseName != null) {
            savePose(null, newPoseName, "active", uri);
            // The name is cleared after the save starts, so a second pose result needs a fresh
            // name.
            newPoseName = null;
        }
    }

    private void openNpc(ManraNpc npc) {
        // The callback lets the form ask for a picture. The result comes back to this activity,
        // which passes it to npcModal.
        npcModal = new AdminManraNpcModal(getContext(), npc, this, () -> pickImage(REQ_PICK_NPC));
        // The listener captures this local rather than the field, so it checks the dialog it was
        // set on even after npcModal is replaced.
        AdminManraNpcModal modal = npcModal;
        modal.setOnDismissListener(d -> {
            // Only a completed save reloads the list.
            if (modal.isDoneSave()) getData();
        });
        modal.show();
    }

    private void openSceneList(ManraNpc npc) {
        AdminManraNpcSceneListModal modal = new AdminManraNpcSceneListModal(getContext(), this, npc.getId());
        modal.setOnDismissListener(d -> {
            // The chosen scene is read before the branches because both the open and edit paths
            // need it. The create path passes null instead.
            ManraNpcScene scene = modal.getManraNpcSceneChoose();
            if (modal.isChoose()) {
                Intent intent = new Intent(getContext(), AdminManraNpcSceneActivity.class);
                intent.putExtra("id_manra_npc_scene", scene.getId());
                intent.putExtra("id_manra_npc", npc.getId());
                startActivity(intent);
            } else if (modal.isEdit() || modal.isCreate()) {
                // Edit passes the chosen scene, and create passes null for a new one.
                AdminManraNpcSceneModal sceneModal = new AdminManraNpcSceneModal(getContext(), npc.getId(), modal.isEdit() ? scene : null, this);
                // After a save the list opens again to show the change.
                sceneModal.setOnDismissListener(d2 -> {
                    // A save reopens the list through openSceneList. The list, form, list cycle
                    // goes on until a dialog closes without a choice or a save.
                    if (sceneModal.isDoneSave()) openSceneList(npc);
                });
                sceneModal.show();
            }
        });
        modal.show();
    }

    private void openPose(ManraNpc npc) {
        // The NPC is set before the request because getListPose reads its id.
        poseNpc = npc;
        contentPose.setVisibility(View.VISIBLE);
        lbPoseNpc.setText("Pose " + npc.getName());
        getListPose();
    }

    private void showPose(int index) {
        // Marks the chosen pose in the strip and loads its picture into the large view; if the
        // load fails, the default character image is shown.
        poseAdapter.setIndexChoose(index);
        poseAdapter.notifyDataSetChanged();
        Glide.with(getContext()).load(poses.get(index).getImage()).error(R.drawable.chosee_char_def).into(imagePose);
    }

    private void getData() {
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(ApiHub.admin().adminManraNpcList(new HashMap<>()), envelope -> {
                    // A missing data object leaves the current rows in place. The list is cleared
                    // only when data arrives.
                    JsonObject data = EnvelopeUtils.dataObj(envelope.data); if (data == null) return;
                    npcs.clear();
                    JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "list"), o -> {
                        ManraNpc npc = AdminManraNpcMapper.toManraNpc(o);
                        // Entries for which the mapper returns null are skipped.
                        if (npc != null) npcs.add(npc);
                    });
                    adapter.notifyDataSetChanged();
                }, this::showLoading, this::hideLoading);
    }

    private void getListPose() {
        Map<String, String> params = new HashMap<>();
        params.put("id_manra_npc", poseNpc.getId());
        // Only active poses are requested, so a pose set to inactive disappears after the reload.
        params.put("key_status", "active");
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(ApiHub.admin().adminManraNpcListPose(params), envelope -> {
                    JsonObject data = EnvelopeUtils.dataObj(envelope.data); if (data == null) return;
                    poses.clear();
                    JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "list"), o -> {
                        ManraNpcPose pose = AdminManraNpcMapper.toManraNpcPose(o);
                        if (pose != null) poses.add(pose);
                    });
                    // With no poses, the large image resets to the default. Otherwise the first
                    // pose is selected and shown, e.g. three poses select index 0.
                    if (poses.isEmpty()) {
                        imagePose.setImageResource(R.drawable.chosee_char_def);
                        poseAdapter.notifyDataSetChanged();
                    } else {
                        showPose(0);
                    }
                }, this::showLoading, this::hideLoading);
    }

    /**
     * Saves a pose of the NPC shown in the pose strip: a null pose creates one, and key_status
     * "inactive" takes a pose out of the active list.
     */
    private void savePose(ManraNpcPose pose, String name, String keyStatus, Uri image) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        // An id is sent only for an existing pose; without it the request stands for a new pose.
        if (pose != null) parts.add(MultipartUtils.textPart("id", pose.getId()));
        parts.add(MultipartUtils.textPart("id_manra_npc", poseNpc.getId()));
        parts.add(MultipartUtils.textPart("name", name));
        parts.add(MultipartUtils.textPart("key_status", keyStatus));
        if (image != null) {
            try {
                // The picture is read before anything is sent. If reading it fails, a message is
                // shown and the save stops without a request.
                MultipartBody.Part part = MultipartUtils.uriToPart(getContext(), "image", image);
                if (part != null) parts.add(part);
            } catch (IOException | SecurityException e) {
                Toast.makeText(getContext(), "Maaf gagal ambil gambar, coba hubungi admin ya", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(ApiHub.admin().adminManraNpcSavePose(parts), envelope -> {
                    JsonObject data = EnvelopeUtils.dataObj(envelope.data); if (data == null) return;
                    // The server's message is shown as given, or empty if it is absent, and then
                    // the active poses of the same NPC reload.
                    Toast.makeText(getContext(), JsonHelpers.str(data, "message", ""), Toast.LENGTH_SHORT).show();
                    getListPose();
                }, this::showLoading, this::hideLoading);
    }
}
