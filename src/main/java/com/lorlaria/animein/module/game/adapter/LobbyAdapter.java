/*
 * Drives the battle lobby list. Position 0 is a header with the three battle slots, the banned
 * slots and the history and rank buttons, and each later position is one Pokemon. Header taps open
 * modals to switch a slot's mode or clear it, start BannedActivity, or show history and rank
 * dialogs. A confirmed tap on a Pokemon places it in the first free slot through setSlot. Slot
 * state lives in the shared Info object, which the header reads when it binds, and each slot
 * change is reported to the hosting LobbyActivity through triggerSlotChange.
 */
package com.lorlaria.animein.module.game.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.BannedActivity;
import com.lorlaria.animein.module.game.LobbyActivity;
import com.lorlaria.animein.module.game.adapter.viewholder.LobbyViewHolder;
import com.lorlaria.animein.module.game.adapter.viewholder.PokemonViewHolder;
import com.lorlaria.animein.module.game.modal.HistoryModal;
import com.lorlaria.animein.module.game.modal.LobbyMenuSlotModal;
import com.lorlaria.animein.module.game.modal.LobbyPokemonModal;
import com.lorlaria.animein.module.game.modal.LobbySlotModal;
import com.lorlaria.animein.module.game.modal.RankModal;
import com.lorlaria.animein.module.game.object.Info;
import com.lorlaria.animein.module.game.object.Pokemon;
import com.lorlaria.animein.module.game.object.PokemonBattle;
import com.lorlaria.animein.module.game.object.Slot;
import com.lorlaria.animein.object.Slider;

import java.util.ArrayList;

public class LobbyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Captured in onCreateViewHolder. Slot handlers cast it to LobbyActivity, so the list must be
     * hosted by that activity.
     */
    private Context context;
    /**
     * Holds the three battle slots. It is changed in place by onClickSlot and setSlot, and read
     * again by the header on each bind.
     */
    private Info info;
    private ArrayList<Pokemon> pokemons;
    private ArrayList<Slider> sliders;

    /**
     * The header type is used only at position 0, and every other position is a Pokemon row (see
     * getItemViewType).
     */
    public static final int VT_ID_HEADER = 0;
    public static final int VT_ID_DETAIL = 1;

    public LobbyAdapter(ArrayList<Pokemon> pokemons, ArrayList<Slider> sliders, Info info) {
        this.pokemons = pokemons;
        this.sliders = sliders;
        this.info = info;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater  = LayoutInflater.from((context = parent.getContext()));
        View view;
        // It stays null for a view type other than the two handled, but getItemViewType only ever
        // returns those two.
        RecyclerView.ViewHolder viewHolder = null;

        Typeface hankenBook = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        switch (viewType){
            case VT_ID_HEADER:
                view = inflater.inflate(R.layout.row_head_battle_lobby, parent, false);
                LobbyViewHolder lobbyViewHolder = new LobbyViewHolder(view);
                lobbyViewHolder.labelNameSlot1.setTypeface(hankenBook);
                lobbyViewHolder.labelNameSlot2.setTypeface(hankenBook);
                lobbyViewHolder.labelNameSlot3.setTypeface(hankenBook);
                lobbyViewHolder.labelBannedNameSlot1.setTypeface(hankenBook);
                lobbyViewHolder.labelBannedNameSlot2.setTypeface(hankenBook);
                lobbyViewHolder.labelBannedNameSlot3.setTypeface(hankenBook);
                lobbyViewHolder.labelLvSlot1.setTypeface(hankenBook);
                lobbyViewHolder.labelLvSlot2.setTypeface(hankenBook);
                lobbyViewHolder.labelLvSlot3.setTypeface(hankenBook);
                lobbyViewHolder.labelBannedVotesSlot1.setTypeface(hankenBook);
                lobbyViewHolder.labelBannedVotesSlot2.setTypeface(hankenBook);
                lobbyViewHolder.labelBannedVotesSlot3.setTypeface(hankenBook);

                lobbyViewHolder.labelRank.setTypeface(carlitoBold);
                lobbyViewHolder.labelDetailRank.setTypeface(carlitoBold);
                lobbyViewHolder.labelWin.setTypeface(carlitoBold);
                lobbyViewHolder.labelDetailWin.setTypeface(carlitoBold);
                lobbyViewHolder.labelLose.setTypeface(carlitoBold);
                lobbyViewHolder.labelDetailLose.setTypeface(carlitoBold);
                lobbyViewHolder.labelSquad.setTypeface(carlitoBold);

                viewHolder = lobbyViewHolder;
            break;

            case VT_ID_DETAIL:
                view = inflater.inflate(R.layout.row_item_battle_pokemon, parent, false);
                PokemonViewHolder pokemonViewHolder = new PokemonViewHolder(view);
                pokemonViewHolder.labelName.setTypeface(hankenBook);
                pokemonViewHolder.labelCode.setTypeface(hankenBook);
                pokemonViewHolder.labelLv.setTypeface(hankenBook);
                viewHolder = pokemonViewHolder;
            break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()){
            case VT_ID_HEADER:
                LobbyViewHolder vHolder = (LobbyViewHolder)holder;
                // Listeners are reattached on every bind. Each slot button reads its slot from
                // info when tapped, so it sees changes made after the bind.
                vHolder.bind(context, sliders, info);
                vHolder.btnSlot1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickSlot(info.getSlot1(), 1, vHolder);
                    }
                });

                vHolder.btnSlot2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickSlot(info.getSlot2(), 2, vHolder);
                    }
                });

                vHolder.btnSlot3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickSlot(info.getSlot3(), 3, vHolder);
                    }
                });

                // All three banned-slot buttons start the same BannedActivity with no extras.
                vHolder.btnBannedSlot1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(context, BannedActivity.class);
                        context.startActivity(myIntent);
                    }
                });

                vHolder.btnBannedSlot2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(context, BannedActivity.class);
                        context.startActivity(myIntent);
                    }
                });

                vHolder.btnBannedSlot3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(context, BannedActivity.class);
                        context.startActivity(myIntent);
                    }
                });

                vHolder.btnHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The history and rank modals need a lifecycle owner from the view tree.
                        // Without one, the tap is ignored.
                        LifecycleOwner lc = ViewTreeLifecycleOwner.get(holder.itemView);

                        if (lc != null) {
                            HistoryModal modal = new HistoryModal(context, lc);
                            modal.show();
                        }
                    }
                });

                vHolder.btnRank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LifecycleOwner lc = ViewTreeLifecycleOwner.get(holder.itemView);

                        if (lc != null) {
                            RankModal modal = new RankModal(context, lc);
                            modal.show();
                        }
                    }
                });
            break;

            case VT_ID_DETAIL:
                PokemonViewHolder pokemonViewHolder = (PokemonViewHolder)holder;
                // The header takes position 0, so adapter position 1 maps to pokemons index 0.
                Pokemon pokemon = pokemons.get(position - 1);
                pokemonViewHolder.bind(context, pokemon);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LifecycleOwner lc = ViewTreeLifecycleOwner.get(holder.itemView);

                        if (lc != null) {
                            LobbyPokemonModal lobbyPokemonModal = new LobbyPokemonModal(context, pokemon, lc);
                            lobbyPokemonModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // The list is redrawn on every dismissal, confirmed or not. A
                                    // confirmed pick is passed to setSlot first.
                                    if (lobbyPokemonModal.isOk()) {
                                        setSlot(pokemon);
                                    }
                                    notifyDataSetChanged();
                                }
                            });

                            lobbyPokemonModal.show();
                        }

                    }
                });
            break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty Pokemon list still shows the header.
        return pokemons.size()+1;
    }

    @Override
    public int getItemViewType(int position){
        if(position > 0)
            return  VT_ID_DETAIL;
        return  VT_ID_HEADER;
    }


    /**
     * An empty slot shows a message naming slot number i. A filled slot opens a menu seeded with
     * the slot's current mode, and the choice is acted on when the menu closes.
     */
    public void onClickSlot (Slot slot, int i, LobbyViewHolder vHolder) {
        if (slot == null) {
            LobbySlotModal modal = new LobbySlotModal(context, "Pilih pokemon yang ingin dimasukan ke slot battle "+i+" ini");
            modal.show();
        } else {
            LobbyMenuSlotModal modal = new LobbyMenuSlotModal(context, slot.getMode());
            modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                   // Only MODE_ATK and MODE_DEF switch to each other. Any other mode is left as it
                   // is, but the slot is still redrawn and the change is still reported.
                   if (modal.getMenu() == 1) {
                       if (slot.getMode() == PokemonBattle.MODE_ATK)
                           slot.setMode(PokemonBattle.MODE_DEF);
                       else if (slot.getMode() == PokemonBattle.MODE_DEF)
                           slot.setMode(PokemonBattle.MODE_ATK);
                       // The header's slot view is redrawn directly from the changed Slot instead
                       // of redrawing the whole list.
                       vHolder.setSlot(context, slot, i);

                       ((LobbyActivity)context).triggerSlotChange();
                   } else if (modal.getMenu() == 2) {
                       // Clearing the slot removes it from info and empties the header's slot
                       // view. Other menu values leave the slot untouched and report nothing.
                       info.setSlot(i, null);
                       vHolder.setSlotEmpty(i);
                       ((LobbyActivity)context).triggerSlotChange();
                   }
                }
            });
            modal.show();
        }
    }

    /**
     * Works out a target index. 0 means the Pokemon's number already sits in a slot (compared
     * without case), 1 to 3 is the first empty slot, and -1 means all three are full. The
     * duplicate check comes first, so for example, with slot 1 empty and slot 2 holding number
     * "025", picking "025" gives 0 and an error message, while any other number gives 1.
     */
    public void setSlot(Pokemon pokemon) {
        int i = 0;
        Slot nSlot1 = info.getSlot1();
        Slot nSlot2 = info.getSlot2();
        Slot nSlot3 = info.getSlot3();
        if ((nSlot1 != null && nSlot1.getNo().equalsIgnoreCase(pokemon.getNo())) || (nSlot2 != null && nSlot2.getNo().equalsIgnoreCase(pokemon.getNo())) || (nSlot3 != null && nSlot3.getNo().equalsIgnoreCase(pokemon.getNo()))) {
            i = 0;
        } else {
            if (nSlot1 == null) {
                i = 1;
            } else if (nSlot2 == null) {
                i = 2;
            } else if (nSlot3 == null) {
                i = 3;
            } else  {
                i = -1;
            }
        }

        if (i == -1) {
            LobbySlotModal modal = new LobbySlotModal(context, "Slot battle telah penuh !!");
            modal.show();
        } else if (i == 0) {
            LobbySlotModal modal = new LobbySlotModal(context, "Pokemon telah digunakan pada slot battle yang lain !!");
            modal.show();
        } else {
            // The new Slot copies the Pokemon's id, number, name, battle mode and level. Redrawing
            // the list makes the header rebind from the updated info.
            Slot slot = new Slot(i, pokemon.getId(), pokemon.getNo(), pokemon.getName(), pokemon.getBattle_mode(), pokemon.getBattle_lv());
            info.setSlot(i, slot);
            notifyDataSetChanged();
            ((LobbyActivity)context).triggerSlotChange();
        }
    }
}
