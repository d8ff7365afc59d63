/*
 * Dialog that loads a task's steps and lets the user agree to continue it. The constructor
 * attaches a DialogNetLocal handle, and onCreate builds the views with the yes button hidden.
 * onStart calls getData each time the dialog starts. getData refills the shared tasks list and
 * records the first unfinished step in idTaskDetail. It then sets the message and the yes button
 * from that result.
 */
package com.lorlaria.animein.module.profile.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.profile.adapter.TaskAdapter;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.mapper.TaskMapper;
import com.lorlaria.animein.object.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A task and its steps (userTaskData with id_task), each step with a check mark once done.
 * isYes() tells that the user chose to do it; getIdTaskDetail() is the first step not done yet
 * (sent as id_task_detail when it is completed), and isDone() holds while no such step is known.
 */
public class TaskModal extends Dialog {
    /**
     * Used for font assets and for the adapter.
     */
    public Context context;
    private final String message;
    private final String idTask;
    private boolean yes;
    /**
     * null both before the first load and when every step is done, so isDone() is already true
     * before any data arrives.
     */
    private String idTaskDetail;
    private final ArrayList<Task> tasks = new ArrayList<>();
    private TaskAdapter adapter;
    private TextView labelMessage, btnYes;
    private DialogNetLocal.Handle netHandle;

    public TaskModal(Context context, String message, String idTask, LifecycleOwner owner) {
        super(context);
        this.context = context;
        this.message = message;
        this.idTask = idTask;

        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_task);

        labelMessage = findViewById(R.id.labelMessage);
        btnYes = findViewById(R.id.btnYes);
        TextView btnNo = findViewById(R.id.btnNo);
        // The loading view is hidden at the start, and nothing here shows it during the request.
        findViewById(R.id.loading).setVisibility(View.GONE);
        labelMessage.setTypeface(hankenLight);
        btnYes.setTypeface(carlitoBold);
        btnNo.setTypeface(carlitoBold);
        labelMessage.setText(message);
        // Hidden until getData finds an unfinished step, so the user cannot agree before the steps
        // are known.
        btnYes.setVisibility(View.GONE);

        adapter = new TaskAdapter(context, tasks);
        ((ListView) findViewById(R.id.listTask)).setAdapter(adapter);

        btnYes.setOnClickListener(v -> {
            // yes is set before dismiss(); the no button closes the dialog and leaves it false.
            yes = true;
            dismiss();
        });
        btnNo.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Placed in onStart rather than onCreate, so the steps reload every time the dialog is
        // shown again.
        getData();
    }

    public boolean isYes() {
        return yes;
    }

    public boolean isDone() {
        return idTaskDetail == null;
    }

    public String getIdTaskDetail() {
        return idTaskDetail;
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id_task", idTask);

        netHandle.enqueue(ApiHub.user().userTaskData(map), env -> {
            JsonObject data = EnvelopeUtils.dataObj(env.data);
            if (data == null) return;

            tasks.clear();
            // Reset before the loop, so a reload that finds every step done clears an id left from
            // an earlier load.
            idTaskDetail = null;
            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "task"), o -> {
                Task task = TaskMapper.toTask(o);
                // Entries the mapper returns as null are skipped and can never become
                // idTaskDetail.
                if (task == null) return;
                tasks.add(task);
                // Only the first unfinished step is kept: steps A(Y), B(N), C(N) give B's id. The
                // comparison ignores case, so "y" counts as done, and any other value, including
                // empty, counts as not done.
                if (idTaskDetail == null && !task.getIs_done().equalsIgnoreCase("Y")) {
                    idTaskDetail = task.getId();
                }
            });
            adapter.notifyDataSetChanged();

            // Both lines follow isDone() after the loop: when every step is done, the fixed
            // thank-you text replaces the message and yes stays hidden; otherwise the caller's
            // message and the yes button show.
            labelMessage.setText(isDone() ? "Task hari ini sudah selesai, makasih ya :D" : message);
            btnYes.setVisibility(isDone() ? View.GONE : View.VISIBLE);
        });
    }
}
