/*
 * A base fragment for screens that share a swipe-refresh container, an error label, a progress bar
 * and a message text, looked up by resource IDs that subclasses can override. onViewCreated binds
 * these views and onDestroyView clears them, so the loading and error helpers act only while a
 * view exists. Each helper checks its views for null, so a layout may leave any of them out.
 */
package com.lorlaria.animein.support;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.AppError;

public class RootFragment extends Fragment {

    protected SwipeRefreshLayout swipeLayout;
    protected TextView txtMessage, labelInternet;
    protected ProgressBar loading;

    /**
     * The layout ID goes to the Fragment constructor, which inflates that layout as this
     * fragment's view.
     */
    public RootFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each lookup uses an overridable ID method; an ID missing from the layout gives null,
        // which the helpers then skip.
        swipeLayout = (SwipeRefreshLayout) view.findViewById(swipeLayoutId());
        labelInternet = (TextView) view.findViewById(labelInternetId());
        loading = (ProgressBar) view.findViewById(progressLoadingId());
        txtMessage = (TextView) view.findViewById(txtMessageId());

        // Default: sembunyikan label internet
        if (labelInternet != null) labelInternet.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references after the view is destroyed keeps the fragment from holding the
        // old view tree, and turns the helpers into no-ops until the next onViewCreated.
        swipeLayout = null;
        labelInternet = null;
        txtMessage = null;
        loading = null;
    }

    protected void showLoading() {
        if (swipeLayout != null) swipeLayout.setRefreshing(true);
        if (labelInternet != null) labelInternet.setVisibility(View.GONE);
        if (loading != null) loading.setVisibility(View.VISIBLE);
        if (txtMessage != null) txtMessage.setText("Loading...");
    }

    /**
     * The message text is left as set by showLoading, so callers replace it themselves after
     * loading ends.
     */
    protected void hideLoading() {
        if (swipeLayout != null) swipeLayout.setRefreshing(false);
        if (loading != null) loading.setVisibility(View.GONE);
    }

    /**
     * Only one target is used, in order: the label if bound, else the message text, else a short
     * Toast; the first two fall back to a default text when msg is null.
     */
    protected void showError(String msg) {
        if (labelInternet != null) {
            labelInternet.setVisibility(View.VISIBLE);
            labelInternet.setText(msg != null ? msg : "Terjadi kesalahan");
        } else if (txtMessage != null) {
            txtMessage.setText(msg != null ? msg : "Terjadi kesalahan");
        } else {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void renderAppError(Context ctx, AppError e) {
        hideLoading();
        // A null error or a null message both give the default text.
        String msg = (e != null && e.message != null) ? e.message : "Terjadi kesalahan";

        showError(msg);

        if (e != null && e.kind == AppError.Kind.AUTH) {
            // AUTH errors get no special handling here
        }
    }

    // ====== override ID di Fragment turunan kalau beda layout ======
    protected int swipeLayoutId() { return R.id.swipe_container; }
    /**
     * Default IDs; a subclass whose layout uses other IDs overrides these methods.
     */
    protected int labelInternetId() { return R.id.labelInternet; }
    protected int progressLoadingId() { return R.id.loading; }
    protected int txtMessageId() { return R.id.txtMessage; }
}
