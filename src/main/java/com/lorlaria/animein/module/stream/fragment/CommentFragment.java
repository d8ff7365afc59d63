/*
 * Loads comments page by page through ApiHub.comment() and maps each with CommentMapper into the
 * list that StreamAdapter shares. reload starts over at page 0, and the scroll listener asks for
 * the next page. A generation counter ties each response to the reload that asked for it, so late
 * answers from an earlier sort or refresh are dropped. Writing, editing, deleting and reporting a
 * comment change the shared list or the count only on success. askText is the text prompt shared
 * with CommentReplayFragment. reload needs the view to exist because it writes to btnSort and
 * labelCount.
 */
package com.lorlaria.animein.module.stream.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.StreamAdapter;
import com.lorlaria.animein.module.movie.episode.object.Episode;
import com.lorlaria.animein.module.stream.StreamActivity;
import com.lorlaria.animein.module.stream.modal.CommentEditorModal;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.MultipartUtils;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.CommentMapper;
import com.lorlaria.animein.network.mapper.MovieGalleryMapper;
import com.lorlaria.animein.object.Comment;
import com.lorlaria.animein.support.Functionez;
import com.lorlaria.animein.support.PicassoImageLoadingService;
import com.lorlaria.animein.support.RootFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * The episode's comments under the stream player: best ("top") or newest ("new") first, 30 a
 * page. A logged-in user writes, likes, edits and deletes their own, reports others' and opens a
 * comment's replies. Its header opens the movie's other episodes, and its cover and poster large.
 */
public class CommentFragment extends RootFragment {

    /**
     * Argument keys under which newInstance stores the two Episode objects as Serializable values.
     */
    private static final String ARG_EPISODE = "episode";
    private static final String ARG_EPISODE_NEXT = "episode_next";

    private Episode episode, episodeNext;
    /**
     * This list is shared with the adapter and is changed in place; every change is followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<Comment> comments = new ArrayList<>();
    private StreamAdapter adapter;
    private String sort = "top";
    /**
     * page is the next page to request and is 0 right after reload; count is the total shown in
     * the header, taken from page 0 and lowered by one on each delete.
     */
    private int page = 0, count;
    /**
     * Raised by each reload; a response whose captured value differs from the current one is
     * ignored. For example, if the sort is switched while page 0 of "top" is loading, generation
     * goes from 1 to 2 and the late "top" answer is dropped.
     */
    private int generation;
    /**
     * Blocks the scroll listener from asking for another page while a request of the current
     * generation is in flight.
     */
    private boolean isLoading;
    private TextView labelCount, btnSort;

    public CommentFragment() {
        super(R.layout.fragment_stream_comment);
    }

    public static CommentFragment newInstance(Episode episode, Episode episodeNext) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EPISODE, episode);
        args.putSerializable(ARG_EPISODE_NEXT, episodeNext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only when episode is still unset, so values given earlier through
        // setEpisodeNext are not overwritten.
        if (getArguments() != null && episode == null) {
            episode = (Episode) getArguments().getSerializable(ARG_EPISODE);
            episodeNext = (Episode) getArguments().getSerializable(ARG_EPISODE_NEXT);
        }
    }

    /** The episode as the server gave it, with the one after it (null at the last episode). */
    public void setEpisodeNext(Episode episode, Episode episodeNext) {
        // Nothing reloads here; the new episode is used by the next request that reads it.
        this.episode = episode;
        this.episodeNext = episodeNext;
    }

    public StreamAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Typeface face = Typeface.createFromAsset(requireContext().getAssets(), "fonts/Carlito-Bold.ttf");
        labelCount = view.findViewById(R.id.labelCount);
        btnSort = view.findViewById(R.id.btnSort);
        TextView btnComment = view.findViewById(R.id.btnComment);
        TextView btnMore = view.findViewById(R.id.btnMore);
        labelCount.setTypeface(face);
        btnSort.setTypeface(face);
        btnComment.setTypeface(face);
        btnMore.setTypeface(face);
        // id_movie must hold a whole number, or parseInt throws when the button is tapped.
        btnMore.setOnClickListener(v -> ((StreamActivity) requireActivity()).setContentMore(Integer.parseInt(episode.getId_movie())));

        RecyclerView rv = view.findViewById(R.id.listItem);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        rv.setLayoutManager(layoutManager);
        adapter = new StreamAdapter(comments, new StreamAdapter.ActionComment() {
            @Override
            public void doLike(Comment comment) {
                Map<String, String> params = new HashMap<>();
                params.put("id_comment", comment.getId());
                // The action follows is_like as the comment holds it when doLike runs: "1" sends Y
                // and any other value sends N.
                params.put("action", comment.getIs_like().equalsIgnoreCase("1") ? "Y" : "N");
                // The request has no error, success or loading handlers, so its failure is silent
                // and the local like state stays as it is.
                NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), null)
                        .enqueue(ApiHub.comment().commentAction(params), null, null, null);
            }

            @Override
            public void doReplay(Comment comment) {
                ((StreamActivity) requireActivity()).setContentCommentReplay(comment, sort, episode.getId());
            }

            @Override
            public void doEdit(Comment comment) {
                askText(requireContext(), "Edit komentar..", comment.getText(), text -> doEditComment(comment, text));
            }

            @Override
            public void doDelete(Comment comment) {
                Map<String, String> params = new HashMap<>();
                params.put("id_comment", comment.getId());
                NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), (ctx, err) -> renderAppError(ctx, err))
                        .enqueue(ApiHub.comment().commentDelete(params), env -> {
                            // The comment is removed from the shared list only after the server
                            // confirms the delete.
                            comments.remove(comment);
                            // The count is decremented before it is printed, so 12 comments show
                            // as 11 after a delete.
                            labelCount.setText("KOMENTAR (" + --count + ")");
                            adapter.notifyDataSetChanged();
                        }, CommentFragment.this::showLoading, CommentFragment.this::hideLoading);
            }

            @Override
            public void doReport(Comment comment) {
                Map<String, String> params = new HashMap<>();
                params.put("id_comment", comment.getId());
                NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), (ctx, err) -> renderAppError(ctx, err))
                        .enqueue(ApiHub.comment().commentReport(params),
                                env -> Toast.makeText(requireContext(), "Komentar sudah dilaporkan", Toast.LENGTH_SHORT).show(),
                                CommentFragment.this::showLoading, CommentFragment.this::hideLoading);
            }
        });
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A full page (a multiple of 30) may have more behind it; the next one loads once
                // the last comment is in view.
                if (!isLoading && comments.size() > 0 && comments.size() % 30 == 0
                        && layoutManager.findLastCompletelyVisibleItemPosition() == comments.size() - 1) {
                    getData();
                }
            }
        });

        // swipeLayout comes from RootFragment and may be null when the layout has none;
        // pull-to-refresh is then simply absent.
        if (swipeLayout != null) {
            swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));
            swipeLayout.setOnRefreshListener(this::reload);
        }
        btnSort.setOnClickListener(v -> {
            // Switching the order starts again from page 0 under a new generation, so pages from
            // the old order cannot mix into the list.
            sort = sort.equalsIgnoreCase("top") ? "new" : "top";
            reload();
        });
        btnComment.setOnClickListener(v -> {
            if (!Functionez.checkLogin(requireContext())) return;
            askText(requireContext(), "Tulis komentar..", "", this::doComment);
        });

        // The first load runs only after every view and the adapter are set up, since reload
        // writes to btnSort and getData's response writes to labelCount and the adapter.
        reload();
    }

    private void reload() {
        // The list is not cleared here; the old comments stay visible until the page 0 response
        // arrives and replaces them.
        page = 0;
        generation++;
        btnSort.setText(sort.equalsIgnoreCase("top") ? "Terbaik" : "Terbaru");
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("id_episode", episode.getId());
        params.put("sort", sort);
        // Captures the generation at request time so the callbacks can tell whether a newer reload
        // has happened since.
        final int gen = generation;
        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError)
                .enqueue(ApiHub.comment().commentData(params), env -> {
                    // Answers to an earlier reload are dropped without changing the list, page or
                    // count.
                    if (gen != generation) return;
                    JsonObject data = EnvelopeUtils.dataObj(env.data);
                    // A response with no data object changes nothing, and page stays the same, so
                    // the same page is asked for again next time.
                    if (data == null) return;
                    // Page 0 is the first page of a reload: it refreshes the header images and the
                    // count and replaces the whole list.
                    if (page == 0) {
                        showGallery(JsonHelpers.objAt(JsonHelpers.arrFlexible(data, "cover"), 0), "cover", R.id.imageCover);
                        showGallery(JsonHelpers.objAt(JsonHelpers.arrFlexible(data, "poster"), 0), "poster", R.id.imagePoster);
                        comments.clear();
                        // A missing count becomes 0.
                        count = JsonHelpers.iFlex(data, "count", 0);
                        labelCount.setText("KOMENTAR (" + count + ")");
                    }
                    JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "comment"),
                            o -> comments.add(CommentMapper.toComment(o)));
                    // page advances only after a page has been added, so a failed page is
                    // requested again on the next scroll.
                    page++;
                    adapter.notifyDataSetChanged();
                }, () -> {
                    // The flag is set before the request starts, so scroll events during the call
                    // do not request the same page twice.
                    isLoading = true;
                    showLoading();
                }, () -> {
                    // Only the current generation clears the flag; an older request that finishes
                    // late cannot unlock loading while a newer one is still running.
                    if (gen == generation) isLoading = false;
                    hideLoading();
                });
    }

    /** The movie's first cover or poster of the first page, small in the header; a tap shows it large. */
    private void showGallery(JsonObject gallery, String type, int id) {
        ImageView image = requireView().findViewById(id);
        // A missing cover or poster hides its image instead of leaving an empty slot.
        image.setVisibility(gallery == null ? View.GONE : View.VISIBLE);
        if (gallery == null) return;
        String address = MovieGalleryMapper.toGallery(gallery).getImage();
        new PicassoImageLoadingService(requireContext()).loadImage(address, image);
        image.setOnClickListener(v -> ((StreamActivity) requireActivity()).setContentGallery(address, type));
    }

    private void doComment(String text) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartUtils.textPart("text", text));
        parts.add(MultipartUtils.textPart("id_episode", episode.getId()));
        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError)
                .enqueue(ApiHub.comment().commentDo(parts), env -> {
                    // The new comment shows at the top of the newest-first list.
                    sort = "new";
                    // reload here goes back to page 0 under the "new" order that was just set.
                    reload();
                }, this::showLoading, this::hideLoading);
    }

    private void doEditComment(Comment comment, String text) {
        Map<String, String> params = new HashMap<>();
        params.put("id_comment", comment.getId());
        params.put("text", text);
        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError)
                .enqueue(ApiHub.comment().commentEditDo(params), env -> {
                    // The text changes locally only after the server accepts the edit; the list is
                    // not refetched.
                    comment.setText(text);
                    adapter.notifyDataSetChanged();
                }, this::showLoading, this::hideLoading);
    }

    /**
     * Receives the trimmed, non-empty text that askText accepted.
     */
    public interface OnText {
        void send(String text);
    }

    /**
     * Opens the comment editor with first; a sent text reaches onText unless it is empty, which is
     * refused.
     */
    public static void askText(Context context, String hint, String first, OnText onText) {
        CommentEditorModal modal = new CommentEditorModal(context, R.style.BottomSheetStyle, first);
        modal.setHint(hint);
        modal.setOnDismissListener(d -> {
            // Closing the editor without sending calls nothing.
            if (!modal.isSend()) return;
            String text = modal.getText().trim();
            if (text.equalsIgnoreCase("")) {
                Toast.makeText(context, "Komentar tidak boleh kosong", Toast.LENGTH_SHORT).show();
                return;
            }
            onText.send(text);
        });
        modal.show();
    }
}
