/*
 * Presents one script line at a time inside a ConstraintLayout. The constructor adds every bubble
 * container to the root once, and show(line) then swaps or pans the background, picks which
 * containers are visible, and animates and types the text. Each show() increments showSeq, and
 * posted callbacks capture that value, so work queued for an earlier line does nothing once a
 * newer line is shown. Advancing is left to the owner through NextCallback: handleTap() only
 * finishes typing, while auto mode posts a delayed onNext() on the main thread after text
 * completes, except while the choice panel is visible.
 */
package com.lorlaria.animein.module.game.choose.dialogue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.support.AtmosphericAnim;
import com.lorlaria.animein.module.game.choose.support.BackgroundPanController;
import com.lorlaria.animein.module.game.choose.support.DialogAnim;
import com.lorlaria.animein.module.game.choose.support.FloatAnim;
import com.lorlaria.animein.module.game.choose.support.NarrativeAnim;
import com.lorlaria.animein.module.game.choose.support.PoseAnim;
import com.lorlaria.animein.module.game.choose.support.Typewriter;
import com.lorlaria.animein.module.game.choose.ui_bubble.AtmosphericUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.ChoiceUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.DialogUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NarrationNpcUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NarrationUI;
import com.lorlaria.animein.module.game.choose.ui_bubble.NpcUI;

/**
 * - Tap saat mengetik: skip ke akhir teks
 * - Tap setelah teks selesai: handleTap() mengembalikan false (Activity yang putuskan baris berikutnya)
 * Opsional: Auto mode (fitur "otomatis") yang memanggil next otomatis ketika teks selesai.
 */
public class DialogueController {

    /**
     * The one hook the controller uses to ask its owner to advance; requestNextFromUser() and
     * auto-mode tasks call it, and handleTap() never does.
     */
    public interface NextCallback {
        void onNext(); // Activity cukup implement ini
    }

    
    /**
     * Parent layout that every container, and the guideline made for the NPC wrapper, is added to
     * during construction.
     */
    protected final ConstraintLayout root;
    protected final NarrationUI narrationUI;
    protected final NarrationNpcUI narrationNpcUI;
    protected final DialogUI dialogUI;
    protected final NpcUI npcUI;
    protected final AtmosphericUI atmosphericUI;
    protected final ChoiceUI choiceUI;
    protected final BackgroundPanController bgPan;

    /**
     * A single typewriter serves every bubble, and its isRunning() state is what handleTap(),
     * setAutoMode() and the auto-next tasks check.
     */
    protected final Typewriter typewriter = new Typewriter();
    private final NextCallback nextCallback;
    /**
     * Copy of the last line passed to show(), null until the first call; its type and image URLs
     * decide background swaps, portrait swaps and whether floating restarts.
     */
    protected DialogueLine lineBefore;
    /** Bumped by show(), so posted work from an earlier line can tell it is no longer current. */
    private int showSeq = 0;

    // --- Auto Mode ---
    private final Handler autoHandler = new Handler(Looper.getMainLooper());
    /**
     * When true, each completed text schedules onNext() through autoHandler; changed only by
     * setAutoMode().
     */
    private boolean autoMode = false;
    private long autoDelayMs = 1400; // default jeda (ms) setelah teks selesai sebelum next
    /**
     * The single pending auto-next runnable, or null, kept so cancelAutoNext() can remove exactly
     * that task from autoHandler.
     */
    private Runnable autoTask;


    /**
     * Each container is added to root exactly once here; ViewGroup.addView throws when a child
     * already has a parent, so these views must not be attached elsewhere beforehand.
     */
    public DialogueController(ConstraintLayout root,
                              NarrationUI narrationUI,
                              NarrationNpcUI narrationNpcUI,
                              DialogUI dialogUI,
                              NpcUI npcUI,
                              AtmosphericUI atmosphericUI,
                              ChoiceUI choiceUI,
                              BackgroundPanController bgPan,
                              NextCallback nextCallback) {
        this.root = root;
        this.narrationUI = narrationUI;
        this.narrationNpcUI = narrationNpcUI;
        this.dialogUI = dialogUI;
        this.npcUI = npcUI;
        this.atmosphericUI = atmosphericUI;
        this.choiceUI = choiceUI;

        this.bgPan = bgPan;
        this.nextCallback = nextCallback;

        // Atur posisi semua container
        attachCenter(narrationUI.container);
        attachCenter(atmosphericUI.container);
        attachCenter(choiceUI.container);

        // NPC: tepi atas di garis tengah, lalu digeser 175 dp ke atas
        attachCenterAndOffsetDown(npcUI.wrapper, -175);

        // UI teks naik sedikit (-150 dp)
        attachCenterAndOffsetUp(dialogUI.container, 150);
        attachCenterAndOffsetUp(narrationNpcUI.container, 150);
    }

    /** Tampilkan baris dialog berdasarkan DialogueLine. */
    public void show(DialogueLine line) {
        // Typing for the previous line is cancelled and showSeq bumped before anything else, so
        // callbacks that captured the old value return early.
        typewriter.cancel();
        showSeq++;

        // NPC_DIALOG, NPC_ACTION and NPC_ONLY keep the portrait on screen; every other type counts
        // as background-only for the pan logic.
        final boolean isNpcLine =
                line.type == DialogueType.NPC_DIALOG || line.type == DialogueType.NPC_ACTION || line.type == DialogueType.NPC_ONLY;

        boolean lineBeforeWasNpc = false;
        if(lineBefore != null){
            lineBeforeWasNpc = (lineBefore.type == DialogueType.NPC_DIALOG || lineBefore.type==DialogueType.NPC_ACTION || lineBefore.type==DialogueType.NPC_ONLY);
        }

        final boolean isBgOnly = !isNpcLine;

        // --- Background swap logic ---
        String lastBg = null;
        if (lineBefore != null) {
            lastBg = lineBefore.imageBgUrl;
        }
        final String nextBg = line.imageBgUrl;
        // The background counts as unchanged only when both URLs are non-null and equal ignoring
        // case; the first line, or a null URL on either side, always goes through
        // setBackgroundFromUrl. Example: "Park.png" followed by "park.png" keeps the background
        // and only resumes panning when leaving an NPC line.
        boolean sameBg = (lastBg != null && nextBg != null && nextBg.equalsIgnoreCase(lastBg));

        if (sameBg) {
            if(!isNpcLine && lineBeforeWasNpc)bgPan.resumePanFromCenter();
        } else {
            // Ganti background
            bgPan.setBackgroundFromUrl(
                    nextBg,
                    true,
                    true,
                    isBgOnly
            );
            // A new background under a non-NPC line starts panning from the center at once.
            if(!isNpcLine) bgPan.resumePanFromCenter();
        }

        if(line.type == DialogueType.NPC_DIALOG || line.type==DialogueType.NPC_ACTION || line.type == DialogueType.NPC_ONLY){
            // NPC lines stop the pan at the center before the portrait and bubble appear.
            bgPan.goToCenterAndFreeze(260);
            showNpc(line);
        }else{
            if(line.type==DialogueType.NARRATION){
                if(lineBefore != null){
                    // This resumes panning after NPC_DIALOG or NPC_ACTION only; the background
                    // block above has already resumed it for any non-NPC line following an NPC
                    // type, so after those two types the call is made twice.
                    if(lineBefore.type == DialogueType.NPC_DIALOG || lineBefore.type==DialogueType.NPC_ACTION)bgPan.resumePanFromCenter();
                }
                showNarration(line);
            }else if(line.type==DialogueType.ATMOSPHERIC){
                if(lineBefore != null){
                    if(lineBefore.type == DialogueType.NPC_DIALOG || lineBefore.type==DialogueType.NPC_ACTION)bgPan.resumePanFromCenter();
                }
                showAtmosphere(line);
            } else if (line.type == DialogueType.CHOOSE) {
                if(lineBefore != null){
                    if(lineBefore.type == DialogueType.NPC_DIALOG || lineBefore.type==DialogueType.NPC_ACTION)bgPan.resumePanFromCenter();
                }
                showChoose(line);
            } else {
                // BG_ONLY, and any type not handled above, hides all six containers so only the
                // background remains.
                dialogUI.container.setVisibility(View.INVISIBLE);
                npcUI.wrapper.setVisibility(View.INVISIBLE);
                narrationNpcUI.container.setVisibility(View.INVISIBLE);
                narrationUI.container.setVisibility(View.INVISIBLE);
                choiceUI.container.setVisibility(View.INVISIBLE);
                atmosphericUI.container.setVisibility(View.INVISIBLE);
            }
        }
        // Recorded last, so the helpers above still compare against the previous line; the copy
        // shares the choose list and carries no npcName or heartLvNpc.
        lineBefore = new DialogueLine(line);
    }




    // ---------- View logic ----------

    protected void showNarration(DialogueLine line) {
        dialogUI.container.setVisibility(View.INVISIBLE);
        npcUI.wrapper.setVisibility(View.INVISIBLE);
        narrationNpcUI.container.setVisibility(View.INVISIBLE);
        atmosphericUI.container.setVisibility(View.INVISIBLE);
        choiceUI.container.setVisibility(View.INVISIBLE);

        final String text = (line.text == null) ? "Tekan disini untuk membuat narasi..." : line.text;

        // The ghost view gets the full text at once, while the visible view starts empty and is
        // filled by the typewriter.
        narrationUI.tvGhost.setText(text);
        narrationUI.tv.setText("");
        // Pins this call to the current show(); both posted steps return early once another line
        // has been shown.
        final int seq = showSeq;
        narrationUI.container.post(() -> {
            if (seq != showSeq) return;
            NarrativeAnim.fadeIn(narrationUI.container);
            // Typing starts 120 ms after the fade-in is launched.
            narrationUI.container.postDelayed(
                    () -> { if (seq == showSeq) typewriter.start(narrationUI.tv, text, 14, new Typewriter.Listener() {
                        @Override public void onStart() { }
                        @Override public void onComplete() {
                            // Narration waits the fixed autoDelayMs, unlike atmosphere and NPC
                            // action, which scale the pause with text length.
                            if (autoMode) scheduleAutoNext();
                        }
                    }); },
                    120
            );
        });
    }
    protected void showAtmosphere(DialogueLine line) {
        final String text = (line.text == null) ? "Tekan disini untuk membuat suasana..." : line.text;

        dialogUI.container.setVisibility(View.INVISIBLE);
        npcUI.wrapper.setVisibility(View.INVISIBLE);
        narrationNpcUI.container.setVisibility(View.INVISIBLE);
        narrationUI.container.setVisibility(View.INVISIBLE);
        choiceUI.container.setVisibility(View.INVISIBLE);
        atmosphericUI.resetWidth();

        atmosphericUI.tvGhost.setText(text);
        atmosphericUI.tv.setText("");

        final int seq = showSeq;
        atmosphericUI.container.post(() -> {
            if (seq != showSeq) return;
            AtmosphericAnim.riseIn(atmosphericUI.container);
            Typewriter.Listener o = new Typewriter.Listener() {
                @Override public void onStart() {}
                @Override public void onComplete() {
                    if(autoMode){
                        scheduleAutoNext(getReadingDelay(text));
                    }
                }
            };
            // Atmosphere text appears instantly, so auto mode waits a length-based reading delay
            // instead of autoDelayMs.
            typewriter.showInstant(atmosphericUI.tv, text, o);
        });
    }

    protected void showNpc(DialogueLine line) {
        narrationUI.container.setVisibility(View.INVISIBLE);
        atmosphericUI.container.setVisibility(View.INVISIBLE);
        choiceUI.container.setVisibility(View.INVISIBLE);
        npcUI.wrapper.setVisibility(View.VISIBLE);

        boolean samePortrait = false;
        // Same URL as the previous line (ignoring case) shows the bubble at once; a new URL clears
        // the image and shows the bubble only from blinkSwap's callback, and only if no newer line
        // has been shown by then.
        if(line.imageNpcUrl!=null){
            samePortrait = (lineBefore!=null && lineBefore.imageNpcUrl != null && lineBefore.imageNpcUrl.equalsIgnoreCase(line.imageNpcUrl));
            if(samePortrait){
                showNpcDialog(line);
            }else{
                npcUI.ivPortrait.setImageDrawable(null);
                final int seq = showSeq;
                PoseAnim.blinkSwap(npcUI.ivPortrait, line.imageNpcUrl, ()->{
                    if (seq == showSeq) showNpcDialog(line);
                });
            }
        }else{
            // No URL falls back to the default drawable with no swap animation.
            npcUI.setPortraitResource(R.drawable.chosee_char_def);
            showNpcDialog(line);
        }


        // Floating starts only when the previous line was not an NPC type, or there was none;
        // lineBefore still holds the previous line here because show() updates it afterwards.
        boolean shouldFloat = true;

        if(lineBefore != null){
            if(lineBefore.type == DialogueType.NPC_DIALOG || lineBefore.type==DialogueType.NPC_ACTION || lineBefore.type==DialogueType.NPC_ONLY){
                // NPC sudah tampil sebelumnya: animasi melayang tidak dimulai ulang
                shouldFloat = false;
            }
        }

        if(shouldFloat){
            final float amp = 1.0f; // dp
            dialogUI.container.post(() -> {
                FloatAnim.startFloating(npcUI.wrapper, amp, 1500L);
            });
        }
    }

    protected void showNpcDialog(DialogueLine line){
        final String name = (line.npcName == null) ? "Pilih NPC" : line.npcName;
        final String text = (line.text == null) ? "Tekan disini untuk membuat dialog..." : line.text;
        final int seq = showSeq;

        // Full dialog bubble: the name and heart level are set directly and only the text is
        // typed.
        if (line.type == DialogueType.NPC_DIALOG) {
            dialogUI.resetWidth();
            dialogUI.tvNameGhost.setText(name);
            dialogUI.tvTextGhost.setText(text);
            dialogUI.showHeartLevel(line.heartLvNpc);
            narrationNpcUI.container.setVisibility(View.INVISIBLE);

            dialogUI.tvName.setText(name);
            dialogUI.tvText.setText("");
            dialogUI.container.post(() -> {
                if (seq != showSeq) return;
                DialogAnim.popIn(dialogUI.container);
                dialogUI.container.postDelayed(
                        () -> { if (seq == showSeq) typewriter.start(dialogUI.tvText, text, 14, new Typewriter.Listener() {
                            @Override public void onStart() { }
                            @Override public void onComplete() {
                                if (autoMode) scheduleAutoNext();
                            }
                        }); },
                        120
                );
            });
        } else if (line.type == DialogueType.NPC_ACTION) {
            // NPC_ACTION fills dialogUI's ghost views with name and text, but hides the dialog
            // bubble and shows the text instantly in narrationNpcUI.
            narrationNpcUI.resetWidth();
            dialogUI.tvNameGhost.setText(name);
            dialogUI.tvTextGhost.setText(text);
            dialogUI.container.setVisibility(View.INVISIBLE);
            narrationNpcUI.container.post(() -> {
                if (seq != showSeq) return;
                DialogAnim.popIn(narrationNpcUI.container);
                Typewriter.Listener o = new Typewriter.Listener() {
                    @Override public void onStart() {}
                    @Override public void onComplete() {
                        if(autoMode){
                            // beri jeda ringan, lalu auto-next
                            scheduleAutoNext(getReadingDelay(text));
                        }
                    }
                };
                typewriter.showInstant(narrationNpcUI.tv, text, o);
            });
        } else {
            // NPC_ONLY shows just the portrait, with no text bubble.
            dialogUI.container.setVisibility(View.INVISIBLE);
            narrationNpcUI.container.setVisibility(View.INVISIBLE);
        }
    }

    protected void showChoose(DialogueLine line){
        dialogUI.container.setVisibility(View.INVISIBLE);
        npcUI.wrapper.setVisibility(View.INVISIBLE);
        narrationNpcUI.container.setVisibility(View.INVISIBLE);
        narrationUI.container.setVisibility(View.INVISIBLE);
        atmosphericUI.container.setVisibility(View.INVISIBLE);

        // Single-select options come from line.choose; making the container visible here is also
        // what stops any auto-next from being scheduled while choices are up.
        choiceUI.setMultiSelect(false);
        choiceUI.setOptions(choiceUI.container.getContext(), line.choose);
        choiceUI.container.setVisibility(View.VISIBLE);
        AtmosphericAnim.riseIn(choiceUI.container);
        choiceUI.startIdleAnim();
    }


    /** Saat layar di-tap oleh user. */
    public boolean handleTap() {
        // While typing, a tap completes the text of whichever of the dialog or narration bubble is
        // visible and is consumed (true); otherwise false leaves the next step to the caller.
        if (typewriter.isRunning()) {
            if (dialogUI.container.getVisibility() == View.VISIBLE)
                typewriter.skipToEnd(dialogUI.tvText);
            if (narrationUI.container.getVisibility() == View.VISIBLE)
                typewriter.skipToEnd(narrationUI.tv);

            // In auto mode the skip re-arms auto-next with autoDelayMs counted from the tap.
            if (autoMode) scheduleAutoNext();
            return true;
        } else {
            return false;
        }
    }

    // ---------- Helpers ----------
    private void attachCenter(View v) {
        // Pinning all four edges to the parent with wrap-content size centers the view on both
        // axes.
        ConstraintLayout.LayoutParams lp =
                new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                );
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.topToTop       = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd       = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToStart   = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(v, lp);
    }

    /**
     * Centers v like attachCenter, then, in a posted step, moves it up by offsetDp converted to
     * pixels, so a positive offset means upward. Example: 150 dp at density 2.0 gives translationY
     * -300 px.
     */
    private void attachCenterAndOffsetUp(View v, int offsetDp) {
        ConstraintLayout.LayoutParams lp =
                new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                );
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd     = ConstraintLayout.LayoutParams.PARENT_ID;

        // Berpusat di tengah secara vertikal (center = 50%)
        lp.topToTop     = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.bottomToBottom   = ConstraintLayout.LayoutParams.PARENT_ID;

        root.addView(v, lp);

        // Dorong ke atas dengan translationY negatif, supaya dialog naik
        v.post(() -> v.setTranslationY(-dp(v.getContext(), offsetDp)));
    }

    /**
     * Pins the view's top edge to a new horizontal guideline at half the height, so the view hangs
     * below the middle, then shifts it by offsetDp (positive is down, negative is up). Each call
     * adds its own guideline with a generated id.
     */
    private void attachCenterAndOffsetDown(View v, int offsetDp) {
        // Guideline = pusat vertikal
        Guideline h = new Guideline(v.getContext());
        int gid = View.generateViewId();
        h.setId(gid);

        ConstraintLayout.LayoutParams glp =
                new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                );
        glp.orientation = ConstraintLayout.LayoutParams.HORIZONTAL;
        glp.guidePercent = 0.5f; // center
        root.addView(h, glp);

        ConstraintLayout.LayoutParams lp =
                new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                );
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd     = ConstraintLayout.LayoutParams.PARENT_ID;
        // Tepi atas elemen tempel di guideline
        lp.topToTop = gid;

        root.addView(v, lp);

        // A zero offset skips the posted translation entirely.
        if (offsetDp != 0) {
            v.post(() -> v.setTranslationY(dp(v.getContext(), offsetDp)));
        }
    }

    /**
     * Multiplies by the display density and truncates toward zero. Example: -175 dp at density
     * 2.625 is -459.375, which becomes -459 px.
     */
    private int dp(Context c, float v) {
        return (int) (v * c.getResources().getDisplayMetrics().density);
    }

    public DialogueLine getLineBefore(){
        return lineBefore;
    }

    public boolean isAutoMode() { return autoMode; }

    /** Aktif/nonaktifkan auto mode. */
    public void setAutoMode(boolean enable) {
        autoMode = enable;
        // Disabling removes any pending task; enabling while no typing is running schedules
        // onNext() after autoDelayMs right away.
        if (!enable) {
            cancelAutoNext();
        } else {
            // Jika tidak sedang mengetik, langsung jadwalkan next
            if (!typewriter.isRunning()) scheduleAutoNext();
        }
    }

    /** Set jeda setelah teks selesai sebelum next otomatis (ms). */
    public void setAutoDelayMs(long ms) {
        // Applies only to tasks scheduled afterwards; a task already posted keeps the delay it was
        // posted with.
        autoDelayMs = ms;
    }

    /** Panggil ini jika Activity ingin memaksa next (misal dari tombol Next). */
    public void requestNextFromUser() {
        // Batalkan jadwal auto supaya tidak dobel
        cancelAutoNext();
        // With a null callback, this only cancels the pending auto task.
        if (nextCallback != null) nextCallback.onNext();
    }

    /** Bersihkan state (misal sebelum exit). */
    public void cancelAll() {
        // Stops typing and any pending auto-next; lineBefore, showSeq and the visible views stay
        // as they are.
        typewriter.cancel();
        cancelAutoNext();
    }

    /** Jadwalkan next otomatis dengan jeda default (autoDelayMs). */
    private void scheduleAutoNext() {
        // At most one auto task is pending: any earlier one is removed before a new one is
        // created.
        cancelAutoNext();

        if (choiceUI.container.getVisibility() == View.VISIBLE) {
            return; // auto-next dimatikan untuk CHOOSE
        }

        // The conditions are checked again when the task fires, so turning auto mode off or typing
        // that has started again in the meantime makes it do nothing.
        autoTask = () -> {
            if (autoMode && !typewriter.isRunning() && nextCallback != null) {
                nextCallback.onNext();
            }
        };
        // autoHandler is bound to the main looper, so onNext() runs on the UI thread.
        autoHandler.postDelayed(autoTask, autoDelayMs);
    }

    private void cancelAutoNext() {
        if (autoTask != null) {
            autoHandler.removeCallbacks(autoTask);
            autoTask = null;
        }
    }


    /**
     * 1200 ms plus 35 ms per character, clamped to 1500–5000 ms; a null text returns 1200 without
     * the clamp. Examples: 5 characters gives 1375, raised to 1500; 40 gives 2600; 120 gives 5400,
     * cut to 5000. The floor applies below 9 characters and the ceiling from 109.
     */
    private long getReadingDelay(CharSequence text) {
        if (text == null) return 1200L;
        long base = 1200L;
        long per = 35L * text.length();
        long d = base + per;
        if (d < 1500L) d = 1500L;
        if (d > 5000L) d = 5000L;
        return d;
    }

    /** Auto-next dengan delay khusus (dipanggil setelah teks instan tampil) */
    private void scheduleAutoNext(long delayMs) {
        // Works like scheduleAutoNext() with no argument, but takes the delay from the caller; it
        // is used where text appears instantly.
        cancelAutoNext();

        if (choiceUI.container.getVisibility() == View.VISIBLE) {
            return; // auto-next dimatikan untuk CHOOSE
        }

        autoTask = () -> {
            if (autoMode && !typewriter.isRunning() && nextCallback != null) {
                nextCallback.onNext();
            }
        };
        autoHandler.postDelayed(autoTask, delayMs);
    }

    public NpcUI getNpcUI(){
        return npcUI;
    }

    public BackgroundPanController getBgPan(){
        return bgPan;
    }
}
