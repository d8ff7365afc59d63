/*
 * Shows medals as rows with a name, a description, an image and an optional progress percentage
 * with a bar. A progress of "-1" hides both the percentage and the bar. A medal whose active value
 * is "0" keeps its description but shows "???" as its name and the pk_0 drawable. Any other medal
 * shows its real name and loads its image with Picasso.
 */
package com.lorlaria.animein.module.profile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.profile.adapter.viewholder.MedalViewHolder;
import com.lorlaria.animein.module.profile.object.Medal;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

public class MedalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set in onCreateViewHolder and needed by onBindViewHolder to build the image loader.
     */
    private Context context;
    private ArrayList<Medal> medals;

    Typeface carlitoBold;

    public MedalListAdapter(ArrayList<Medal> medals) {
        this.medals = medals;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        // Name, description and percentage all use this one font, loaded from assets for each new
        // holder.
        carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        View view = inflater.inflate(R.layout.row_item_medal_list, parent, false);
        MedalViewHolder holder = new MedalViewHolder(view);
        holder.labelName.setTypeface(carlitoBold);
        holder.labelDesc.setTypeface(carlitoBold);
        holder.labelPercentage.setTypeface(carlitoBold);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MedalViewHolder medalHolder = (MedalViewHolder) holder;

        Medal medal = medals.get(position);

        TextView labelName = medalHolder.labelName;
        TextView labelDesc = medalHolder.labelDesc;
        TextView labelPercentage = medalHolder.labelPercentage;
        ImageView imageView = medalHolder.imageView;
        RoundCornerProgressBar pgProgress = medalHolder.pgProgress;

        // Both branches set visibility explicitly because holders are recycled, and a row without
        // progress may reuse one that showed a bar.
        if(medal.getProgress().equalsIgnoreCase("-1")){
            labelPercentage.setVisibility(View.GONE);
            pgProgress.setVisibility(View.GONE);
        } else {
            labelPercentage.setVisibility(View.VISIBLE);
            pgProgress.setVisibility(View.VISIBLE);

            // Progress must parse as a float. For "45" the label reads "45%" and the bar gets 45f;
            // the label shows the raw string, so "45.5" stays "45.5%".
            labelPercentage.setText(medal.getProgress() + "%");
            pgProgress.setProgress(Float.parseFloat(medal.getProgress()));
        }

        // Only the exact value "0", in any case, counts as inactive; any other string, empty
        // included, takes the active branch and loads getImage.
        if(medal.getActive().equalsIgnoreCase("0")){
            labelName.setText("???");
            labelDesc.setText(medal.getDesc());
            imageView.setImageResource(R.drawable.pk_0);
        } else {
            labelName.setText(medal.getName());
            labelDesc.setText(medal.getDesc());
            PicassoImageLoadingService imageService = new PicassoImageLoadingService(context);
            imageService.loadImage(medal.getImage(), imageView);
        }
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }
}
