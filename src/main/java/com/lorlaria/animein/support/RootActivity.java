/*
 * Lets each screen show loading and error states whatever subset of these views its layout has.
 * showLoading turns on the swipe spinner and loading view, hides the internet label and sets the
 * message text; hideLoading stops only the spinner and loading view. showError puts the message in
 * one place, and renderAppError chains the two so the spinner always stops before an error shows.
 */
package com.lorlaria.animein.support;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.AppError;

/**
 * Base activity. Drives the same optional views as RootFragment (swipe_container, labelInternet,
 * loading, txtMessage), looked up in the current content; any of them may be absent.
 */
public class RootActivity extends AppCompatActivity {

    public Context getContext() {
        return this;
    }

    @Override
    public void onContentChanged() {
        // Runs after every setContentView, so each new layout starts with the label hidden until
        // showError reveals it.
        super.onContentChanged();
        // Default: sembunyikan label internet
        View labelInternet = findViewById(R.id.labelInternet);
        if (labelInternet != null) labelInternet.setVisibility(View.GONE);
    }

    protected void showLoading() {
        View swipe = findViewById(R.id.swipe_container);
        // The instanceof check covers both a missing view (null) and a view with this id of
        // another type.
        if (swipe instanceof SwipeRefreshLayout) ((SwipeRefreshLayout) swipe).setRefreshing(true);
        View labelInternet = findViewById(R.id.labelInternet);
        if (labelInternet != null) labelInternet.setVisibility(View.GONE);
        View loading = findViewById(R.id.loading);
        if (loading != null) loading.setVisibility(View.VISIBLE);
        View txtMessage = findViewById(R.id.txtMessage);
        // hideLoading does not reset this text, so it stays until showError or the screen replaces
        // it.
        if (txtMessage instanceof TextView) ((TextView) txtMessage).setText("Loading...");
    }

    protected void hideLoading() {
        View swipe = findViewById(R.id.swipe_container);
        if (swipe instanceof SwipeRefreshLayout) ((SwipeRefreshLayout) swipe).setRefreshing(false);
        View loading = findViewById(R.id.loading);
        if (loading != null) loading.setVisibility(View.GONE);
    }

    protected void showError(String msg) {
        String text = msg != null ? msg : "Terjadi kesalahan";
        View labelInternet = findViewById(R.id.labelInternet);
        View txtMessage = findViewById(R.id.txtMessage);
        // Only the first usable target gets the message: with both views present, the label shows
        // it and txtMessage keeps its old text.
        if (labelInternet instanceof TextView) {
            labelInternet.setVisibility(View.VISIBLE);
            ((TextView) labelInternet).setText(text);
        } else if (txtMessage instanceof TextView) {
            ((TextView) txtMessage).setText(text);
        } else {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Usable as a NetCaller.ErrorRenderer: stops the loading views, then shows the message. */
    protected void renderAppError(Context ctx, AppError e) {
        hideLoading();
        // A null error reaches showError as null and shows the default text.
        showError(e != null ? e.message : null);
    }
}
