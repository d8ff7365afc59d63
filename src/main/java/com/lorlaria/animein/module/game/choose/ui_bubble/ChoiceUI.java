/*
 * Shows a list of choice buttons built from DialogueChoose options and reports picks through
 * OnChoiceSubmit. setOptions rebuilds the buttons and wires each click. In single-select mode a
 * click selects that index, stops the idle pulse, fades out the other visible buttons and then
 * submits. In multi-select mode clicks toggle indexes, and submitMulti reports them. The selected
 * set holds button positions, and refreshButtonState mirrors it onto every button, so buttons and
 * selected must stay in step.
 */
package com.lorlaria.animein.module.game.choose.ui_bubble;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorlaria.animein.module.game.choose.dialogue.DialogueChoose;
import com.lorlaria.animein.module.game.choose.support.ChoiceLayout;
import com.lorlaria.animein.module.game.choose.support.ChoicePanelLayout;
import com.lorlaria.animein.module.game.choose.support.ChoiceSequentialPulseAnim;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChoiceUI {

    public interface OnChoiceSubmit {
        void onSubmit(List<Integer> selectedIndexes, List<String> selectedTexts);
    }

    public final ChoicePanelLayout container;
    protected final Typeface font;

    /**
     * Positions here match option positions, which is what the indexes in selected and in
     * submissions refer to.
     */
    public final List<ChoiceLayout> buttons = new ArrayList<>();

    protected boolean multiSelect = false;
    /**
     * A HashSet keeps no click order, so submitted indexes and texts need not follow the order the
     * user tapped.
     */
    protected final Set<Integer> selected = new HashSet<>();

    protected OnChoiceSubmit onSubmit;

    public ChoiceUI(Context ctx, Typeface font) {
        this.font = font;

        container = new ChoicePanelLayout(ctx);
        container.setVisibility(View.INVISIBLE);

        // container.list sudah otomatis dimiliki ChoicePanelLayout
        container.list.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
    }

    /**
     * Switching mode drops any current selection and repaints the buttons.
     */
    public void setMultiSelect(boolean enable) {
        multiSelect = enable;
        selected.clear();
        refreshButtonState();
    }

    public void setOnChoiceSubmit(OnChoiceSubmit cb) {
        onSubmit = cb;
    }

    // =========================
    // SET OPTIONS
    // =========================
    public void setOptions(Context ctx, List<DialogueChoose> options) {

        // reset total
        stopIdleAnim();
        selected.clear();

        // The view list and buttons are cleared together so new indexes line up with the new
        // options.
        container.list.removeAllViews();
        buttons.clear();

        for (int i = 0; i < options.size(); i++) {

            final int index = i;

            ChoiceLayout btn = new ChoiceLayout(ctx);
            btn.setFont(font);

            // convert model → text
            btn.setText(options.get(i).getText());

            btn.setSelectedState(false);
            btn.setShadowEnabled(false);

            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

            // The first button gets no top margin, so the 10 dp gap only falls between buttons.
            lp.topMargin = (i == 0 ? 0 : dp(ctx, 10));
            btn.setLayoutParams(lp);

            btn.setOnClickListener(v -> {

                if (!multiSelect) {
                    // SINGLE SELECT
                    selected.clear();
                    selected.add(index);
                    refreshButtonState();

                    stopIdleAnim();

                    // The submit waits for the fade callbacks, so the callback fires only after
                    // the other buttons are hidden.
                    hideOtherButtons(index, () -> {
                        List<String> texts = getSelectedText();
                        if (onSubmit != null) {
                            // A copy is passed so the callback gets a list separate from the live
                            // selected set.
                            onSubmit.onSubmit(new ArrayList<>(selected), texts);
                        }
                    });

                } else {
                    // MULTI SELECT
                    if (selected.contains(index)) selected.remove(index);
                    else selected.add(index);

                    refreshButtonState();
                }
            });

            container.list.addView(btn);
            buttons.add(btn);
        }

        refreshButtonState();
    }

    /**
     * Does nothing in single-select mode. An empty selection still submits, with two empty lists.
     */
    public void submitMulti() {
        if (!multiSelect) return;

        List<String> texts = getSelectedText();
        if (onSubmit != null) onSubmit.onSubmit(new ArrayList<>(selected), texts);
    }

    // =========================
    // IDLE ANIM (OPSIONAL)
    // =========================
    public void startIdleAnim() {
        ChoiceSequentialPulseAnim.start(
                buttons,
                1.05f,    // target scale
                300L,     // grow
                300L,     // shrink
                90L       // delay antar item
        );
    }

    public void stopIdleAnim() {
        ChoiceSequentialPulseAnim.stop(buttons);
    }

    // =========================
    // INTERNAL HELPERS
    // =========================
    protected void refreshButtonState() {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelectedState(selected.contains(i));
        }
    }

    protected List<String> getSelectedText() {
        List<String> out = new ArrayList<>();
        // Indexes outside the button list are skipped, so the text list can be shorter than the
        // index list.
        for (int i : selected) {
            if (i >= 0 && i < buttons.size()) {
                out.add(String.valueOf(buttons.get(i).tv.getText()));
            }
        }
        return out;
    }

    protected int dp(Context ctx, float dp) {
        float d = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * d);
    }

    // =========================
    // safety guard + clean animation
    // =========================
    protected void hideOtherButtons(int keepIndex, Runnable after) {

        // The counter lives in a one-element array so the end-action lambdas can decrement it.
        final int[] pending = new int[]{0};

        for (int i = 0; i < buttons.size(); i++) {
            if (i == keepIndex) continue;

            View v = buttons.get(i);
            // Buttons that are already hidden add no pending fade.
            if (v.getVisibility() != View.VISIBLE) continue;

            pending[0]++;

            // Cancelling first stops any running animation on that view before the fade starts.
            v.animate().cancel();
            v.animate()
                    .alpha(0f)
                    .translationY(dp(v.getContext(), 8))
                    .setDuration(180)
                    .withEndAction(() -> {
                        // Alpha and translation are restored after hiding, so the button looks
                        // normal if shown again.
                        v.setVisibility(View.INVISIBLE);
                        v.setAlpha(1f);
                        v.setTranslationY(0f);

                        pending[0]--;
                        if (pending[0] == 0 && after != null) {
                            after.run();
                        }
                    }).start();
        }

        // safety: kalau ternyata tidak ada view lain yang visible
        if (pending[0] == 0 && after != null) {
            // With no other visible button, the callback runs synchronously, inside the click
            // handler.
            after.run();
        }
    }
}
