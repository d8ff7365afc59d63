/*
 * Drives the lobby card. The constructor looks up every view once, and bind loads the slider
 * images and then calls setData. setData fills the three squad slots, the rank, win and lose
 * figures, the three banned entries and the limit notice from one Info object. setSlot and
 * setSlotEmpty later redraw a single squad slot without rebinding the rest, using the same drawing
 * rules as setData.
 */
package com.lorlaria.animein.module.game.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.object.Banned;
import com.lorlaria.animein.module.game.object.Info;
import com.lorlaria.animein.module.game.object.PokemonBattle;
import com.lorlaria.animein.module.game.object.Slot;
import com.lorlaria.animein.object.Slider;
import com.lorlaria.animein.support.PokemonStorage;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class LobbyViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public, so outside code can attach click handlers and set texts; the image views, limit
     * notice and slider below are package-private and are drawn here by setData, setSlot and
     * setSlotEmpty.
     */
    public TextView labelRank, labelDetailRank, labelWin, labelDetailWin, labelLose, labelDetailLose, labelSquad;
    public LinearLayout btnHistory, btnRank, btnSlot1, btnSlot2, btnSlot3, btnBannedSlot1, btnBannedSlot2, btnBannedSlot3;

    /**
     * GIF views that PokemonStorage sizes and fills by slot number; the imageMode views show the
     * defense, attack or egg icon.
     */
    GifImageView imageViewSlot1, imageViewSlot2, imageViewSlot3;
    ImageView imageModeSlot1, imageModeSlot2, imageModeSlot3;
    public TextView labelNameSlot1, labelNameSlot2, labelNameSlot3, labelLvSlot1, labelLvSlot2, labelLvSlot3;

    ImageView imageBannedSlot1, imageBannedSlot2, imageBannedSlot3;
    public TextView labelBannedNameSlot1, labelBannedNameSlot2, labelBannedNameSlot3;
    public TextView labelBannedVotesSlot1, labelBannedVotesSlot2, labelBannedVotesSlot3;

    /**
     * Card and label for the limit message, toggled in setData.
     */
    CardView contentLimit;
    TextView lbLimit;

    ImageSlider slider;

    public LobbyViewHolder(View itemView) {
        super(itemView);

        labelRank = itemView.findViewById(R.id.labelRank);
        labelDetailRank = itemView.findViewById(R.id.labelDetailRank);
        labelWin = itemView.findViewById(R.id.labelWin);
        labelDetailWin = itemView.findViewById(R.id.labelDetailWin);
        labelLose = itemView.findViewById(R.id.labelLose);
        labelDetailLose = itemView.findViewById(R.id.labelDetailLose);
        labelSquad = itemView.findViewById(R.id.labelSquad);
        btnHistory = itemView.findViewById(R.id.btnHistory);
        btnRank = itemView.findViewById(R.id.btnRank);
        btnSlot1 = itemView.findViewById(R.id.btnSlot1);
        btnSlot2 = itemView.findViewById(R.id.btnSlot2);
        btnSlot3 = itemView.findViewById(R.id.btnSlot3);
        btnBannedSlot1 = itemView.findViewById(R.id.btnBannedSlot1);
        btnBannedSlot2 = itemView.findViewById(R.id.btnBannedSlot2);
        btnBannedSlot3 = itemView.findViewById(R.id.btnBannedSlot3);

        imageViewSlot1 = itemView.findViewById(R.id.imageViewSlot1);
        imageViewSlot2 = itemView.findViewById(R.id.imageViewSlot2);
        imageViewSlot3 = itemView.findViewById(R.id.imageViewSlot3);
        imageModeSlot1 = itemView.findViewById(R.id.imageModeSlot1);
        imageModeSlot2 = itemView.findViewById(R.id.imageModeSlot2);
        imageModeSlot3 = itemView.findViewById(R.id.imageModeSlot3);
        labelNameSlot1 = itemView.findViewById(R.id.labelNameSlot1);
        labelNameSlot2 = itemView.findViewById(R.id.labelNameSlot2);
        labelNameSlot3 = itemView.findViewById(R.id.labelNameSlot3);
        labelLvSlot1 = itemView.findViewById(R.id.labelLvSlot1);
        labelLvSlot2 = itemView.findViewById(R.id.labelLvSlot2);
        labelLvSlot3 = itemView.findViewById(R.id.labelLvSlot3);

        imageBannedSlot1 = itemView.findViewById(R.id.imageBannedSlot1);
        imageBannedSlot2 = itemView.findViewById(R.id.imageBannedSlot2);
        imageBannedSlot3 = itemView.findViewById(R.id.imageBannedSlot3);
        labelBannedNameSlot1 = itemView.findViewById(R.id.labelBannedNameSlot1);
        labelBannedNameSlot2 = itemView.findViewById(R.id.labelBannedNameSlot2);
        labelBannedNameSlot3 = itemView.findViewById(R.id.labelBannedNameSlot3);
        labelBannedVotesSlot1 = itemView.findViewById(R.id.labelBannedVotesSlot1);
        labelBannedVotesSlot2 = itemView.findViewById(R.id.labelBannedVotesSlot2);
        labelBannedVotesSlot3 = itemView.findViewById(R.id.labelBannedVotesSlot3);

        contentLimit = itemView.findViewById(R.id.contentLimit);
        lbLimit = itemView.findViewById(R.id.lbLimit);

        slider = itemView.findViewById(R.id.slider);
    }

    /**
     * Turns each Slider into a center-cropped SlideModel of its image and hands the whole list to
     * the slider before the Info is applied through setData.
     */
    public void bind(Context context, ArrayList<Slider> sliders, Info info) {

        ArrayList<SlideModel> slideModels = new ArrayList<>();

        for (Slider value : sliders) {
            slideModels.add(new SlideModel(value.getImage(), ScaleTypes.CENTER_CROP));
        }
        slider.setImageList(slideModels);

        setData(context, info);
    }

    public void setData(Context context, Info info) {

        // Hidden at the start of every call so a notice from an earlier Info does not stay
        // visible. It is shown again at the end only when the new message is non-null and not
        // empty.
        contentLimit.setVisibility(View.GONE);

        Slot slot1 = info.getSlot1();
        // A filled slot is sized and drawn through PokemonStorage for its number and labelled with
        // its name and "Lv. <lv>". A null slot shows the egg mode icon, blank labels and the add
        // image, which is the same placeholder setSlotEmpty draws.
        if (slot1 != null) {
            PokemonStorage.setSize(PokemonStorage.getSize(slot1.getNo()), imageViewSlot1, context);
            imageViewSlot1.setImageResource(PokemonStorage.getImage(slot1.getNo()));
            labelNameSlot1.setText(slot1.getName());
            labelLvSlot1.setText("Lv. "+slot1.getLv());
            // Any other mode leaves the previous mode icon unchanged.
            if (slot1.getMode() == PokemonBattle.MODE_DEF) {
                imageModeSlot1.setImageResource(R.drawable.ic_defense);
            } else if (slot1.getMode() == PokemonBattle.MODE_ATK) {
                imageModeSlot1.setImageResource(R.drawable.ic_attack);
            }
        } else {
            imageModeSlot1.setImageResource(R.drawable.ic_egg);
            labelNameSlot1.setText("");
            labelLvSlot1.setText("");
            imageViewSlot1.setImageResource(R.drawable.ic_add);
        }

        // Same rules as slot 1, applied to the second set of views.
        Slot slot2 = info.getSlot2();
        if (slot2 != null) {
            PokemonStorage.setSize(PokemonStorage.getSize(slot2.getNo()), imageViewSlot2, context);
            imageViewSlot2.setImageResource(PokemonStorage.getImage(slot2.getNo()));
            labelNameSlot2.setText(slot2.getName());
            labelLvSlot2.setText("Lv. "+slot2.getLv());
            if (slot2.getMode() == PokemonBattle.MODE_DEF) {
                imageModeSlot2.setImageResource(R.drawable.ic_defense);
            } else if (slot2.getMode() == PokemonBattle.MODE_ATK) {
                imageModeSlot2.setImageResource(R.drawable.ic_attack);
            }
        } else {
            imageModeSlot2.setImageResource(R.drawable.ic_egg);
            labelNameSlot2.setText("");
            labelLvSlot2.setText("");
            imageViewSlot2.setImageResource(R.drawable.ic_add);
        }

        // Same rules as slot 1, applied to the third set of views.
        Slot slot3 = info.getSlot3();
        if (slot3 != null) {
            PokemonStorage.setSize(PokemonStorage.getSize(slot3.getNo()), imageViewSlot3, context);
            imageViewSlot3.setImageResource(PokemonStorage.getImage(slot3.getNo()));
            labelNameSlot3.setText(slot3.getName());
            labelLvSlot3.setText("Lv. "+slot3.getLv());
            if (slot3.getMode() == PokemonBattle.MODE_DEF) {
                imageModeSlot3.setImageResource(R.drawable.ic_defense);
            } else if (slot3.getMode() == PokemonBattle.MODE_ATK) {
                imageModeSlot3.setImageResource(R.drawable.ic_attack);
            }
        } else {
            imageModeSlot3.setImageResource(R.drawable.ic_egg);
            labelNameSlot3.setText("");
            labelLvSlot3.setText("");
            imageViewSlot3.setImageResource(R.drawable.ic_add);
        }

        // The BP text is built from getRank, while labelRank shows getRank_info.
        labelDetailRank.setText(info.getRank()+" BP");
        labelDetailWin.setText(info.getWin());
        labelDetailLose.setText(info.getLose());
        labelRank.setText(info.getRank_info());

        // Unlike squad slots, a null banned entry has no placeholder branch, so its image and
        // labels keep whatever was drawn before. Votes render as "<n> votes".
        Banned banned1 = info.getBanned1();
        if (banned1 != null) {
            PokemonStorage.setSize(PokemonStorage.getSize(banned1.getNo()), imageBannedSlot1, context);
            imageBannedSlot1.setImageResource(PokemonStorage.getImage(banned1.getNo()));
            labelBannedNameSlot1.setText(banned1.getName());
            labelBannedVotesSlot1.setText(banned1.getVotes()+" votes");
        }

        Banned banned2 = info.getBanned2();
        if (banned2 != null) {
            PokemonStorage.setSize(PokemonStorage.getSize(banned2.getNo()), imageBannedSlot2, context);
            imageBannedSlot2.setImageResource(PokemonStorage.getImage(banned2.getNo()));
            labelBannedNameSlot2.setText(banned2.getName());
            labelBannedVotesSlot2.setText(banned2.getVotes()+" votes");
        }

        Banned banned3 = info.getBanned3();
        if (banned3 != null) {
            PokemonStorage.setSize(PokemonStorage.getSize(banned3.getNo()), imageBannedSlot3, context);
            imageBannedSlot3.setImageResource(PokemonStorage.getImage(banned3.getNo()));
            labelBannedNameSlot3.setText(banned3.getName());
            labelBannedVotesSlot3.setText(banned3.getVotes()+" votes");
        }

        // The null test runs first, so equalsIgnoreCase is never called on null; a message of ""
        // keeps the card hidden.
        if (info.getBattle_pokemon_limit_type_message() != null && !info.getBattle_pokemon_limit_type_message().equalsIgnoreCase("")) {
            contentLimit.setVisibility(View.VISIBLE);
            lbLimit.setText(info.getBattle_pokemon_limit_type_message());
        }
    }

    /**
     * Redraws one squad slot from a non-null Slot with the same steps as a filled slot in setData.
     * no 1 and 2 pick those slots, and any other number, such as 0 or 4, falls to slot 3. The mode
     * icon changes only for MODE_DEF or MODE_ATK.
     */
    public void setSlot(Context context, Slot slot, int no) {
        ImageView imageViewSlot, imageModeSlot;
        TextView labelNameSlot, labelLvSlot;
        // Picks the four views of the target slot so the drawing steps below are written once for
        // any slot.
        if (no == 1) {
            imageViewSlot = this.imageViewSlot1;
            imageModeSlot = this.imageModeSlot1;
            labelNameSlot = this.labelNameSlot1;
            labelLvSlot = this.labelLvSlot1;
        } else if (no == 2){
            imageViewSlot = this.imageViewSlot2;
            imageModeSlot = this.imageModeSlot2;
            labelNameSlot = this.labelNameSlot2;
            labelLvSlot = this.labelLvSlot2;
        } else {
            imageViewSlot = this.imageViewSlot3;
            imageModeSlot = this.imageModeSlot3;
            labelNameSlot = this.labelNameSlot3;
            labelLvSlot = this.labelLvSlot3;
        }
        // Sizing comes before the drawable, the same order setData uses.
        PokemonStorage.setSize(PokemonStorage.getSize(slot.getNo()), imageViewSlot, context);
        imageViewSlot.setImageResource(PokemonStorage.getImage(slot.getNo()));
        labelNameSlot.setText(slot.getName());
        labelLvSlot.setText("Lv. "+slot.getLv());
        if (slot.getMode() == PokemonBattle.MODE_DEF) {
            imageModeSlot.setImageResource(R.drawable.ic_defense);
        } else if (slot.getMode() == PokemonBattle.MODE_ATK) {
            imageModeSlot.setImageResource(R.drawable.ic_attack);
        }
    }

    /**
     * Draws the empty placeholder (egg mode icon, blank name and level, add image) on the slot
     * chosen by the same number rule as setSlot. It does not resize the image view, so a size set
     * earlier by PokemonStorage stays.
     */
    public void setSlotEmpty(int no) {
        ImageView imageViewSlot, imageModeSlot;
        TextView labelNameSlot, labelLvSlot;
        if (no == 1) {
            imageViewSlot = this.imageViewSlot1;
            imageModeSlot = this.imageModeSlot1;
            labelNameSlot = this.labelNameSlot1;
            labelLvSlot = this.labelLvSlot1;
        } else if (no == 2){
            imageViewSlot = this.imageViewSlot2;
            imageModeSlot = this.imageModeSlot2;
            labelNameSlot = this.labelNameSlot2;
            labelLvSlot = this.labelLvSlot2;
        } else {
            imageViewSlot = this.imageViewSlot3;
            imageModeSlot = this.imageModeSlot3;
            labelNameSlot = this.labelNameSlot3;
            labelLvSlot = this.labelLvSlot3;
        }
        imageModeSlot.setImageResource(R.drawable.ic_egg);
        labelNameSlot.setText("");
        labelLvSlot.setText("");
        imageViewSlot.setImageResource(R.drawable.ic_add);
    }
}
