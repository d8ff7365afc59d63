/*
 * Fills a ListView with tasks, each row showing the task's note and a check mark only when its
 * is_done value is "Y". A row view handed back for reuse is filled again, and a new one is
 * inflated only when none is offered.
 */
package com.lorlaria.animein.module.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlaria.animein.R;
import com.lorlaria.animein.object.Task;

import java.util.ArrayList;

public class TaskAdapter extends ArrayAdapter<Task> {
    private Context context;
    private ArrayList<Task> tasks;

    public TaskAdapter(Context context, ArrayList<Task> tasks) {
        super(context, R.layout.row_item_task, tasks);

        this.context = context;
        this.tasks = tasks;
    }

    @Nullable
    @Override
    public Task getItem(int position) {
        // Delegates to ArrayAdapter, which reads from the same list passed to the constructor.
        return super.getItem(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Task task = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_item_task, parent, false);
        }

        // Views are looked up on every call, since no holder is cached on the row view.
        final ImageView imageCheck = (ImageView) convertView.findViewById(R.id.imageCheck);
        TextView labelNote = (TextView) convertView.findViewById(R.id.labelNote);

        labelNote.setText(task.getNote());

        // Matches "Y" or "y"; any other value, such as "N", counts as not done.
        if(task.getIs_done().equalsIgnoreCase("Y")){
            imageCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the check mark's space in the layout, unlike GONE, and is reset
            // explicitly because a reused row may have shown it.
            imageCheck.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
