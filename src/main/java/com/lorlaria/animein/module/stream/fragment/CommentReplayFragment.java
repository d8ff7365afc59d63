/*
 * Shows a comment's text and loads all of its replies in one call through commentReplayData,
 * replacing the whole list on each load; pull-to-refresh and a posted reply both load it again.
 * Reply actions from CommentReplayAdapter go to ApiHub.comment() calls keyed by id_comment_replay
 * and change the shared list only on success. The comment arrives both as a live object from
 * newInstance and as JSON in the arguments, so a fragment recreated by the system rebuilds a copy
 * from the JSON, and its reply count then changes only on that copy.
 */
package com.lorlaria.animein.module.stream.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.stream.StreamActivity;
import com.lorlaria.animein.module.stream.adapter.CommentReplayAdapter;
import com.lorlaria.animein.module.stream.object.CommentReplay;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.MultipartUtils;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.CommentReplayMapper;
import com.lorlaria.animein.object.Comment;
import com.lorlaria.animein.support.Functionez;
import com.lorlaria.animein.support.RootFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * One comment with its replies, in the stream screen's extra panel. The comment object is the one
 * the comment list shows, so its reply count there follows the replies written or deleted here.
 */
public class CommentReplayFragment extends RootFragment {

    /**
     * Argument keys for the reply order, the episode id and the comment serialized as JSON.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_ID_EPISODE = "id_episode";
    private static final String ARG_COMMENT = "comment";

    /**
     * Set directly by newInstance and therefore lost when the system recreates the fragment;
     * onViewCreated then rebuilds it from ARG_COMMENT.
     */
    private Comment comment;
    private String sort, idEpisode;
    private final ArrayList<CommentReplay> replays = new ArrayList<>();
    private CommentReplayAdapter adapter;

    public CommentReplayFragment() {
        super(R.layout.fragment_stream_comment_replay);
    }

    /** sort is the order of the replies ("top" or "new"). */
    public static CommentReplayFragment newInstance(Comment comment, String sort, String idEpisode) {
        CommentReplayFragment fragment = new CommentReplayFragment();
        // The live object is kept so that addReplayCount changes the same Comment the comment list
        // shows.
        fragment.comment = comment;
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, sort);
        args.putString(ARG_ID_EPISODE, idEpisode);
        // A JSON copy is kept in the arguments because the field above does not survive
        // recreation.
        args.putString(ARG_COMMENT, new Gson().toJson(comment));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sort = requireArguments().getString(ARG_TYPE);
        idEpisode = requireArguments().getString(ARG_ID_EPISODE);
        // Only a recreated fragment reaches this, so its comment is a copy detached from the
        // comment list.
        if (comment == null) {
            comment = new Gson().fromJson(requireArguments().getString(ARG_COMMENT), Comment.class);
        }
        Typeface bold = Typeface.createFromAsset(requireContext().getAssets(), "fonts/Carlito-Bold.ttf");
        Typeface book = Typeface.createFromAsset(requireContext().getAssets(), "fonts/Hanken-Book.ttf");

        ImageView btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> ((StreamActivity) requireActivity()).doContentExtraBack());
        TextView labelUsername = view.findViewById(R.id.labelUsername);
        TextView labelText = view.findViewById(R.id.labelText);
        TextView btnReply = view.findViewById(R.id.btnReply);
        labelUsername.setTypeface(bold);
        btnReply.setTypeface(bold);
        labelText.setTypeface(book);
        labelUsername.setText(comment.getUsername());
        labelText.setText(comment.getText());

        RecyclerView rv = view.findViewById(R.id.listItem);
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new CommentReplayAdapter(replays, new CommentReplayAdapter.ActionReplay() {
            @Override
            public void doLike(CommentReplay replay) {
                // The action follows is_like after the adapter has flipped it: "1" sends Y and any
                // other value sends N. No handlers are attached, so a failure changes nothing
                // back.
                Map<String, String> params = idOf(replay);
                params.put("action", replay.getIs_like().equalsIgnoreCase("1") ? "Y" : "N");
                NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), null)
                        .enqueue(ApiHub.comment().commentReplayAction(params), null, null, null);
            }

            @Override
            public void doEdit(CommentReplay replay) {
                // The editor opens with the reply's current text, and the local text changes only
                // after the server accepts the edit.
                CommentFragment.askText(requireContext(), "Edit balasan..", replay.getText(), text -> {
                    Map<String, String> params = idOf(replay);
                    params.put("text", text);
                    NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), (ctx, err) -> renderAppError(ctx, err))
                            .enqueue(ApiHub.comment().commentReplayEditDo(params), env -> {
                                replay.setText(text);
                                adapter.notifyDataSetChanged();
                            }, CommentReplayFragment.this::showLoading, CommentReplayFragment.this::hideLoading);
                });
            }

            @Override
            public void doDelete(CommentReplay replay) {
                NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), (ctx, err) -> renderAppError(ctx, err))
                        .enqueue(ApiHub.comment().commentReplayDelete(idOf(replay)), env -> {
                            // The reply leaves the list and the comment's reply count drops by one
                            // only after the server confirms the delete.
                            replays.remove(replay);
                            adapter.notifyDataSetChanged();
                            addReplayCount(-1);
                        }, CommentReplayFragment.this::showLoading, CommentReplayFragment.this::hideLoading);
            }

            @Override
            public void doReport(CommentReplay replay) {
                NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), (ctx, err) -> renderAppError(ctx, err))
                        .enqueue(ApiHub.comment().commentReplayReport(idOf(replay)),
                                env -> Toast.makeText(requireContext(), "Balasan sudah dilaporkan", Toast.LENGTH_SHORT).show(),
                                CommentReplayFragment.this::showLoading, CommentReplayFragment.this::hideLoading);
            }
        });
        rv.setAdapter(adapter);

        if (swipeLayout != null) {
            swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));
            // A refresh loads the whole reply list again; there are no pages here.
            swipeLayout.setOnRefreshListener(this::getData);
        }
        btnReply.setOnClickListener(v -> {
            if (!Functionez.checkLogin(requireContext())) return;
            CommentFragment.askText(requireContext(), "Tulis balasan..", "", this::doReply);
        });

        getData();
    }

    /**
     * Returns a new map on each call, so a caller can add keys such as action or text without
     * affecting other requests.
     */
    private static Map<String, String> idOf(CommentReplay replay) {
        Map<String, String> params = new HashMap<>();
        params.put("id_comment_replay", replay.getId());
        return params;
    }

    private void addReplayCount(int n) {
        // getReplay must hold a whole number, or parseInt throws; "3" with n = 1 becomes "4".
        comment.setReplay(String.valueOf(Integer.parseInt(comment.getReplay()) + n));
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id_comment", comment.getId());
        params.put("sort", sort);
        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError)
                .enqueue(ApiHub.comment().commentReplayData(params), env -> {
                    JsonObject data = EnvelopeUtils.dataObj(env.data);
                    if (data == null) return;
                    // The list is cleared only once a data object has arrived, so a failed load
                    // leaves the current replies on screen.
                    replays.clear();
                    JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "replay"),
                            o -> replays.add(CommentReplayMapper.toReplay(o)));
                    adapter.notifyDataSetChanged();
                }, this::showLoading, this::hideLoading);
    }

    private void doReply(String text) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartUtils.textPart("text", text));
        parts.add(MultipartUtils.textPart("id_comment", comment.getId()));
        parts.add(MultipartUtils.textPart("id_episode", idEpisode));
        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError)
                .enqueue(ApiHub.comment().commentReplayDo(parts), env -> {
                    // The count is raised locally by one, not read back from the server, and the
                    // reply list is then loaded again to show the new reply.
                    addReplayCount(1);
                    getData();
                }, this::showLoading, this::hideLoading);
    }
}
