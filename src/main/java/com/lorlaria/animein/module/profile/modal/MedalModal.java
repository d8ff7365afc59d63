/*
 * Dialog listing a user's medals with their progress. onCreate compares idUser with the signed-in
 * USER_ID to choose between two endpoints. Only the request for another user carries id_other. The
 * response's "medal" array is mapped into the medals list, which the adapter shares, and the list
 * is then redrawn. Requests go through a DialogNetLocal handle attached in the constructor to the
 * given lifecycle owner.
 */
package com.lorlaria.animein.module.profile.modal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.profile.adapter.MedalListAdapter;
import com.lorlaria.animein.module.profile.object.Medal;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.mapper.MedalMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every medal of a user with its progress: one's own through the user call, another's through the
 * profile call.
 */
public class MedalModal extends Dialog {

    private final String idUser;
    private final DialogNetLocal.Handle netHandle;
    /**
     * Final and shared with the adapter, so it is refilled in place rather than reassigned.
     */
    private final ArrayList<Medal> medals = new ArrayList<>();

    public MedalModal(Context context, String idUser, LifecycleOwner owner) {
        super(context);
        this.idUser = idUser;
        this.netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_profile_list);
        ((TextView) findViewById(R.id.labelHeader)).setText("Medali");

        RecyclerView listItem = findViewById(R.id.listItem);
        listItem.setLayoutManager(new LinearLayoutManager(getContext()));
        MedalListAdapter adapter = new MedalListAdapter(medals);
        listItem.setAdapter(adapter);

        Map<String, String> params = new HashMap<>();
        // The session id is an int turned into text, so the match is exact: id 42 matches idUser
        // "42" but not "042" or " 42". A null idUser is never treated as one's own.
        boolean own = String.valueOf(SessionManager.getInt(getContext(), "USER_ID")).equals(idUser);
        // For one's own medals the params map stays empty.
        if (!own) params.put("id_other", idUser);
        netHandle.enqueue(own ? ApiHub.user().userProfileMedal(params) : ApiHub.profile().profileMedal(params), env -> {
            JsonObject data = EnvelopeUtils.dataObj(env.data);
            if (data == null) return;
            // Cleared only after data arrives, so a null data object keeps the earlier rows.
            medals.clear();
            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "medal"), o -> medals.add(MedalMapper.toMedalWithProgress(o)));
            adapter.notifyDataSetChanged();
        });
    }
}
