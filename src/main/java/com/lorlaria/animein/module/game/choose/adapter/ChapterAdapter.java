/*
 * Lists chapters with a status icon and a highlight on the chosen one. In editable mode it adds a
 * final row that asks ActionChapter to create a chapter. isEditable sets both the item count and
 * whether the last position is the create row, so the two always agree, and when it is false every
 * position is a chapter. A tap on a chapter reports it with its position. The adapter never moves
 * indexChoose itself, so the caller must set it and notify for the highlight to change.
 */
package com.lorlaria.animein.module.game.choose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.object.Chapter;

import java.util.ArrayList;

public class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Chapter> chapters;
    ActionChapter actionChapter;
    String id_manra;
    /**
     * Fixed at construction, and decides whether the create row exists.
     */
    boolean isEditable;
    private Context context;

    /**
     * Position of the highlighted chapter, 0 by default, so the first chapter starts highlighted.
     */
    private int indexChoose = 0;

    public int getIndexChoose() {
        return indexChoose;
    }

    public void setIndexChoose(int indexChoose) {
        this.indexChoose = indexChoose;
    }

    // Constructor
    public ChapterAdapter(ArrayList<Chapter> chapters, ActionChapter actionChapter, String id_manra, boolean isEditable) {
        this.chapters = chapters;
        this.actionChapter = actionChapter;
        this.id_manra = id_manra;
        this.isEditable = isEditable;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 4 chapters give 5 rows when editable, with position 4 as the create row. When
        // not editable they give 4 rows, all chapters.
        if (position == getItemCount() - 1 && isEditable) {
            return 1; // Ini untuk tombol "Buat Baru"
        } else {
            return 0; // Untuk item biasa
        }
    }

    // Method untuk membuat ViewHolder
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            // Untuk item biasa
            View view = inflater.inflate(R.layout.row_item_game_choose_chapter, parent, false);
            return new ChapterViewHolder(view);
        } else {
            // Untuk item terakhir di list "Buat Baru"
            View view = inflater.inflate(R.layout.row_item_game_choose_button_new, parent, false);
            return new ChapterNewViewHolder(view);
        }
    }

    // Method untuk mengikat data ke ViewHolder
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Same test as getItemViewType, so the cast matches the holder type created for this
        // position.
        if (position == getItemCount() - 1 && isEditable) {
            ChapterNewViewHolder chapterNewViewHolder = (ChapterNewViewHolder) holder;
            chapterNewViewHolder.lbName.setText("Buat Chapter Baru");
            // Handle klik untuk tombol "Buat Baru"
            chapterNewViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionChapter.doCreate();
                }
            });
        } else {
            ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
            Chapter chapter = chapters.get(position);
            chapterViewHolder.lbName.setText(chapter.getName());
            // Made visible first because a recycled holder may have hidden the icon for an earlier
            // chapter whose status had no icon.
            chapterViewHolder.imgIcon.setVisibility(View.VISIBLE);
            // Status is matched without case. LOCK, TIME, DONE and PLAY each pick an icon, and any
            // other value hides it.
            if (chapter.getStatus().equalsIgnoreCase("LOCK")) {
                chapterViewHolder.imgIcon.setImageResource(R.drawable.ic_game_choose_padlock);
            } else if (chapter.getStatus().equalsIgnoreCase("TIME")) {
                chapterViewHolder.imgIcon.setImageResource(R.drawable.ic_game_choose_time);
            } else if (chapter.getStatus().equalsIgnoreCase("DONE")) {
                chapterViewHolder.imgIcon.setImageResource(R.drawable.ic_game_choose_checkmark);
            } else if (chapter.getStatus().equalsIgnoreCase("PLAY")) {
                chapterViewHolder.imgIcon.setImageResource(R.drawable.ic_game_choose_play);
            } else {
                chapterViewHolder.imgIcon.setVisibility(View.GONE);
            }

            // Both backgrounds are set explicitly so a recycled row doesn't keep an earlier
            // highlight.
            if (indexChoose == position) {
                chapterViewHolder.btnContent.setBackgroundResource(R.drawable.border_game_choose_chapter_a);
            } else {
                chapterViewHolder.btnContent.setBackgroundResource(R.drawable.border_game_choose_chapter);
            }

            chapterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the block list, no rebind follows the tap, so a highlight change
                    // needs the caller to notify.
                    actionChapter.doChoose(chapter, position);
                }
            });
        }
    }

    // Method untuk mendapatkan jumlah item dalam list
    @Override
    public int getItemCount() {
        // Without the create row the count is exactly the chapters, so an empty, non-editable list
        // shows nothing.
        if (!isEditable) {
            return chapters.size();
        } else {
            return chapters.size() + 1; // Tambahkan 1 untuk tombol "Buat Baru"
        }
    }

    // Custom ViewHolder untuk item biasa
    private static class ChapterViewHolder extends RecyclerView.ViewHolder {
        public TextView lbName;
        public ImageView imgIcon;
        public LinearLayout btnContent;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            lbName = itemView.findViewById(R.id.lbName);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            btnContent = itemView.findViewById(R.id.btnContent);
        }
    }

    // Custom ViewHolder untuk tombol "Buat Baru"
    private static class ChapterNewViewHolder extends RecyclerView.ViewHolder {
        public TextView lbName;

        public ChapterNewViewHolder(@NonNull View itemView) {
            super(itemView);
            lbName = itemView.findViewById(R.id.lbName);
        }
    }

    public interface ActionChapter {
        void doCreate();

        void doChoose(Chapter chapter, int index);
    }
}
