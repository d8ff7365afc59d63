/*
 * Loads a battle room's assets, then opens BattleActivity. The shared WebSocket client asks for
 * the room's players, and initDataPokemon splits them into player and enemy lists of up to three
 * pokémon each. manageDownload, manageDownloadEnemy, downloadFile and nextDownload then fetch each
 * pokémon's animations one at a time, using the local cache when it has them. Every step goes
 * through setProgressLoading, which also reports progress over the socket, while the enemy's
 * progress arrives through onLoading. The battle starts on the server's onLoadingDone, or in
 * STREAM mode as soon as local progress hits 100, and each resume rechecks the room status over
 * HTTP.
 */
package com.lorlaria.animein.module.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.game.object.PokemonBattle;
import com.lorlaria.animein.module.game.object.PokemonBattleEnemy;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.resource.tool.DownloadImage;
import com.lorlaria.animein.support.RootActivity;
import com.lorlaria.animein.support.WebSocketAdapter;
import com.lorlaria.animein.support.WebSocketClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class InitActivity extends RootActivity {

    /**
     * Caps each side's list, and extra pokémon in the payload are dropped. The 10% per pokémon
     * progress steps below assume this limit of three.
     */
    private static final int MAX_POKEMON_SLOTS = 3;

    TextView labelLoading, labelPercentage;
    TextView labelPercentageEnemy ;
    RoundCornerProgressBar pgLoading , pgLoadingEnemy;

    /**
     * Shared singleton client; onCreate installs this activity's game event listener on it.
     */
    WebSocketClient socket;

    String user_id, user_name,enemy_name, user_pro, user_rank, id_room, enemy_pro, enemy_rank, enemy_id;
    String mode;

    /**
     * Filled by initDataPokemon and passed by reference to BattleActivity's static fields once
     * loading ends.
     */
    ArrayList<PokemonBattle> playerPokemonBattle = new ArrayList<>();
    ArrayList<PokemonBattle> enemyPokemonBattle  = new ArrayList<>();


    /**
     * Cursor of the sequential download chain: the current player pokémon, the current enemy
     * pokémon, and the animation slot within the current one. Slot 0 is handled as the attack GIF
     * and later slots as bitmaps.
     */
    int ctrPlayerPokemon, ctrEnemyPokemon, ctrDownloadMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DownloadImage.init(getApplicationContext());

        labelLoading = (TextView) findViewById(R.id.labelLoading);
        labelPercentage = (TextView) findViewById(R.id.labelPercentage);
        labelPercentageEnemy = (TextView) findViewById(R.id.labelPercentageEnemy);
        pgLoading = (RoundCornerProgressBar) findViewById(R.id.pgLoading);
        pgLoadingEnemy = (RoundCornerProgressBar) findViewById(R.id.pgLoadingEnemy);
        LinearLayout contentLoadingEnemy = (LinearLayout) findViewById(R.id.contentLoadingEnemy);
        Intent intent  = getIntent();

        // Get data from intent extras
        id_room = intent.getStringExtra("id_room");
        mode = intent.getStringExtra("mode");

        // mode is dereferenced here and in later methods without a null check, so the caller must
        // always supply the "mode" extra.
        if(mode.equalsIgnoreCase("STREAM"))
        {
            pgLoadingEnemy.setVisibility(View.GONE);
            contentLoadingEnemy.setVisibility(View.GONE);
        }

        socket = WebSocketClient.getInstance();

        // Each handler does its work inside runOnUiThread, so view updates and the download chain
        // start on the UI thread.
        socket.setGameEventListener(new WebSocketAdapter() {
            @Override
            public void getLoadingAssets(JSONObject response) {
                runOnUiThread(() -> {
                    initDataPokemon(response);
                });
            }

            @Override
            public void onLoading(JSONArray response) {
                runOnUiThread(() -> {
                    setProgressLoadingEnemy(response);
                });
            }

            @Override
            public void onLoadingDone() {
                runOnUiThread(() -> {

                    // The lists go through static fields rather than the intent, so they must be
                    // assigned before startActivity.
                    BattleActivity.pokemonBattles = playerPokemonBattle;
                    BattleActivity.pokemonsEnemy  = enemyPokemonBattle;

                    Intent intent =  getMyIntent();

                    startActivity(intent);
                    finish();
                });
            }
        });

        // The reply comes back through getLoadingAssets above, which is why the listener is
        // installed first.
        socket.getLoadingAssets(id_room);

        // Shows an empty bar and, outside STREAM mode, reports 0% to the server straight away.
        setProgressLoading(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so returning here after the battle has ended
        // closes the screen.
        getRoomInfo();
    }

    /**
     * Method untuk load data Pokemon dari JSONObject
     */
    public void initDataPokemon(JSONObject response)
    {
        try
        {
            // Own id as a string, so it can be compared with the response keys, which are player
            // ids.
            String id_player = SessionManager.getInt(getContext(), "USER_ID")+"";

            // Restarts the chain at the first player pokémon and slot 0.
            ctrPlayerPokemon   = 0;
            ctrEnemyPokemon    = 0;
            ctrDownloadMode    = 0;

            //  Iterasi setiap player
            int ctr = 0;

            Iterator<String> keys = response.keys();

            // Each key is a player id mapping to name, pro, rank, an optional is_bot and a pokemon
            // array. In STREAM mode the first key becomes the own side: with keys A then B, A
            // fills the player list and user_* fields, and B fills the enemy side. Any key other
            // than the own id counts as enemy, so with several other players their pokémon share
            // one list and enemy_* keeps the last one's details.
            while (keys.hasNext()) {
                String key_id_player = keys.next();

                // Pada mode STREAM, player pertama dianggap sebagai player sendiri
                if(mode.equalsIgnoreCase("STREAM") && ctr == 0)
                    id_player = key_id_player;


                JSONObject jsonObjectPlayer = response.getJSONObject(key_id_player);
                //  Ambil array pokemon dari player
                JSONArray pokemonArray = jsonObjectPlayer.getJSONArray("pokemon");

                //  tentukan apakah player sendiri atau lawan
                boolean isPlayer = key_id_player.equals(id_player);


                //  Iterasi setiap pokemon
                for (int i = 0; i < pokemonArray.length(); i++) {
                    // A missing field throws JSONException, which abandons the whole parse for
                    // showMessageServer before any download starts.
                    JSONObject jsonObject = pokemonArray.getJSONObject(i);


                    //  Cek apakah Pokemon ini milik player atau lawan
                    if (isPlayer) {
                        //  Cek batas maksimal pokemon player (max 3)
                        if (playerPokemonBattle.size() < MAX_POKEMON_SLOTS) {
                            playerPokemonBattle.add(new PokemonBattle(
                                    jsonObject.getString("id"),
                                    jsonObject.getString("no"),
                                    jsonObject.getString("name"),
                                    jsonObject.getJSONObject("anim").getString("atk"),
                                    jsonObject.getJSONObject("anim").getString("ava"),
                                    jsonObject.getJSONObject("anim").getString("bck"),
                                    jsonObject.getJSONObject("anim").getString("fnt"),
                                    jsonObject.getJSONObject("anim").getString("wlk"),
                                    jsonObject.getInt("lv"),
                                    jsonObject.getInt("exp"),
                                    jsonObject.getInt("exp_max"),
                                    jsonObject.getInt("upgrade")
                            ));
                        }
                    } else {
                        //  Cek batas maksimal pokemon enemy (max 3)
                        if (enemyPokemonBattle.size() < MAX_POKEMON_SLOTS) {
                            // Enemy entries use the PokemonBattleEnemy subtype but are stored in
                            // the same PokemonBattle list type.
                            enemyPokemonBattle.add(new PokemonBattleEnemy(
                                    jsonObject.getString("id"),
                                    jsonObject.getString("no"),
                                    jsonObject.getString("name"),
                                    jsonObject.getJSONObject("anim").getString("atk"),
                                    jsonObject.getJSONObject("anim").getString("ava"),
                                    jsonObject.getJSONObject("anim").getString("bck"),
                                    jsonObject.getJSONObject("anim").getString("fnt"),
                                    jsonObject.getJSONObject("anim").getString("wlk"),
                                    jsonObject.getInt("lv"),
                                    jsonObject.getInt("exp"),
                                    jsonObject.getInt("exp_max"),
                                    jsonObject.getInt("upgrade")
                            ));
                        }
                    }
                }
                //  Simpan info player (nama, pro, rank)
                if(isPlayer) {

                    // is_bot is optional; when it is absent or false, the name is shown
                    // unprefixed.
                    if(jsonObjectPlayer.has("is_bot") && jsonObjectPlayer.getBoolean("is_bot")) {
                        user_name = "[BOT] " + jsonObjectPlayer.getString("name");
                    }else {
                        user_name = jsonObjectPlayer.getString("name");
                    }

                    user_pro = jsonObjectPlayer.getString("pro");
                    user_rank = jsonObjectPlayer.getString("rank");
                    user_id = key_id_player;
                }
                else {
                        if(jsonObjectPlayer.has("is_bot") && jsonObjectPlayer.getBoolean("is_bot")) {
                            enemy_name = "[BOT] " + jsonObjectPlayer.getString("name");
                        }else {
                            enemy_name = jsonObjectPlayer.getString("name");
                        }
                        enemy_pro = jsonObjectPlayer.getString("pro");
                        enemy_rank = jsonObjectPlayer.getString("rank");
                        enemy_id = key_id_player;

                }

                ctr++;
            }

            // 20% marks parsing done, and the download chain adds 10% per finished pokémon from
            // here.
            setProgressLoading(20);
            manageDownload();

        }
        catch (Exception e)
        {
            // On a parse failure the percentage is hidden and the generic server message takes its
            // place.
            e.printStackTrace();
            showMessageServer();
        }
    }

    /**
     * Tampilkan pesan error
     */
    public void showMessageError(String message){

        // Shows the given text in the danger colour and hides the percentage label.
        labelLoading.setText(message);
        labelLoading.setTextColor(getResources().getColor(R.color.danger));
        labelLoading.setVisibility(View.VISIBLE);
        labelPercentage.setVisibility(View.GONE);

    }

    public void showMessageServer(){

        // Fixed grey server-trouble message, shown when the asset payload cannot be parsed.
        labelLoading.setText("Gangguan server, hubungi tim pengembang");
        labelLoading.setTextColor(Color.GRAY);
        labelLoading.setVisibility(View.VISIBLE);
        labelPercentage.setVisibility(View.GONE);

    }

    /**
     * Update progress bar loading
     */
    public void setProgressLoading(int progress)
    {
        labelPercentage.setText(progress + "%");
        pgLoading.setProgress(progress);
        labelPercentage.setVisibility(View.VISIBLE);

        // cek apakah sudah 100% dan mode STREAM
        if(mode.equalsIgnoreCase("STREAM") && progress == 100)
        {
            // In STREAM mode, reaching 100 starts the battle locally without waiting for
            // onLoadingDone, and that 100 is never sent over the socket.
            BattleActivity.pokemonBattles = playerPokemonBattle;
            BattleActivity.pokemonsEnemy  = enemyPokemonBattle;

            startActivity(getMyIntent());
            finish();
        }
        else
        {
            // Otherwise every value, including 100, is sent with the user id and client key, and
            // the battle then waits for the server's onLoadingDone.
            socket.doLoading(id_room,  SessionManager.getInt(getContext(), "USER_ID")+"", SessionManager.getString(getContext(), "KEY_CLIENT"), progress+"");
        }
    }

    private Intent getMyIntent(){
        // Carries both players' display details, ids, room and mode; the pokémon lists travel
        // separately through BattleActivity's statics.
        Intent intent =  new Intent(this, BattleActivity.class);
        intent.putExtra("enemy_name", enemy_name);
        intent.putExtra("user_name", user_name);
        intent.putExtra("enemy_pro", enemy_pro);
        intent.putExtra("enemy_rank",enemy_rank);
        intent.putExtra("user_pro",  user_pro);
        intent.putExtra("user_rank", user_rank);
        intent.putExtra("id_room", id_room);
        intent.putExtra("mode", mode);
        intent.putExtra("user_id", user_id);
        intent.putExtra("enemy_id", enemy_id);

        return intent;
    }

    /**
     * Update progress loading lawan
     */
    public void setProgressLoadingEnemy(JSONArray response) {
        try {
            // Entries hold userId and progress. The first entry whose id differs from the
            // session's own id is taken as the enemy, and the rest are ignored. Parse errors are
            // only logged, so the bar keeps its last value.
            String id_player = SessionManager.getInt(getContext(), "USER_ID")+"";

            for (int i = 0; i < response.length(); i++) {
                JSONObject jsonObject = response.getJSONObject(i);
                String keyPlayer = jsonObject.getString("userId");

                // Cek apakah ini progress lawan (bukan player sendiri)
                if (!keyPlayer.equals(id_player)) {
                    int progress = jsonObject.getInt("progress");

                    //  Update UI secara eksplisit
                    Log.d("ENEMY_PROGRESS", "Enemy progress: " + progress + "%");

                    runOnUiThread(() -> {
                        labelPercentageEnemy.setText(progress + "%");
                        pgLoadingEnemy.setProgress(progress);
                        labelPercentageEnemy.setVisibility(View.VISIBLE);
                    });

                    break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Manage download animasi player
     */
    public void manageDownload()
    {
        //  Cek apakah masih ada pokemon player yang belum selesai diproses
        if(ctrPlayerPokemon < playerPokemonBattle.size())
        {
            // Cek apakah ada animasi yang perlu didownload
            if(!playerPokemonBattle.get(ctrPlayerPokemon).getFolderAnim(ctrDownloadMode).equalsIgnoreCase(""))
            {
                // Slots of the current pokémon are walked upward from 0. A non-empty path means
                // another file to fetch, and downloadFile ends with nextDownload, which bumps the
                // slot and re-enters here.
                downloadFile(playerPokemonBattle.get(ctrPlayerPokemon).getFolderAnim(ctrDownloadMode), playerPokemonBattle.get(ctrPlayerPokemon));
            }
            else
            {
                // An empty path ends this pokémon, so the slot resets, the next pokémon starts and
                // progress gains 10. For example, from 20 with three player pokémon the bar goes
                // 30, 40, 50.
                ctrDownloadMode = 0;
                ctrPlayerPokemon++;

                // getProgress plus 10 is truncated to int before reporting.
                setProgressLoading((int)(pgLoading.getProgress() + 10f));
                manageDownload();
            }
        }
        else
        {
            //  Semua pokemon player selesai, lanjut ke enemy
            setProgressLoading(50);
            // The enemy phase always starts from 50, even with fewer than three player pokémon,
            // because 50 is set explicitly just before.
            ctrDownloadMode = 0;
            ctrEnemyPokemon = 0;
            manageDownloadEnemy();
        }
    }

    /**
     * Manage download animasi enemy
     */
    public void manageDownloadEnemy()
    {
        //  Cek index enemy sebelum download
        if(ctrEnemyPokemon < enemyPokemonBattle.size())
        {
            // Cek apakah ada animasi yang perlu didownload
            if(!enemyPokemonBattle.get(ctrEnemyPokemon).getFolderAnim(ctrDownloadMode).equalsIgnoreCase(""))
            {
                // Mirrors manageDownload for the enemy list; nextDownload routes here once
                // ctrPlayerPokemon has passed the end of the player list.
                downloadFile(enemyPokemonBattle.get(ctrEnemyPokemon).getFolderAnim(ctrDownloadMode), enemyPokemonBattle.get(ctrEnemyPokemon));
            }
            else
            {
                // With three enemies, progress goes 50, 60, 70, 80, and then the finished branch
                // jumps straight to 100.
                ctrDownloadMode = 0;
                ctrEnemyPokemon++;

                setProgressLoading((int)(pgLoading.getProgress() + 10f));
                manageDownloadEnemy();
            }
        }
        else
        {
            //  Semua loading selesai
            setProgressLoading(100);
        }
    }

    /**
     * Lanjut ke download berikutnya (next mode atau next pokemon)
     */
    public void nextDownload()
    {
        // The side to continue is chosen from the counters: the player phase ends by pushing
        // ctrPlayerPokemon to the list size, so from then on calls go to the enemy side.
        ctrDownloadMode++;

        // Cek apakah masih proses player atau sudah ke enemy
        if(ctrPlayerPokemon < playerPokemonBattle.size())
        {
            manageDownload();
        }
        else
        {
            if(ctrEnemyPokemon < enemyPokemonBattle.size())
            {
                manageDownloadEnemy();
            }
        }
    }

    public void downloadFile(String file, PokemonBattle pokemonBattle )
    {
        // Cache path is SAVE_PATH plus the server path with any leading slash removed. For
        // example, "/a/b.png" becomes SAVE_PATH + "a/b.png".
        String localPath = DownloadImage.SAVE_PATH
                + (file.startsWith("/") ? file.substring(1) : file);

        // Mode 0 adalah animasi attack berupa GIF, sisanya bitmap
        boolean isGif = (ctrDownloadMode == 0);

        //  Cek dari cache dulu
        try {
            // A GIF counts as cached only if the file exists and is non-empty, while a bitmap
            // counts as cached when loadBitmap returns non-null. A hit sets the animation and
            // continues the chain with no network call. Any exception in this check is swallowed,
            // and the file is fetched instead.
            if (isGif) {
                File cached = new File(localPath);
                if (cached.exists() && cached.length() > 0) {
                    GifDrawable gif = DownloadImage.loadGif(localPath);
                    pokemonBattle.setAnim_atk_gif(gif);
                    nextDownload();
                    return;
                }
            } else {
                Bitmap bmp = DownloadImage.loadBitmap(localPath);
                if (bmp != null) {
                    pokemonBattle.setAnim(ctrDownloadMode, bmp);
                    nextDownload();
                    return;
                }
            }
        } catch (Exception ignored) {}

        // Download jika belum ada di cache
        DownloadImage.ensureAsset(getContext(), file, new DownloadImage.FileCallback() {
            @Override
            public void onSuccess(File savedFile) {
                // ctrDownloadMode is read when the callback fires, and it still holds this
                // download's slot because no new download starts until nextDownload below.
                try {
                    if (isGif) {
                        GifDrawable gif = DownloadImage.loadGif(savedFile.getAbsolutePath());
                        pokemonBattle.setAnim_atk_gif(gif);
                    } else {
                        Bitmap bmp = DownloadImage.loadBitmap(savedFile.getAbsolutePath());
                        // A file that decodes to null gets the bundled pk_0 bitmap, so the slot is
                        // never left empty.
                        if (bmp == null) {
                            // Fallback bitmap default
                            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.pk_0);
                        }
                        pokemonBattle.setAnim(ctrDownloadMode, bmp);
                    }
                } catch (IOException e) {
                    // Fallback jika decode gagal
                    if (isGif) {
                        try {
                            // An undecodable GIF is replaced by the bundled anim_gif. If even that
                            // fails, the attack GIF stays unset, but the chain still moves on.
                            GifDrawable fallback = new GifDrawable(getResources(), R.drawable.anim_gif);
                            pokemonBattle.setAnim_atk_gif(fallback);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Bitmap fallbackBmp = BitmapFactory.decodeResource(getResources(), R.drawable.pk_0);
                        pokemonBattle.setAnim(ctrDownloadMode, fallbackBmp);
                    }
                }
                // Reached on success and on every fallback, so one bad file never stalls loading.
                nextDownload();
            }

            @Override
            public void onError(Throwable error) {
                // A failed download gets the same placeholders as a failed decode, so progress
                // still advances.
                Log.e("DOWNLOAD_ERROR", "Fail: " + file + " -> " + error);
                // Fallback jika download gagal
                if (isGif) {
                    try {
                        GifDrawable fallback = new GifDrawable(getResources(), R.drawable.anim_gif);
                        pokemonBattle.setAnim_atk_gif(fallback);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Bitmap fallbackBmp = BitmapFactory.decodeResource(getResources(), R.drawable.pk_0);
                    pokemonBattle.setAnim(ctrDownloadMode, fallbackBmp);
                }
                nextDownload();
            }
        });
    }

    /**
     * Cek apakah room masih valid / pertarungan belum selesai
     */
    private void getRoomInfo() {

        // Only status is acted on: anything other than BATTLE or LOADING, compared ignoring case,
        // shows a toast and closes the screen. A response without a data object is ignored, and
        // loading carries on.
        Map body = new HashMap<>();
        body.put("id_room", id_room);

        // Request errors go to renderAppError, and showLoading and hideLoading wrap the request.
        NetCaller.forActivity(getContext(), this, (ctx, err) -> renderAppError(ctx, err))
                .enqueue(ApiHub.battle()
                                .userBattleRealtimeRoomInfo(body),
                        env -> {
                            JsonObject item = EnvelopeUtils.dataObj(env.data);
                            if (item == null) return;
                            String status = JsonHelpers.str(item, "status", "");
                            String imageHead = JsonHelpers.str(item, "image_head", "");
                            String imageMap = JsonHelpers.str(item, "image_map", "");
                            if (!status.equalsIgnoreCase("BATTLE") && !status.equalsIgnoreCase("LOADING"))
                            {
                                Toast.makeText(getContext(), "Pertarungan telah usai", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        },
                        () -> showLoading(),
                        () -> hideLoading());
    }
}
