/*
 * Runs the battle lobby screen. It loads data in a fixed chain, each step starting from the last
 * callback handed to NetCaller's enqueue: sliders, then the user's battle info, then banned info,
 * then a page of pokemon. The fields info, sliders, pokemons and page hold what those steps share,
 * and the list adapter is built from them when page 1 arrives. Buttons open modals that get the
 * loaded info and the shared WebSocketClient; when a modal reports a room, InitActivity starts
 * with that room and a mode string.
 */
package com.lorlaria.animein.module.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.adapter.LobbyAdapter;
import com.lorlaria.animein.module.game.modal.LobbyRankModal;
import com.lorlaria.animein.module.game.modal.LobbySaveModal;
import com.lorlaria.animein.module.game.modal.LobbyStreamModal;
import com.lorlaria.animein.module.game.modal.LobbyTrainingModal;
import com.lorlaria.animein.module.game.modal.LobbyVsModal;
import com.lorlaria.animein.module.game.object.Banned;
import com.lorlaria.animein.module.game.object.Info;
import com.lorlaria.animein.module.game.object.Pokemon;
import com.lorlaria.animein.module.game.object.Slot;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.PokemonMapper;
import com.lorlaria.animein.network.mapper.SliderMapper;
import com.lorlaria.animein.object.Slider;
import com.lorlaria.animein.support.RootActivity;
import com.lorlaria.animein.support.WebSocketClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LobbyActivity extends RootActivity {
    /**
     * Static, so its value outlives this activity instance. onResume reloads the lobby when it is
     * true and then clears it; onCreate resets it to false.
     */
    public static boolean battleDone;
    TextView btnSave;
    LinearLayout contentBtnBattle;
    /**
     * Set true when a pokemon page request starts and false in that request's final callback, so
     * scrolling cannot queue a second page request while one is in flight.
     */
    boolean isLoading;
    WebSocketClient socket;
    /**
     * Page 1 swaps in a new list and a new adapter; later pages append to this same list in place,
     * so the adapter built on page 1 sees them after notifyDataSetChanged.
     */
    private ArrayList<Pokemon> pokemons = new ArrayList<>();
    private ArrayList<Slider> sliders = new ArrayList<>();
    private RecyclerView rv;
    private LobbyAdapter adapter;
    /**
     * Null until a getDataInfo response with a data object arrives. The save and battle buttons
     * read it directly, and the banned step writes into it.
     */
    private Info info;
    private SwipeRefreshLayout swipeLayout;
    private TextView labelInternet;
    private TextView labelMessageInfo;
    /**
     * Number of the next page to request. Setting it to 1 before a load makes getDataPokemon
     * rebuild the list and adapter instead of appending.
     */
    private int page;

    /**
     * Swaps the battle buttons for the save button. The swap is undone only when banned info loads
     * again, which hides the save button and shows the battle buttons.
     */
    public void triggerSlotChange() {
        btnSave.setVisibility(View.VISIBLE);

        contentBtnBattle.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (battleDone) {
            // The reload starts at getDataInfo, not getDataSlider, so the slider list from the
            // last load is reused for the rebuilt adapter.
            page = 1;
            getDataInfo();
            rv.smoothScrollToPosition(0);
            // Cleared after the reload is queued, so the next resume does not reload again unless
            // the flag is set once more.
            battleDone = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lobby);
        labelMessageInfo = findViewById(R.id.labelMessageInfo);
        labelMessageInfo.setVisibility(View.GONE);
        socket = WebSocketClient.getInstance();
        final Typeface semiHemat;
        semiHemat = Typeface.createFromAsset(getAssets(),  "fonts/Carlito-Bold.ttf");
        TextView labelHeader = (TextView) findViewById(R.id.labelHeader);
        ImageView btnBack    = (ImageView) findViewById(R.id.btnBack);
        labelHeader.setTypeface(semiHemat);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fresh state before the first load: page 1, no request in flight, and no pending reload
        // from a battle.
        page = 1;
        isLoading = false;
        battleDone = false;
        labelInternet = (TextView) findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reruns the whole chain from the slider step, so the lobby ends
                // up rebuilt from page 1 with fresh sliders and info.
                page = 1;
                getDataSlider();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));
        rv = (RecyclerView)findViewById(R.id.listItem);
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        // Detail items take one column, every other type spans the full row
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                switch(adapter.getItemViewType(i)) {
                    case LobbyAdapter.VT_ID_DETAIL:
                        return 1;
                }
                return 3;
            }
        });
        rv.setLayoutManager(mLayoutManager);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the end of a full page of 30 is reached
                if(!isLoading) {
                    if(pokemons.size() % 30 == 0) {
                        if (mLayoutManager != null && mLayoutManager.findLastCompletelyVisibleItemPosition() == pokemons.size()) {
                            getDataPokemon();
                        }
                    }
                }
            }
        });
        btnSave = (TextView) findViewById(R.id.btnSave);
        TextView btnBattleRank = (TextView) findViewById(R.id.btnBattleRank);
        TextView btnBattleVs = (TextView) findViewById(R.id.btnBattleVs);
        contentBtnBattle = (LinearLayout) findViewById(R.id.contentBtnBattle);
        // Both button areas stay hidden until the banned-info step finishes, so no battle or save
        // button shows before info is loaded.
        btnSave.setVisibility(View.GONE);
        contentBtnBattle.setVisibility(View.GONE);
        btnSave.setTypeface(semiHemat);
        btnBattleRank.setTypeface(semiHemat);
        btnBattleVs.setTypeface(semiHemat);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The modal gets the three slots as last read from info. After it closes with
                // isDone true, info and the list reload from page 1 and the list scrolls back to
                // the top.
                final LobbySaveModal modal = new LobbySaveModal(LobbyActivity.this, info.getSlot1(), info.getSlot2(), info.getSlot3(), LobbyActivity.this);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(modal.isDone()) {
                            page = 1;
                            getDataInfo();
                            rv.smoothScrollToPosition(0);
                        }
                    }
                });
                modal.show();
            }
        });
        btnBattleRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coin count and the shared socket go to the modal. A dismissal with isUpdate true
                // hands its room id to InitActivity in RANK mode; any other dismissal does
                // nothing.
                final LobbyRankModal modal = new LobbyRankModal(LobbyActivity.this, info.getCoin(), LobbyActivity.this, socket);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(modal.isUpdate()) {
                            final String room = modal.getRoom();
                            Intent i = new Intent(LobbyActivity.this, InitActivity.class);
                            i.putExtra("id_room", room);
                            i.putExtra("mode", "RANK");
                            startActivity(i);
                        }
                    }
                });
                modal.show();
            }
        });
        btnBattleVs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the rank button's flow, but starts InitActivity in VS mode.
                final LobbyVsModal modal = new LobbyVsModal(LobbyActivity.this, info.getCoin(), LobbyActivity.this, socket);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(modal.isUpdate()) {
                            final String room = modal.getRoom();
                            Intent i = new Intent(LobbyActivity.this, InitActivity.class);
                            i.putExtra("id_room", room);
                            i.putExtra("mode", "VS");
                            startActivity(i);
                        }
                    }
                });
                modal.show();
            }
        });
        TextView btnBattleTraining = findViewById(R.id.btnBattleTraining);
        btnBattleTraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the rank button's flow, but starts InitActivity in TRAINING mode.
                final LobbyTrainingModal modal = new LobbyTrainingModal(LobbyActivity.this, info.getCoin(), LobbyActivity.this, socket);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(modal.isUpdate()) {
                            final String room = modal.getRoom();
                            Intent i = new Intent(LobbyActivity.this, InitActivity.class);
                            i.putExtra("id_room", room);
                            i.putExtra("mode", "TRAINING");
                            startActivity(i);
                        }
                    }
                });
                modal.show();
            }
        });
        ImageView btnStream = findViewById(R.id.btnStream);
        btnStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the battle modals, this one gets only a context, with no coin count or
                // socket. A room it reports starts InitActivity in STREAM mode.
                final LobbyStreamModal modal = new LobbyStreamModal(getContext());
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(modal.isUpdate()) {
                            final String room = modal.getRoom();
                            Intent i = new Intent(LobbyActivity.this, InitActivity.class);
                            i.putExtra("id_room", room);
                            i.putExtra("mode", "STREAM");
                            startActivity(i);
                        }
                    }
                });
                modal.show();
            }
        });
        // Starts the load chain; every other step is reached from the callback of the one before
        // it.
        getDataSlider();
    }

    /**
     * Sends an empty parameter map. Entries in the "slider" array that SliderMapper turns into
     * null are skipped. The last callback always calls getDataInfo, whether or not sliders were
     * parsed.
     */
    private void getDataSlider() {
        final HashMap<String, String> map = new HashMap<>();

        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(ApiHub.battle().sliderListBattle(map),
                (Envelope env) -> {
                    JsonObject d = EnvelopeUtils.dataObj(env.data);
                    if (d == null) return;
                    JsonArray a = JsonHelpers.arrFlexible(d, "slider");
                    ArrayList<Slider> tempArraySlider = new ArrayList<>();
                    JsonHelpers.forEachObj(a, (JsonObject o) -> {
                        Slider s = SliderMapper.toSlider(o);
                        if (s != null) tempArraySlider.add(s);
                    });
                    // Replaced as a whole list once parsing ends. The adapter reads sliders only
                    // when it is rebuilt for page 1, so a new slider list shows up only through
                    // that rebuild.
                    sliders = tempArraySlider;
                },
                this::showLoading,
                () -> getDataInfo()
        );
    }

    /**
     * Turns the response into one Info object. A missing pokemon_slot_N object leaves that slot
     * null instead of filling it with defaults.
     */
    private void getDataInfo() {
        final HashMap<String, String> map = new HashMap<>();

        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(ApiHub.battle().userBattleDataInfo(map),
                (Envelope env) -> {
                    JsonObject d = EnvelopeUtils.dataObj(env.data);
                    if (d == null) return;

                    JsonObject p1 = JsonHelpers.objFlexible(d, "pokemon_slot_1");
                    // The first Slot argument is the slot number, 1 to 3, taken from the key and
                    // not from the response.
                    Slot slot1 = p1 != null ? new Slot(1,
                            JsonHelpers.str(p1, "id", ""),
                            JsonHelpers.str(p1, "no", ""),
                            JsonHelpers.str(p1, "name", ""),
                            JsonHelpers.iFlex(p1, "battle_mode", 0),
                            JsonHelpers.iFlex(p1, "battle_lv", 0)) : null;

                    JsonObject p2 = JsonHelpers.objFlexible(d, "pokemon_slot_2");
                    Slot slot2 = p2 != null ? new Slot(2,
                            JsonHelpers.str(p2, "id", ""),
                            JsonHelpers.str(p2, "no", ""),
                            JsonHelpers.str(p2, "name", ""),
                            JsonHelpers.iFlex(p2, "battle_mode", 0),
                            JsonHelpers.iFlex(p2, "battle_lv", 0)) : null;

                    JsonObject p3 = JsonHelpers.objFlexible(d, "pokemon_slot_3");
                    Slot slot3 = p3 != null ? new Slot(3,
                            JsonHelpers.str(p3, "id", ""),
                            JsonHelpers.str(p3, "no", ""),
                            JsonHelpers.str(p3, "name", ""),
                            JsonHelpers.iFlex(p3, "battle_mode", 0),
                            JsonHelpers.iFlex(p3, "battle_lv", 0)) : null;

                    // Absent text fields fall back to an empty string, and absent counts to "0",
                    // so Info never gets a null for these values.
                    String rank = JsonHelpers.str(d, "rank", "");
                    String rank_info = JsonHelpers.str(d, "rank_info", "");
                    String win = JsonHelpers.str(d, "win", "0");
                    String lose = JsonHelpers.str(d, "lose", "0");
                    String coin = JsonHelpers.str(d, "coin", "0");
                    String ranking = JsonHelpers.str(d, "ranking", "0");

                    info = new Info(rank, win, lose, coin, rank_info, slot1, slot2, slot3, ranking);
                },
                this::showLoading,
                // Without info (a failed or empty answer) the chain stops here: the banned step and
                // the list both need it.
                () -> { if (info != null) getDataInfoBanned(); else hideLoading(); }
        );
    }

    /**
     * Adds banned pokemon and the limit message to info, then shows the battle buttons. It runs
     * only when info is non-null, so the writes into info below cannot hit null.
     */
    private void getDataInfoBanned() {
        final HashMap<String, String> map = new HashMap<>();

        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(ApiHub.battle().userBattleBannedInfoNow(map),
                (Envelope env) -> {
                    JsonObject d = EnvelopeUtils.dataObj(env.data);
                    if (d == null) return;

                    JsonObject b1 = JsonHelpers.objFlexible(d, "pokemon_banned_1");
                    Banned banned1 = b1 != null ? new Banned(1,
                            JsonHelpers.str(b1, "id", ""),
                            JsonHelpers.str(b1, "no", ""),
                            JsonHelpers.str(b1, "name", ""),
                            JsonHelpers.iFlex(b1, "votes_banned", 0)) : null;

                    JsonObject b2 = JsonHelpers.objFlexible(d, "pokemon_banned_2");
                    Banned banned2 = b2 != null ? new Banned(2,
                            JsonHelpers.str(b2, "id", ""),
                            JsonHelpers.str(b2, "no", ""),
                            JsonHelpers.str(b2, "name", ""),
                            JsonHelpers.iFlex(b2, "votes_banned", 0)) : null;

                    // The third entry comes from the votes key, not from a numbered key, yet it
                    // still gets index 3 like the numbered ones.
                    JsonObject b3 = JsonHelpers.objFlexible(d, "pokemon_banned_votes");
                    Banned banned3 = b3 != null ? new Banned(3,
                            JsonHelpers.str(b3, "id", ""),
                            JsonHelpers.str(b3, "no", ""),
                            JsonHelpers.str(b3, "name", ""),
                            JsonHelpers.iFlex(b3, "votes_banned", 0)) : null;

                    info.setBanned(banned1, banned2, banned3);
                    info.setBattle_pokemon_limit_type_message(JsonHelpers.str(d, "battle_pokemon_limit_type_message", ""));

                    // Battle buttons appear only after banned info parses. Any pending save button
                    // is hidden again, so edited slots are dropped from view.
                    contentBtnBattle.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.GONE);
                },
                this::showLoading,
                () -> getDataPokemon()
        );
    }

    /**
     * Fetches the page named by page. Page 1 collects into a new list and builds a new adapter; a
     * higher page appends to pokemons and refreshes the existing adapter.
     */
    private void getDataPokemon() {
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);

        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(ApiHub.battle().userBattlePokemonList(map),
                (Envelope env) -> {
                    JsonObject d = EnvelopeUtils.dataObj(env.data);
                    if (d == null) return;

                    JsonArray a = JsonHelpers.arrFlexible(d, "pokemon");
                    ArrayList<Pokemon> firstPage = new ArrayList<>();

                    JsonHelpers.forEachObj(a, (JsonObject o) -> {
                        Pokemon p = PokemonMapper.toPokemon(o);
                        if (p == null) return;
                        // Page is still the value that was requested here, because it only goes up
                        // after all items are parsed.
                        if (page > 1) {
                            pokemons.add(p);
                        } else {
                            firstPage.add(p);
                        }
                    });

                    // The adapter is built from the sliders and info loaded earlier in the chain.
                    // So page 1 must come after those steps, or the adapter gets stale or null
                    // values.
                    if (page == 1) {
                        pokemons = firstPage;
                        adapter = new LobbyAdapter(pokemons, sliders, info);
                        rv.setAdapter(adapter);
                    }
                    // Moves on only after a response with a data object. If that object is
                    // missing, the return above leaves page unchanged, so the next scroll asks for
                    // the same page again.
                    page++;
                    adapter.notifyDataSetChanged();
                },
                this::showLoading,
                () -> { isLoading = false; hideLoading(); }
        );
    }
}
