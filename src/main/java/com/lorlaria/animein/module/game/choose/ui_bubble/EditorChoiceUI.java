/*
 * Editor variant of ChoiceUI: it keeps the same single-select fade-and-submit and multi-select
 * toggle behaviour, but each option becomes a ChoiceLayoutEditor. Each button also shows the
 * option's flag and point, and an option with empty text shows a fixed prompt. Selection state,
 * the submit callback and the helpers come from ChoiceUI's protected members, so
 * refreshButtonState and getSelectedText work on these buttons unchanged.
 */
package com.lorlaria.animein.module.game.choose.ui_bubble;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import com.lorlaria.animein.module.game.choose.dialogue.DialogueChoose;
import com.lorlaria.animein.module.game.choose.support.ChoiceLayoutEditor;

import java.util.ArrayList;
import java.util.List;

public class EditorChoiceUI extends ChoiceUI {

    public EditorChoiceUI(Context ctx, Typeface font) {
        super(ctx, font);
    }

    // =========================
    // SET OPTIONS
    // =========================
    @Override
    public void setOptions(Context ctx, List<DialogueChoose> options) {

        // reset total
        stopIdleAnim();
        // The reset follows the base order: pulse stopped, selection, views and button list
        // cleared, so indexes line up with the new options.
        selected.clear();

        container.list.removeAllViews();
        buttons.clear();

        for (int i = 0; i < options.size(); i++) {

            final int index = i;

            ChoiceLayoutEditor btn = new ChoiceLayoutEditor(ctx);
            btn.setFont(font);

            // convert model → text
            if(options.get(i).getText().equalsIgnoreCase("")){
                // Only an empty string gets the prompt; whitespace-only text is shown as it is.
                btn.setText("Tekan disini untuk membuat pilihan...");
            }else{
                btn.setText(options.get(i).getText());
            }
            // Flag and point are joined into labels by string concatenation, so a null flag shows
            // as "Flag : null".
            btn.setTextFlag("Flag : "+options.get(i).getFlag());
            btn.setTextPoint("Point : "+options.get(i).getPoint());

            btn.setSelectedState(false);
            btn.setShadowEnabled(false);

            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

            // As in the base class, only buttons after the first get the 10 dp top margin.
            lp.topMargin = (i == 0 ? 0 : dp(ctx, 10));
            btn.setLayoutParams(lp);

            btn.setOnClickListener(v -> {

                if (!multiSelect) {
                    // SINGLE SELECT
                    selected.clear();
                    selected.add(index);
                    refreshButtonState();

                    stopIdleAnim();

                    // In single-select mode the other buttons fade out first, and the callback
                    // then gets the chosen index and the text read from that button.
                    hideOtherButtons(index, () -> {
                        List<String> texts = getSelectedText();
                        if (onSubmit != null) {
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
            // Adding the button to buttons is what lets refreshButtonState and getSelectedText
            // reach it by index.
            buttons.add(btn);
        }

        refreshButtonState();
    }

}
