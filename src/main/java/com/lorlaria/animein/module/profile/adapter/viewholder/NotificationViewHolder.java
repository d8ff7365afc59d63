/*
 * Renders one notification row. bind writes the time and message, picks an icon from the
 * notification type, and builds the bonus section from the notification's list of bonuses.
 * RecyclerView reuses holders, so bind first hides every bonus icon and then sets the bonus views'
 * visibility on both branches. That way nothing from a previously bound item carries over. The
 * claim flag only changes the heading and hides the bonus container; the claim button is looked up
 * but gets no listener here.
 */
package com.lorlaria.animein.module.profile.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.profile.object.Notification;
import com.lorlaria.animein.module.profile.object.NotificationBonus;

public class NotificationViewHolder extends RecyclerView.ViewHolder {
    public TextView labelTime;
    public TextView labelMessage;
    public TextView labelBonus;
    public TextView labelBonusDetail;
    public TextView btnClaimBonus;
    public LinearLayout contentBonus;
    public ImageView imageType;
    public ImageView imageBonusCoin;
    public ImageView imageBonusPro;
    public ImageView imageBonusSupport;
    public ImageView imageBonusMedal;
    public ImageView imageBonusPokemon;
    public ImageView imageBonusGem;

    public NotificationViewHolder(@NonNull View itemView) {
        super(itemView);

        labelTime = itemView.findViewById(R.id.labelTime);
        labelMessage = itemView.findViewById(R.id.labelMessage);

        labelBonus = itemView.findViewById(R.id.labelBonus);
        labelBonusDetail = itemView.findViewById(R.id.labelBonusDetail);
        btnClaimBonus = itemView.findViewById(R.id.btnClaimBonus);
        contentBonus = itemView.findViewById(R.id.contentBonus);

        imageType = itemView.findViewById(R.id.imageType);
        imageBonusCoin = itemView.findViewById(R.id.imageBonusCoin);
        imageBonusPro = itemView.findViewById(R.id.imageBonusPro);
        imageBonusSupport = itemView.findViewById(R.id.imageBonusSupport);
        imageBonusMedal = itemView.findViewById(R.id.imageBonusMedal);
        imageBonusPokemon = itemView.findViewById(R.id.imageBonusPokemon);
        imageBonusGem = itemView.findViewById(R.id.imageBonusGem);
    }

    public void bind(Context c, Notification notification) {
        labelTime.setText(notification.getTime());
        labelMessage.setText(notification.getMessage());

        // Type matching ignores case, so "Poster" and "POSTER" both get the poster icon. A type
        // outside the six listed, including an empty one, falls back to the generic notification
        // icon.
        if (notification.getType().equalsIgnoreCase("poster")) {
            imageType.setImageResource(R.drawable.ic_menu_admin_poster);
        } else if (notification.getType().equalsIgnoreCase("cover")) {
            imageType.setImageResource(R.drawable.ic_menu_admin_cover);
        } else if (notification.getType().equalsIgnoreCase("chat")) {
            imageType.setImageResource(R.drawable.ic_menu_admin_chat);
        } else if (notification.getType().equalsIgnoreCase("comment")) {
            imageType.setImageResource(R.drawable.ic_menu_admin_comment);
        } else if (notification.getType().equalsIgnoreCase("info")) {
            imageType.setImageResource(R.drawable.ic_menu_admin_info);
        } else if (notification.getType().equalsIgnoreCase("episode")) {
            imageType.setImageResource(R.drawable.ic_menu_admin_episode);
        } else {
            imageType.setImageResource(R.drawable.ic_menu_notif);
        }

        // All six bonus icons start hidden on every bind. The loop below only turns icons on, so
        // without this reset a reused holder would keep icons from its previous notification.
        imageBonusCoin.setVisibility(View.GONE);
        imageBonusPro.setVisibility(View.GONE);
        imageBonusSupport.setVisibility(View.GONE);
        imageBonusMedal.setVisibility(View.GONE);
        imageBonusPokemon.setVisibility(View.GONE);
        imageBonusGem.setVisibility(View.GONE);

        // An empty bonus list goes to the else branch, which hides the whole bonus area.
        if (notification.getNotificationBonuses().size() > 0) {
            contentBonus.setVisibility(View.VISIBLE);
            labelBonus.setVisibility(View.VISIBLE);
            labelBonusDetail.setVisibility(View.VISIBLE);

            // Each bonus adds one line of value, a space, then type. Bonuses (10, COIN) and (1,
            // GEM) give "10 COIN\n1 GEM\n", ending in a trailing newline.
            String text = "";
            for (int i=0; i<notification.getNotificationBonuses().size(); i++) {
                NotificationBonus nb = notification.getNotificationBonuses().get(i);
                text += nb.getValue() + " " + nb.getType() + "\n";

                // Each icon is switched on at most once, however many bonuses share its type. So
                // two COIN bonuses add two text lines but show one coin icon. A type matching none
                // of the six appears only in the text.
                if (nb.getType().equalsIgnoreCase("COIN")) {
                    imageBonusCoin.setVisibility(View.VISIBLE);
                }
                if (nb.getType().equalsIgnoreCase("PRO")) {
                    imageBonusPro.setVisibility(View.VISIBLE);
                }
                if (nb.getType().equalsIgnoreCase("SUPPORT")) {
                    imageBonusSupport.setVisibility(View.VISIBLE);
                }
                if (nb.getType().equalsIgnoreCase("POKEMON")) {
                    imageBonusPokemon.setVisibility(View.VISIBLE);
                }
                if (nb.getType().equalsIgnoreCase("MEDAL")) {
                    imageBonusMedal.setVisibility(View.VISIBLE);
                }
                if (nb.getType().equalsIgnoreCase("GEM")) {
                    imageBonusGem.setVisibility(View.VISIBLE);
                }
            }

            labelBonusDetail.setText(text);

            // Only the exact flag "1", in any case, counts as claimed. The heading then changes
            // and the container shown above is hidden again, while the detail text stays visible.
            // Any other value keeps the container shown.
            if (notification.getFlag_bonus_claim().equalsIgnoreCase("1")) {
                labelBonus.setText("Bonus (Claimed)");
                contentBonus.setVisibility(View.GONE);
            } else {
                labelBonus.setText("Bonus");
            }

        } else {
            // All three bonus views are hidden here because a recycled holder may still show them
            // from an item that had bonuses.
            contentBonus.setVisibility(View.GONE);
            labelBonus.setVisibility(View.GONE);
            labelBonusDetail.setVisibility(View.GONE);
        }
    }
}
