/*
 * Runs a chat screen that loads messages from the server into a RecyclerView, polls for newer ones
 * at an interval the server supplies, and pages in older ones when the list is scrolled to its
 * end. It also sends text, image and movie messages, edits, deletes and reports chats, and
 * suggests @usernames and #movie titles through a debounced search. The shared state is the chats
 * list, with the newest at index 0, and the isLoading flag that keeps chat loads from overlapping.
 * The first getData response that carries a refresh value starts the polling loop, and
 * onDestroyView stops it.
 */
package com.lorlaria.animein.module.chat.fragment;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.SearchMovieAdapter;
import com.lorlaria.animein.adapter.SearchUserAdapter;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.GlobalAskModal;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.modal.NewsModal;
import com.lorlaria.animein.module.auth.LoginActivity;
import com.lorlaria.animein.module.chat.adapter.ChatAdapter;
import com.lorlaria.animein.module.chat.object.Chat;
import com.lorlaria.animein.module.pro.ProActivity;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.MultipartUtils;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.ChatMapper;
import com.lorlaria.animein.network.mapper.MovieMapper;
import com.lorlaria.animein.network.mapper.UserMapper;
import com.lorlaria.animein.object.Movie;
import com.lorlaria.animein.object.User;
import com.lorlaria.animein.support.Functionez;
import com.lorlaria.animein.support.ImageSave;
import com.lorlaria.animein.support.Keyboard;
import com.lorlaria.animein.support.RootFragment;

import java.util.Objects;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ChatFragment extends RootFragment {

    /**
     * Bundle key for the layout choice that newInstance stores and onCreateView reads.
     */
    private static final String ARG_IS_BOTTOM = "is_bottom";

    public ChatFragment() {
        super(R.layout.fragment_chat);
    }

    /**
     * Builds the fragment with isBottom in its arguments, so the choice still holds when the
     * fragment is recreated from its saved arguments.
     */
    public static ChatFragment newInstance(boolean isBottom) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_BOTTOM, isBottom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the bottom layout when the isBottom argument is true, and the regular chat layout
     * when it is false or when there are no arguments. onViewCreated looks up the same view ids in
     * both cases, so both layouts must define all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean isBottom = getArguments() != null && getArguments().getBoolean(ARG_IS_BOTTOM, false);
        int layoutRes = isBottom ? R.layout.fragment_chat_bottom : R.layout.fragment_chat;
        return inflater.inflate(layoutRes, container, false);
    }

    /**
     * isLoading is set while a chat load or a send runs, so scrolling, polling and swipe do not
     * start a second getData. isPause is set between onPause and onResume so the poll loop skips
     * its work.
     */
    boolean isLoading, isPause;
    /**
     * Latest news text from the server. An empty value hides the news button and shows the padding
     * view in its place.
     */
    String news;

    private RecyclerView rv;
    private LinearLayout header;

    ListView lv, lvMovie;
    ChatAdapter.ActionChat actionChat;
    LinearLayout btnNewGo;
    ImageView btnNews;
    LinearLayout paddingNews;

    TextView lbNewCount;


    /**
     * Messages shown in the list, with the newest at index 0. getData inserts new items at the
     * front and getDataOld appends older ones at the end.
     */
    private ArrayList<Chat> chats    = new ArrayList<Chat>();
    private ChatAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Debounce timer for the message field. Each keystroke cancels the previous one and schedules
     * a new one.
     */
    private Timer timer;
    private Handler handler    = new Handler();
    /**
     * How long to wait after the last keystroke before the @ and # searches run.
     */
    private final long DELAY   = 500; // Milliseconds
    private TextView labelInternet;
    private TextView labelNotifEdit;
    EditText edMessage;
    GridLayoutManager mLayoutManager;
    /**
     * refreshHandler and refreshRunnable drive the polling loop. refreshInterval stays 0 until the
     * server sends a positive refresh value, and getData uses that 0 to decide whether to start
     * the loop.
     */
    private Handler refreshHandler;
    private Runnable refreshRunnable;
    private int refreshInterval = 0;
    /**
     * Count of messages that arrived while the user was scrolled away from the top. It is shown on
     * btnNewGo and reset when the top becomes visible.
     */
    int newCtr = 0;

    /* image section */
    RelativeLayout contentImageSend;
    private ImageView btnAddImage, imageSend;
    private ActivityResultLauncher<CropImageContractOptions> cropImage;
    /**
     * Path of the cropped image waiting to be sent, or "" when none is selected. doChat reads it
     * as a file path.
     */
    String gambar;

    /**
     * users and movies back the suggestion lists. The search callbacks swap in new lists and
     * adapters, so these fields always point at the list the current adapter shows.
     */
    public ArrayList<User> users = new ArrayList<User>();
    SearchUserAdapter adapterUser;
    public ArrayList<Movie> movies = new ArrayList<Movie>();
    SearchMovieAdapter adapterMovie;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Resets both flags, because a recreated view would otherwise keep a true value left from
        // an earlier load or pause.
        isLoading = false;
        isPause = false;

        /** section view */
        header = (LinearLayout) view.findViewById(R.id.header);

        Typeface hankenLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hanken-Light.ttf");

        edMessage = (EditText) view.findViewById(R.id.edMessage);
        edMessage.setTypeface(hankenLight);

        labelInternet = (TextView) view.findViewById(R.id.labelInternet);
        labelNotifEdit = (TextView) view.findViewById(R.id.labelNotifEdit);
        labelInternet.setVisibility(View.GONE);
        labelNotifEdit.setVisibility(View.GONE);

        /* action when swipe to this page */
        swipeLayout = view.findViewById(R.id.swipe_container);
        // Pull-to-refresh hides the connection label and loads newer messages, unless a load is
        // already running.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                labelInternet.setVisibility(View.GONE);
                if(!isLoading){
                    getData();
                }
            }
        });
        swipeLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.main));


        /** button send and text field */
        ImageView btnSend = (ImageView) view.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A USER_ID of 0 means no session. A login prompt is shown instead, and the login
                // screen opens only if the user confirms.
                if(SessionManager.getInt(getContext(), "USER_ID") == 0){
                    LoginModal loginModal = new LoginModal(getContext());
                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(loginModal.isOk()){
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    loginModal.show();
                } else{
                    // Edit mode is active when the adapter holds a chat being edited. That chat is
                    // updated instead of a new one being sent, and the image and edit panels go
                    // back to their normal state.
                    if(adapter.getEdit() != null){
                        doEditChat(edMessage.getText().toString(), adapter.getEdit().getId());
                        labelNotifEdit.setVisibility(View.GONE);
                        contentImageSend.setVisibility(View.GONE);
                        btnAddImage.setVisibility(View.VISIBLE);
                        imageSend.setVisibility(View.VISIBLE);
                    } else {
                        String idReplay = "0";
                        if(adapter.getReplay() != null){
                            // The reply id is sent only while the text still contains both "@" and
                            // ":". If the user erased the reply prefix, the message goes out as a
                            // normal chat with reply id "0".
                            if(edMessage.getText().toString().contains("@") && edMessage.getText().toString().contains(":")){
                                idReplay = adapter.getReplay().getId();
                            }
                        }
                        // gambar is "" when no image was picked, so a null file is passed and
                        // doChat sends no image part.
                        if(gambar.equalsIgnoreCase("")){
                            doChat(edMessage.getText().toString(), idReplay, null, null);
                        }else{
                            doChat(edMessage.getText().toString(), idReplay, null, gambar);
                        }
                    }
                }
                Keyboard.close(getActivity());
            }
        });

        edMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed here
            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {

                // Grows the header to header_max once the text wraps past one line, and shrinks it
                // back at zero or one line.
                int lineCount = edMessage.getLineCount();

                if(lineCount == 1 || lineCount == 0){
                    header.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.header);
                    header.requestLayout();
                } else {
                    header.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.header_max);
                    header.requestLayout();
                }

                // Debounce step: each change cancels the pending search and schedules a new one.
                // For example, typing "@ali" quickly fires only one search, 500 ms after the last
                // key.
                if (timer != null) {
                    timer.cancel();
                }

                timer = new Timer();

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own background thread, so the search is
                        // posted through handler to touch the adapters on the thread that created
                        // the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String userinput = text.toString().trim();
                                // The user search takes only the last space-separated word. For
                                // "hi @ali" that word is "@ali", which starts with "@" and is
                                // longer than one character, so searchUsername gets "ali". A
                                // trailing space, "@" alone, or no "@" clears the suggestions.
                                String[] usernameBreak = userinput.split(" ");
                                String lastUsername = usernameBreak[usernameBreak.length - 1];
                                if(!lastUsername.isEmpty() && lastUsername.startsWith("@") && lastUsername.length() > 1 && !text.toString().endsWith(" ")){
                                    String myInput = lastUsername.substring(1);
                                    searchUsername(myInput);
                                }else {
                                    users.clear();
                                    adapterUser.notifyDataSetChanged();
                                }
                                // The movie search uses the text after the first "#". For "watch
                                // #Naruto ep" the split gives ["watch ", "Naruto ep"], so
                                // searchMovie gets "Naruto ep". For "abc#", split drops the
                                // trailing empty part, the length is 1, and the list is cleared.
                                String[] movieBreak = userinput.split("#");
                                if(!userinput.contains("#") || movieBreak.length <= 1){
                                    movies.clear();
                                    adapterMovie.notifyDataSetChanged();
                                } else {
                                    searchMovie(movieBreak[1]);
                                }
                            }
                        });
                    }
                }, DELAY);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // No action needed here
            }
        });

        news = "";
        btnNews = (ImageView) view.findViewById(R.id.btnNews);
        paddingNews = (LinearLayout) view.findViewById(R.id.paddingNews);
        btnNews.setVisibility(View.GONE);
        // Shows the latest news text that getData or getDataOld stored in the news field.
        btnNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsModal newsModal = new NewsModal(getContext(), news);
                newsModal.show();
            }
        });

        /**
         * disini semua recyclerview untuk list chat berada
         * */
        rv = (RecyclerView) view.findViewById(R.id.listItem);

        // event ketika menu action di tekan
        actionChat = new ChatAdapter.ActionChat() {
            // Callbacks the adapter calls from a message's action menu. They route reporting,
            // deleting and jumping to a replied message back to this fragment.
            @Override
            public void doReport(Chat chat) {
                doReportChat(chat);
            }

            @Override
            public void doDeleteChat(String id) {
                deleteChat(id);
            }

            @Override
            public void doShowReplay(Chat chat){
                doShowReplayChat(chat);
            }
        };

        // initiate image section
        contentImageSend = (RelativeLayout) view.findViewById(R.id.contentImageSend);
        // The image preview panel stays hidden until a crop succeeds or the adapter shows it.
        contentImageSend.setVisibility(View.GONE);
        btnAddImage = (ImageView) view.findViewById(R.id.btnAddImage);
        imageSend = (ImageView) view.findViewById(R.id.imageSend);
        ImageView btnCancelImage = (ImageView) view.findViewById(R.id.btnCancelImage);
        // Cancel resets both the image selection and edit mode. It clears the adapter's edit
        // target, hides the panels, empties the text and forgets the image path.
        btnCancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setEdit(null);
                contentImageSend.setVisibility(View.GONE);
                labelNotifEdit.setVisibility(View.GONE);
                btnAddImage.setVisibility(View.VISIBLE);
                imageSend.setVisibility(View.VISIBLE);
                edMessage.setText("");
                gambar = "";
            }
        });

        // adapter akan melakukan inisialisasi nilai pada list chat
        adapter = new ChatAdapter(chats, edMessage, actionChat, contentImageSend, labelNotifEdit, btnAddImage, imageSend, labelInternet);
        // rv akan menjalankan adapter
        rv.setAdapter(adapter);
        // layoutmanager akan menyimpan posisi terakhir yang ada di list item
        mLayoutManager = new GridLayoutManager(getContext(), 1);
        // A one-column GridLayoutManager lays the chats out as a plain vertical list. Its visible
        // positions drive paging and the new-message button.
        rv.setLayoutManager(mLayoutManager);
        // event ketika recyclerview di scroll
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // While no load runs, reaching the last fully visible item fetches older messages.
            // Seeing position 0 resets the unread counter and hides the jump button.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(!isLoading){
                    // event ketika di scroll di posisi terakhir list item
                    if(mLayoutManager != null && mLayoutManager.findLastCompletelyVisibleItemPosition() == chats.size()-1){
                        getDataOld();
                    }

                    // event ketika memgampil di bagian atas hapus counting baru dan sebunyikan button
                    if(mLayoutManager != null && mLayoutManager.findFirstVisibleItemPosition() == 0){
                        newCtr = 0;
                        btnNewGo.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Starts with no image. The send handler compares gambar with "", so it must not be null
        // when send is first tapped.
        gambar = "";
        // The crop launcher must be registered here during view setup, before any click can launch
        // it.
        cropImage = registerForActivityResult(new CropImageContract(), new ActivityResultCallback<CropImageView.CropResult>() {
            @Override
            public void onActivityResult(CropImageView.CropResult result) {
                if(result.isSuccessful()){
                    try {
                        ContentResolver resolver = getActivity().getContentResolver();
                        Uri uri = result.getUriContent();
                        // Decodes the cropped content uri into a bitmap only for the preview. The
                        // file path that is actually sent comes from ImageSave.
                        Bitmap selectedImage = MediaStore.Images.Media.getBitmap(resolver, uri);
                        if(selectedImage != null){
                            imageSend.setImageBitmap(selectedImage);
                            contentImageSend.setVisibility(View.VISIBLE);
                            gambar = ImageSave.getUriFilePath(getContext(), uri);
                        }else {
                            Toast.makeText(getContext(), "Gagal load gambar hubungi tim pengembang (Error Code 1)", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        Log.e("MediaStore Error:", e.getMessage());
                        Toast.makeText(getContext(), "Gagal load gambar hubungi tim pengembang (Error Code 2)", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    // A failed or cancelled crop only logs and leaves the current selection as it
                    // is.
                    Log.e("Camera Error:", result.getError().getMessage());
                }
            }
        });


        btnAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image sending is allowed for a PRO_ID session or a RANK_ID from 1 to 10
                // inclusive. For example, rank 11 without pro gets the upgrade prompt, which opens
                // ProActivity if the user confirms.
                if(Functionez.checkLogin(getContext())){
                    if ((SessionManager.getBool(getContext(), "PRO_ID") ||
                            (SessionManager.getInt(getContext(), "RANK_ID") >= 1 && SessionManager.getInt(getContext(), "RANK_ID") <= 10))) {
                        CropImageOptions cropOptions = new CropImageOptions();
                        cropOptions.imageSourceIncludeCamera = false;
                        // No source uri is given and the camera is excluded from the crop options,
                        // so the image has to come from the other sources the cropper offers.
                        CropImageContractOptions cropImageOptions = new CropImageContractOptions(null, cropOptions);
                        cropImage.launch(cropImageOptions);
                    } else {
                        GlobalAskModal askModal = new GlobalAskModal(getContext(), R.string.chat_image_warning, R.drawable.cs_pro);
                        askModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if(askModal.isOk()){
                                    Intent intent = new Intent(getContext(), ProActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                        askModal.show();
                    }
                }
            }
        });

        /**
         * handler ketika recal data ke server dengan tenggang waktu tertentu dan di jalankan runnable
         */
        refreshHandler = new Handler();
        refreshRunnable = new Runnable() {
            // Each run reschedules itself with refreshInterval even when it skips loading. A pause
            // or a running load delays a poll by one interval without stopping the loop.
            @Override
            public void run() {
                // Jalankan kode untuk memuat data dari server
                if(!isLoading && !isPause){
                    getData();
                }
                // Schedule runnable lagi untuk menjalankan kode ini lagi setelah interval waktu tertentu
                refreshHandler.postDelayed(this, refreshInterval);
            }
        };

        lbNewCount = (TextView) view.findViewById(R.id.lbNewCounting);
        btnNewGo = (LinearLayout) view.findViewById(R.id.btnNewGo);
        btnNewGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the newest message at index 0 and clears the unread badge.
                rv.smoothScrollToPosition(0);
                newCtr = 0;
                btnNewGo.setVisibility(View.GONE);
            }
        });
        btnNewGo.setVisibility(View.GONE);

        lv = (ListView) view.findViewById(R.id.lvUser);

        adapterUser = new SearchUserAdapter(getContext(), users);
        lv.setAdapter(adapterUser);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // Replaces the partly typed @word with the chosen username. For "hello @al" and
                // user "ali", the text becomes "hello @ali " with the cursor at the end, and the
                // trailing space stops the watcher from searching again.
                String username = users.get(pos).getUsername();
                String text = edMessage.getText().toString().trim();
                String[] usernameBreak = text.split(" ");
                String lastUsername = usernameBreak[usernameBreak.length - 1];
                if(!lastUsername.isEmpty() && lastUsername.startsWith("@")){
                    text = text.substring(0, text.length() - lastUsername.length());
                }

                edMessage.setText(text + "@" + username + " ");
                edMessage.setSelection(edMessage.getText().length());
            }
        });

        lvMovie = (ListView) view.findViewById(R.id.lvMovie);

        adapterMovie = new SearchMovieAdapter(getContext(), movies);
        lvMovie.setAdapter(adapterMovie);
        lvMovie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // Picking a movie sends it at once as "#Title" with its movie id. The same
                // reply-marker rule as the send button applies.
                String idReplay = "0";
                if(adapter.getReplay() != null){
                    if(edMessage.getText().toString().contains("@") && edMessage.getText().toString().contains(":")){
                        idReplay = adapter.getReplay().getId();
                    }
                }
                doChat("#" + movies.get(pos).getTitle(), idReplay, movies.get(pos).getId(), null);
                edMessage.setText("");

                // Empties the movie suggestions after the send is queued, so the list closes.
                movies.clear();
                adapterMovie.notifyDataSetChanged();

                Keyboard.hideKeyboardFrom(getContext(), edMessage);
            }
        });

        // First load for this view. The list is empty, so getData fills it from the top and can
        // start polling.
        if(!isLoading){
            getData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Polls continue to be scheduled while paused, but the runnable skips getData until
        // onResume clears this flag.
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        isPause = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the polling loop so getData is no longer posted once the view is gone; the next
        // view starts it again from its first response.
        refreshHandler.removeCallbacks(refreshRunnable); // Hentikan pemanggilan runnable ketika view dihancurkan
        // Resetting to 0 lets the next view's first getData start the polling loop again.
        refreshInterval = 0;
        if (timer != null) {
            timer.cancel();
        }
        // Drops any debounced search already posted, so it cannot run against views that are gone.
        handler.removeCallbacksAndMessages(null);
    }

    /*
     * event ketikan memuat halaman baru
     * */
    private void getData(){

        // cek ini list yang di mulai dari nol
        boolean isNew = chats.isEmpty();
        // Marks the load as running at once, so scroll and swipe events that arrive before the
        // request starts do not queue another getData.
        isLoading = true;

        Map<String, String> params = new HashMap<>();

        NetCaller caller;
        // With messages already shown, only chats newer than the top item are asked for through
        // highest_id. Polls like this pass no error renderer, so a failed poll does not call
        // renderAppError. The first load does report errors.
        if (!isNew) {
            params.put("highest_id", chats.get(0).getId());
            caller = NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), null);
        } else {
            caller = NetCaller.forFragment(requireContext(), getViewLifecycleOwner(),
                    (ctx, error) -> renderAppError(ctx, error));
        }

        caller.enqueue(ApiHub.chat().chatData(params), envelope -> {
            JsonObject data = EnvelopeUtils.dataObj(envelope.data);
            // A response without a data object changes nothing, including the news state and
            // polling.
            if (data == null) return;

            ArrayList<Chat> tChats = new ArrayList<>();
            ArrayList<Chat> tChatUp = new ArrayList<>();
            int countAdd = 0;

            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "chat"),
                    o -> tChats.add(ChatMapper.toChat(o)));
            // chat_update carries existing chats that were changed. They are merged by id further
            // down, and only for non-initial loads.
            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "chat_update"),
                    o -> tChatUp.add(ChatMapper.toChat(o)));

            countAdd = tChats.size();

            JsonObject newsObj = JsonHelpers.objFlexible(data, "news");
            // The news field may be an object with a value field or a plain string, and both forms
            // are accepted.
            news = (newsObj != null) ? JsonHelpers.str(newsObj, "value", "") : JsonHelpers.str(data, "news", "");

            // Polling interval in milliseconds, since it goes straight to postDelayed. A value of
            // 0 or less never starts the loop.
            int refresh = JsonHelpers.iFlex(data, "refresh", 0);

            if (isNew) {
                // On the first load, items are appended in the order the server sends them.
                for (int i = 0; i < tChats.size(); i++) {
                    chats.add(tChats.get(i));
                    adapter.notifyItemInserted(chats.size() - 1);
                }
            } else {
                // Each new item is inserted at index 0 in turn, so a batch [a, b, c] ends up as
                // [c, b, a, ...older].
                for (int i = 0; i < tChats.size(); i++) {
                    chats.add(0, tChats.get(i));
                    adapter.notifyItemInserted(0);
                }

                if (!tChatUp.isEmpty()) {
                    for (int i = 0; i < tChatUp.size(); i++) {
                        for (int j = 0; j < chats.size(); j++) {
                            // Matches by id and replaces only when timeUpdated differs, ignoring
                            // case, to avoid needless redraws. The break stops at the first match.
                            if (Objects.equals(chats.get(j).getId(), tChatUp.get(i).getId())) {
                                if (!chats.get(j).getTimeUpdated().equalsIgnoreCase(tChatUp.get(i).getTimeUpdated())) {
                                    chats.set(j, tChatUp.get(i));
                                    adapter.notifyItemChanged(j);
                                }
                                break;
                            }
                        }
                    }
                }

                if (countAdd > 0) {
                    // If the user is at or near the top (first visible position 0 or 1), the list
                    // follows new messages. Otherwise the badge adds up: two polls bringing 3 and
                    // then 2 messages while scrolled at position 20 show 5.
                    if (mLayoutManager.findFirstVisibleItemPosition() <= 1) {
                        rv.smoothScrollToPosition(0);
                        newCtr = 0;
                        btnNewGo.setVisibility(View.GONE);
                    } else {
                        newCtr += countAdd;
                        lbNewCount.setText(String.valueOf(newCtr));
                        btnNewGo.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (news == null || news.equalsIgnoreCase("")) {
                btnNews.setVisibility(View.GONE);
                paddingNews.setVisibility(View.VISIBLE);
            } else {
                btnNews.setVisibility(View.VISIBLE);
                paddingNews.setVisibility(View.GONE);
            }

            // Only the first response with a positive refresh starts the loop. After that
            // refreshInterval is non-zero, so later responses do not post a second runnable.
            if (refreshInterval == 0 && refresh > 0) {
                refreshInterval = refresh;
                refreshHandler.postDelayed(refreshRunnable, refresh);
            }
        }, () -> {
            // These callbacks show the spinner only when the list is empty, via showLoadingNew,
            // and then clear the loading flag.
            isLoading = true;
            showLoadingNew();
        }, () -> {
            isLoading = false;
            hideLoading();
        });
    }

    /**
     * Loads the page older than the last shown message through lowest_id and appends it at the
     * end. With an empty list no lowest_id is sent. It also refreshes the news state, treating the
     * string "null" from the plain field as no news.
     */
    private void getDataOld(){

        Map<String, String> params = new HashMap<>();
        if(!chats.isEmpty()){
            params.put("lowest_id", chats.get(chats.size()-1).getId());
        }

        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), (ctx, error) -> renderAppError(ctx, error))
                .enqueue(ApiHub.chat().chatData(params), envelope -> {
                    JsonObject data = EnvelopeUtils.dataObj(envelope.data);
                    if (data == null) return;

                    ArrayList<Chat> tChats = new ArrayList<>();

                    JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "chat"),
                            o -> tChats.add(ChatMapper.toChat(o)));

                    JsonObject newsObj = JsonHelpers.objFlexible(data, "news");
                    if (newsObj != null) {
                        this.news = JsonHelpers.str(newsObj, "value", "");
                    } else {
                        this.news = JsonHelpers.str(data, "news", "");
                        if ("null".equalsIgnoreCase(this.news)) this.news = "";
                    }

                    for (int i = 0; i < tChats.size(); i++) {
                        chats.add(tChats.get(i));
                        adapter.notifyItemInserted(chats.size() - 1);
                    }

                    if (news == null || news.equalsIgnoreCase("")) {
                        btnNews.setVisibility(View.GONE);
                        paddingNews.setVisibility(View.VISIBLE);
                    } else {
                        btnNews.setVisibility(View.VISIBLE);
                        paddingNews.setVisibility(View.GONE);
                    }
                }, () -> {
                    isLoading = true;
                    showLoading();
                }, () -> {
                    isLoading = false;
                    hideLoading();
                });
    }

    /**
     * Polls on a non-empty list run without a visible spinner, because only an empty list turns on
     * the refresh indicator.
     */
    public void showLoadingNew(){
        // jika list saat ini kosong maka menjalankan swipe refresh layout
        // sebaliknya berikan visible gone pada label internet
        if(chats.isEmpty()){
            swipeLayout.setRefreshing(true);
            labelInternet.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the swipe spinner and clears isLoading, so any caller of hideLoading also re-enables
     * loads.
     */
    @Override
    public void hideLoading(){
        swipeLayout.setRefreshing(false);
        isLoading = false;
    }

    /**
     * Sends a message as multipart form data: text always, plus id_chat_replay, id_movie and an
     * image file when each is non-empty. Because the callers pass "0" when there is no reply,
     * id_chat_replay is always included for them.
     */
    private void doChat(String text, String idReplay, String idMovie, String file){

        List<MultipartBody.Part> parts = new ArrayList<>();

        // field teks (text/plain)
        parts.add(MultipartUtils.textPart("text", text));

        // field replay jika ada
        if (idReplay != null && !idReplay.isEmpty()) {
            parts.add(MultipartUtils.textPart("id_chat_replay", idReplay));
        }

        // field movie jika ada
        if (idMovie != null && !idMovie.isEmpty()) {
            parts.add(MultipartUtils.textPart("id_movie", idMovie));
        }

        // field file/image jika ada (pakai path file)
        if (file != null && !file.isEmpty()) {
            File f = new File(file);
            if (f.exists() && f.isFile()) {
                // The file goes as application/octet-stream under its own name. A path that does
                // not exist or is not a regular file is skipped, and the message goes without an
                // image.
                RequestBody rb = RequestBody.create(
                        MediaType.parse("application/octet-stream"), f);
                parts.add(MultipartBody.Part.createFormData("image", f.getName(), rb));
            }
        }

        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(),
                        (ctx, error) -> renderAppError(ctx, error))
                .enqueue(ApiHub.chat().chatDo(parts),
                        env -> {
                            // On success, newer messages are pulled in so the sent one appears.
                            // Reply state and text are cleared, and the image selection is reset
                            // only if an image was part of this send.
                            if(!isLoading){
                                getData();
                            }
                            adapter.setReplay(null);
                            edMessage.setText("");
                            if(file != null && !file.isEmpty()){
                                gambar = "";
                                contentImageSend.setVisibility(View.GONE);
                            }
                            rv.scrollToPosition(0);
                        },
                        () -> { isLoading = true; showLoading(); },
                        () -> { isLoading = false; hideLoading(); }
                );
    }

    /**
     * Sends the new text for an existing chat id. On success it redraws that row and refreshes
     * through getData, which brings changed chats in its chat_update list, then leaves edit mode.
     */
    private void doEditChat(String text, String idChat){
        Map<String, String> params = new HashMap<>();
        params.put("text", text);
        params.put("id_chat", idChat);

        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), (ctx, error) -> renderAppError(ctx, error))
                .enqueue(ApiHub.chat().chatEditDo(params), env -> {
                    if (!isLoading) getData();
                    for (int i = 0; i < chats.size(); i++) {
                        if (chats.get(i).getId().equalsIgnoreCase(idChat)) {
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    edMessage.setText("");
                    adapter.setEdit(null);
                }, () -> { isLoading = true; showLoading(); },
                () -> { isLoading = false; hideLoading(); });
    }

    /**
     * Deletes a chat on the server. On success it removes the first row with a matching id,
     * ignoring case, and clears the adapter's pending delete.
     */
    private void deleteChat(String idChat){
        Map<String, String> params = new HashMap<>();
        params.put("id_chat", idChat);

        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), (ctx, error) -> renderAppError(ctx, error))
                .enqueue(ApiHub.chat().chatDelete(params), env -> {
                    if (!isLoading) getData();
                    for (int i = 0; i < chats.size(); i++) {
                        if (chats.get(i).getId().equalsIgnoreCase(idChat)) {
                            chats.remove(i);
                            adapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                    adapter.setDelete(null);
                }, () -> { isLoading = true; showLoading(); },
                () -> { isLoading = false; hideLoading(); });
    }

    private void searchUsername(String text){
        getDataUser(text);
    }

    private void searchMovie(String text){
        getDataMovie(text);
    }

    /**
     * Fetches users matching the typed name. The reply replaces both the users list and its
     * adapter, so the list click handler reads the same list the view shows.
     */
    private void getDataUser(String text){
        Map<String, String> params = new HashMap<>();
        params.put("username", text);

        // While a chat load is running, errors are only shown through showError, and the finish
        // callback leaves the spinner to that load.
        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(),
                        (ctx, error) -> {
                            // A chat load still running keeps its loading state and spinner.
                            if (isLoading) showError(error != null ? error.message : null);
                            else renderAppError(ctx, error);
                        })
                .enqueue(ApiHub.user().userFind(params),
                        env -> {
                            JsonObject data = EnvelopeUtils.dataObj(env.data);
                            if (data == null) return;

                            ArrayList<User> tusers = new ArrayList<>();
                            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "user"),
                                    o -> tusers.add(UserMapper.toUserLite(o)));

                            users = tusers;
                            adapterUser = new SearchUserAdapter(getContext(), users);
                            lv.setAdapter(adapterUser);
                            adapterUser.notifyDataSetChanged();
                        },
                        () -> showLoading(),
                        () -> { if (!isLoading) hideLoading(); });
    }

    /**
     * Fetches movies by title and swaps in a fresh list and adapter, with the same loading and
     * error handling as getDataUser.
     */
    private void getDataMovie(String text){
        Map<String, String> params = new HashMap<>();
        params.put("title", text);

        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(),
                        (ctx, error) -> {
                            // A chat load still running keeps its loading state and spinner.
                            if (isLoading) showError(error != null ? error.message : null);
                            else renderAppError(ctx, error);
                        })
                .enqueue(ApiHub.movie().movieFind(params),
                        env -> {
                            JsonObject data = EnvelopeUtils.dataObj(env.data);
                            if (data == null) return;

                            ArrayList<Movie> tmovies = new ArrayList<>();
                            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "movie"),
                                    o -> tmovies.add(MovieMapper.toMovie(o)));

                            movies = tmovies;
                            adapterMovie = new SearchMovieAdapter(getContext(), movies);
                            lvMovie.setAdapter(adapterMovie);
                            adapterMovie.notifyDataSetChanged();
                        },
                        () -> showLoading(),
                        () -> { if (!isLoading) hideLoading(); });
    }

    /**
     * Sends the report with no callbacks and removes the chat from the list right away, without
     * waiting for the server's answer.
     */
    private void doReportChat(Chat chat){
        Map<String, String> params = new HashMap<>();
        params.put("id_chat", chat.getId());

        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), (ctx, error) -> renderAppError(ctx, error))
                .enqueue(ApiHub.chat().chatReport(params), null, null, null);
        chats.remove(chat);
        adapter.notifyDataSetChanged();
    }

    /**
     * Scrolls to the message this chat replies to, if that message is loaded. If it is not in the
     * list yet, nothing happens.
     */
    private void doShowReplayChat(Chat chat){
        String id = chat.getId_chat_replay();
        int position = adapter.positionOfId(id);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // Temporarily play highlight animation
        adapter.highlightForId(id, 1000L);

        rv.smoothScrollToPosition(position);
    }

}
