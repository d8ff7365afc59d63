/*
 * Dialog listing users linked to the user by love, in the direction chosen by type. The
 * constructor attaches a DialogNetLocal handle bound to the given lifecycle owner. onCreate builds
 * the list, picks the lopers or loping endpoint, and fills the shared loves list from the
 * response's "user" array. Any type other than "lopers" falls into the loping branch for both the
 * header and the request.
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
import com.lorlaria.animein.module.profile.adapter.LoveAdapter;
import com.lorlaria.animein.module.profile.object.Love;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.mapper.LoveMapper;

import java.util.ArrayList;
import java.util.HashMap;

/** The users who love the user ("lopers") or whom the user loves ("loping"); a row opens a profile. */
public class LoveModal extends Dialog {

    /**
     * Compared as "lopers".equals(type), so a null type also selects loping.
     */
    private final String type;
    private final DialogNetLocal.Handle netHandle;
    private final ArrayList<Love> loves = new ArrayList<>();

    public LoveModal(Context context, String type, LifecycleOwner owner) {
        super(context);
        this.type = type;
        // The network handle gets the application context, while the dialog itself keeps the
        // context passed in.
        this.netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects a window feature request made after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_profile_list);
        ((TextView) findViewById(R.id.labelHeader)).setText("lopers".equals(type) ? "Lopers" : "Loping");

        RecyclerView listItem = findViewById(R.id.listItem);
        listItem.setLayoutManager(new LinearLayoutManager(getContext()));
        LoveAdapter adapter = new LoveAdapter(loves);
        listItem.setAdapter(adapter);

        // Empty params: the choice of endpoint alone decides the direction.
        HashMap<String, String> params = new HashMap<>();
        netHandle.enqueue("lopers".equals(type) ? ApiHub.user().userLoveLopers(params) : ApiHub.user().userLoveLoping(params), env -> {
            JsonObject data = EnvelopeUtils.dataObj(env.data);
            if (data == null) return;
            // Cleared only once data is present, so a null data object leaves any earlier rows in
            // place.
            loves.clear();
            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "user"), o -> loves.add(LoveMapper.toLove(o)));
            adapter.notifyDataSetChanged();
        });
    }
}
