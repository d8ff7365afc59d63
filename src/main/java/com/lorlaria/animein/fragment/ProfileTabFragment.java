/*
 * Base for the profile tabs: a subclass supplies the network call and the parsing, and this class
 * owns the ListView, its SimpleAdapter and the row list. onViewCreated builds the adapter over
 * rows and sends call with id_other taken from the arguments. On success it clears rows, lets read
 * fill them and refreshes the list. Subclasses are built through withUser, so that argument is
 * present, and make rows with row, so the keys match the adapter's from-array.
 */
package com.lorlaria.animein.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.support.PicassoImageLoadingService;
import com.lorlaria.animein.support.RootFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * The list that each tab of another user's profile shows: one row (image, name, info) per entry
 * of the tab's call. An image is a drawable id or a URL.
 */
abstract class ProfileTabFragment extends RootFragment {

    protected static final String ARG_ID_USER = "id_user";
    private final List<Map<String, Object>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    ProfileTabFragment() {
        super(R.layout.fragment_profile_tab);
    }

    /**
     * Generic, so each subclass's newInstance gets its own type back without a cast.
     */
    protected static <T extends ProfileTabFragment> T withUser(T fragment, String idUser) {
        Bundle args = new Bundle();
        args.putString(ARG_ID_USER, idUser);
        fragment.setArguments(args);
        return fragment;
    }

    /** The tab's call for the user. */
    protected abstract Call<Envelope> call(Map<String, String> params);

    /** Adds the rows of the response. */
    protected abstract void read(JsonObject data, List<Map<String, Object>> rows);

    /**
     * The three keys must match the from-array in onViewCreated; a key the adapter does not find
     * leaves that view unbound.
     */
    protected static Map<String, Object> row(Object image, String name, String info) {
        Map<String, Object> row = new HashMap<>();
        row.put("image", image);
        row.put("name", name);
        row.put("info", info);
        return row;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SimpleAdapter(getContext(), rows, R.layout.row_item_profile_tab,
                new String[]{"image", "name", "info"}, new int[]{R.id.imageView, R.id.labelName, R.id.labelInfo});
        // SimpleAdapter's own image binding takes a resource id or a URI string and does not fetch
        // remote URLs. Returning true takes over every ImageView; returning false leaves the
        // TextViews to the default text binding.
        adapter.setViewBinder((v, data, text) -> {
            if (!(v instanceof ImageView)) return false;
            // An Integer is treated as a drawable id; any other value is loaded as a URL, and
            // String.valueOf turns a null value into "null".
            if (data instanceof Integer) ((ImageView) v).setImageResource((Integer) data);
            else new PicassoImageLoadingService(getContext()).loadImage(String.valueOf(data), (ImageView) v);
            return true;
        });
        ((ListView) view.findViewById(R.id.listItem)).setAdapter(adapter);

        Map<String, String> params = new HashMap<>();
        // requireArguments throws if the fragment was made without arguments, which withUser
        // always sets.
        params.put("id_other", requireArguments().getString(ARG_ID_USER));
        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError)
                .enqueue(call(params), env -> {
                    JsonObject data = EnvelopeUtils.dataObj(env.data);
                    if (data == null) return;
                    // Rows are cleared only after a response with data, so a failed call leaves
                    // the previous rows on screen.
                    rows.clear();
                    read(data, rows);
                    adapter.notifyDataSetChanged();
                }, this::showLoading, this::hideLoading);
    }
}
