/*
 * Runs a realtime two-sided battle screen whose state changes mostly come from events on a shared
 * WebSocket client. onCreate picks random trainer art, day or night map art and music, then init
 * builds the local and opposing Player objects, per-slot Pokemon controls, a MapControler over ten
 * tiles and the Game object that every socket callback reads. Each battle tick updates MP, HP,
 * play state and tile positions, then re-places units on the map and refreshes the front
 * portraits. Skill, summon and emoji taps are only sent over the socket, and their visible effects
 * arrive through the callbacks. A ping loop measures latency, onResume polls room info to leave
 * finished battles, and a finished battle may show an interstitial ad.
 */
package com.lorlaria.animein.module.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.game.modal.BattleSkillModal;
import com.lorlaria.animein.module.game.object.Game;
import com.lorlaria.animein.module.game.object.GameControler;
import com.lorlaria.animein.module.game.object.HeadController;
import com.lorlaria.animein.module.game.object.Map;
import com.lorlaria.animein.module.game.object.MapControler;
import com.lorlaria.animein.module.game.object.Player;
import com.lorlaria.animein.module.game.object.PlayerControler;
import com.lorlaria.animein.module.game.object.PlayerEnemy;
import com.lorlaria.animein.module.game.object.PokemonBattle;
import com.lorlaria.animein.module.game.object.PokemonControl;
import com.lorlaria.animein.module.game.object.PokemonEnemyControl;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.support.PicassoImageLoadingService;
import com.lorlaria.animein.support.RootActivity;
import com.lorlaria.animein.support.WebSocketAdapter;
import com.lorlaria.animein.support.WebSocketClient;
import com.lorlaria.animein.support.adslevelplay.LevelPlayBattle;
import com.lorlaria.animein.support.adslevelplay.LevelPlaySimple;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class BattleActivity extends RootActivity {

    /**
     * Upper bound on units per side; the slot-count methods combine it with the lengths of the
     * view-id arrays so no slot index can pass the end of an array.
     */
    private static final int MAX_POKEMON_SLOTS = 3;
    TextView labelBattleTime;
    ImageView btnTm,btnETm;
    LinearLayout contentExp,atkPk,atkEPk;
    ImageView imagePokemon,imagePokemonE;
    ImageView imageMap,imageMapField;
    /**
     * Static, so their contents persist across activity instances; init trims them in place and
     * passes them to the Player constructors for both sides.
     */
    public static ArrayList<PokemonBattle>  pokemonBattles = new ArrayList<>();
    public static ArrayList<PokemonBattle>  pokemonsEnemy = new ArrayList<>();
    Game game ;
    /**
     * Set to true in onPause and to false in init and onResume.
     */
    boolean pause;
    /**
     * Static, so the sound choice carries over to the next battle for as long as the process
     * lives.
     */
    public static  boolean isSound = true;
    MediaPlayer mediaPlayer;
    /**
     * Becomes true once an interstitial starts showing; getRoomInfo then skips its finished-battle
     * exit.
     */
    boolean isAdsShow;
    WebSocketClient socket;
    /**
     * Parallel id arrays for the local side: index i in every array belongs to unit slot i, so all
     * of them must hold the same number of entries for a slot to be complete.
     */
    int [] anAtkPk = {R.id.pkAtk1,R.id.pkAtk2,R.id.pkAtk3};
    int [] btnPk = {R.id.btnPk1,R.id.btnPk2,R.id.btnPk3};
    int [] btnBgPk = {R.id.btnBgPk1,R.id.btnBgPk2,R.id.btnBgPk3};
    int [] btnLbPk = {R.id.btnLbPk1,R.id.btnLbPk2,R.id.btnLbPk3};
    int [] pgHpPk = {R.id.pgHpPk1,R.id.pgHpPk2,R.id.pgHpPk3};
    int [] pgMpPk = {R.id.pgMpPk1,R.id.pgMpPk2,R.id.pgMpPk3};
    int [] labelLvPk = {R.id.labelLvPk1,R.id.labelLvPk2,R.id.labelLvPk3};

    /**
     * EXP panel ids; init loops over these by their own length, hiding panels for slots the local
     * side does not fill.
     */
    int [] contentExpPk = {R.id.contentExpPk1,R.id.contentExpPk2,R.id.contentExpPk3};
    int [] labelExpPk = {R.id.labelExpPk1,R.id.labelExpPk2,R.id.labelExpPk3};
    int [] labelExpPointPk = {R.id.labelExpPointPk1,R.id.labelExpPointPk2,R.id.labelExpPointPk3};
    int [] pgExpPk = {R.id.pgExpPk1,R.id.pgExpPk2,R.id.pgExpPk3};

    /**
     * Parallel id arrays for the opposing side, indexed by slot like the local ones.
     */
    int [] anEAtkPk = {R.id.pkEAtk1,R.id.pkEAtk2,R.id.pkEAtk3};
    int [] btnEPk = {R.id.btnEPk1,R.id.btnEPk2,R.id.btnEPk3};
    int [] btnEBgPk = {R.id.btnEBgPk1,R.id.btnEBgPk2,R.id.btnEBgPk3};
    int [] btnELbPk = {R.id.btnELbPk1,R.id.btnELbPk2,R.id.btnELbPk3};
    int [] pgEHpPk = {R.id.pgEHpPk1,R.id.pgEHpPk2,R.id.pgEHpPk3};
    int [] pgEMpPk = {R.id.pgEMpPk1,R.id.pgEMpPk2,R.id.pgEMpPk3};
    int [] labelELvPk = {R.id.labelELvPk1,R.id.labelELvPk2,R.id.labelELvPk3};

    // 10 tile map, indeks posisi 0..9
    int [] mapTiles = {
            R.id.mapTiles1, R.id.mapTiles2, R.id.mapTiles3, R.id.mapTiles4, R.id.mapTiles5,
            R.id.mapTiles6, R.id.mapTiles7, R.id.mapTiles8, R.id.mapTiles9, R.id.mapTiles10
    };


    /**
     * Sets up layout, art and audio first, then init, then the socket listener and the ping loop;
     * init must come before the listener because every callback dereferences game.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_battle_realtime);

        // Keeps the display awake for the whole battle, since no touch may happen while the server
        // drives the fight.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        btnETm = findViewById(R.id.btnETm);
        btnTm = findViewById(R.id.btnTm);
        // Root view used by spamEmoji as the host layer for emoji bursts.
        fxLayer = findViewById(R.id.rootView);

        Random rand = new Random();


        // Each side gets an independent coin flip for its trainer art; playerChar and enemyChar
        // record 0 for the male image and 1 for the female one, and nothing here sends the choice
        // to the server.
        if(rand.nextBoolean()){
            btnTm.setImageResource(R.drawable.tm_male);
            playerChar = 0;
        } else {

            btnTm.setImageResource(R.drawable.tm_female);
            playerChar = 1;
        }

        if(rand.nextBoolean()){
            btnETm.setImageResource(R.drawable.tm_male);
            enemyChar = 0;
        } else {

            btnETm.setImageResource(R.drawable.tm_female);
            enemyChar = 1;
        }

        imageMap = findViewById(R.id.imageMap);
        imageMapField = findViewById(R.id.imageMapField);

        // Deteksi siang/malam
        Calendar calendar = Calendar.getInstance();
        // Uses the device's local clock, so two players in different time zones can see different
        // maps.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Siang: 06:00 - 17:59  |  Malam: 18:00 - 05:59
        boolean isDaytime = hour >= 6 && hour <= 17;

        // Hour 6 through 17 counts as day; for example 17:59 gives the day map and track, while
        // 18:00 and 05:59 give the night ones.
        if (isDaytime) {
            // SIANG
            imageMap.setImageResource(R.drawable.map_bg);
            imageMapField.setImageResource(R.drawable.map);
            mediaPlayer = MediaPlayer.create(this, R.raw.sd_battle_day);
        } else {
            // MALAM
            imageMap.setImageResource(R.drawable.map_bg_night);
            imageMapField.setImageResource(R.drawable.map_night);
            mediaPlayer = MediaPlayer.create(this, R.raw.sd_battle_night);
        }
        // Looping keeps the battle track running until done releases it and swaps in a result
        // track.
        mediaPlayer.setLooping(true);

        atkPk = findViewById(R.id.atkPk);
        atkEPk = findViewById(R.id.atkEPk);
        imagePokemon = findViewById(R.id.imagePokemon);
        imagePokemonE = findViewById(R.id.imagePokemonE);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");

        labelBattleTime = findViewById(R.id.labelBattleTime);
        labelBattleTime.setTypeface(typeface);
        contentExp = findViewById(R.id.contentExp);

        ImageView btnSound  = findViewById(R.id.btnSound);
        // Applies the remembered static sound setting to the fresh player and sets the matching
        // icon.
        if(isSound){

            btnSound.setImageResource(R.drawable.ic_sound_on);
            mediaPlayer.start();
        } else {

            btnSound.setImageResource(R.drawable.ic_sound_off);
            mediaPlayer.pause();
        }

        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flipping the static flag here also decides whether onResume and done start audio
                // later.
                if(isSound){
                    btnSound.setImageResource(R.drawable.ic_sound_off);
                    isSound = false;
                    mediaPlayer.pause();
                } else {
                    btnSound.setImageResource(R.drawable.ic_sound_on);
                    isSound = true;
                    mediaPlayer.start();
                }
            }
        });

        // Must run before the socket listener is registered, because the callbacks below read game
        // and its players.
        init();

        // Listener game events untuk realtime battle
        socket = WebSocketClient.getInstance();

        socket.setGameEventListener(new WebSocketAdapter() {

            @Override
            public void onBattleTick(int totalTime, JSONArray battles) {

                // Every callback marshals onto the main thread, so view updates are safe whichever
                // thread the socket calls back on.
                runOnUiThread(() -> {

                    game.getGameControler().updateTime(totalTime);

                    for (int i = 0; i < battles.length(); i++) {
                        // Each battle entry is parsed inside its own try, so a bad field in one
                        // entry skips only that side's update for this tick.
                        try {

                            JSONObject battleJSON = battles.getJSONObject(i);
                            String userId = battleJSON.getString("userId");

                            Player player = null;
                            boolean isEnemy = false;

                            // Exact string match here; a userId matching neither side leaves
                            // player null, the next call throws, and the catch below skips that
                            // entry.
                            if(userId.equals(game.getPlayer().getId())){
                                player = game.getPlayer();
                            } else if(userId.equals(game.getEnemy().getId())){
                                player = game.getEnemy();
                                isEnemy = true;
                            }

                            PlayerControler playerControler = player.getController();
                            int mp = battleJSON.getInt("mp");
                            int maxMp = battleJSON.getInt("maxMp");
                            // The server's own side flag for this entry, compared below with the
                            // local isEnemy to decide whether tile positions must be mirrored.
                            boolean serverIsEnemy = battleJSON.getBoolean("isEnemy");

                            // Side-level MP comes from the battle entry, separate from each unit's
                            // own mp and maxMp.
                            playerControler.realtimeUpdateMp(mp,maxMp,player);

                            JSONArray pokemons = battleJSON.getJSONArray("pokemons");

                            for (int j = 0; j < pokemons.length(); j++) {

                                JSONObject pokemonJSON = pokemons.getJSONObject(j);

                                String pokemonId = pokemonJSON.getString("id");
                                int cp = pokemonJSON.getInt("cp");
                                int hp = pokemonJSON.getInt("hp");
                                int maxHp = pokemonJSON.getInt("maxHp");
                                int pokemonMp = pokemonJSON.getInt("mp");
                                int pokemonMaxMp = pokemonJSON.getInt("maxMp");

                                // A missing or JSON-null position is kept as -1.
                                int position = -1;
                                if (pokemonJSON.has("position") && !pokemonJSON.isNull("position")) {
                                    position = pokemonJSON.getInt("position");
                                }

                                boolean isPlay = pokemonJSON.getBoolean("isPlay");
                                boolean isLose = pokemonJSON.getBoolean("isLose");

                                // Linear search by id ignoring case; only the first matching unit
                                // is updated, then the loop breaks.
                                for (PokemonBattle pokemonBattle : player.getPokemonBattles()) {
                                    if (pokemonBattle.getId().equalsIgnoreCase(pokemonId)) {
                                        pokemonBattle.setPlay(isPlay);
                                        pokemonBattle.setLose(isLose);
                                        pokemonBattle.getControl().realtimeUpdateStatus(hp, maxHp, pokemonMp, pokemonMaxMp, cp, isPlay, isLose,mp,pokemonBattle);

                                        // When the local and server notions of which side is the
                                        // enemy disagree, the position is mirrored across the ten
                                        // tiles, for example server tile 2 becomes client tile 7;
                                        // otherwise it is used as sent.
                                        if(isEnemy != serverIsEnemy){
                                            pokemonBattle.setMapTilesIndex(transformPositionForClient(position));
                                        } else {

                                            pokemonBattle.setMapTilesIndex(position);
                                        }
                                        break;
                                    }
                                }
                            }

                            // Runs once per battle entry, so a tick with two entries re-places the
                            // map and refreshes portraits twice, the second time with both sides
                            // updated.
                            updateMapControl();
                            updatePokemonControl();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

            }

            @Override
            public void onBattleAttack(String pokemonId) {
                runOnUiThread(() -> {
                    for(PokemonBattle pokemonBattle : game.getPlayer().getPokemonBattles()){
                        if (pokemonBattle.getId().equalsIgnoreCase(pokemonId)){
                            pokemonBattle.getControl().animatonAttackRealtime(pokemonBattle);
                        }
                    }
                    for(PokemonBattle pokemonBattle : game.getEnemy().getPokemonBattles()){
                        if (pokemonBattle.getId().equalsIgnoreCase(pokemonId)){
                            pokemonBattle.getControl().animatonAttackRealtime(pokemonBattle);
                        }
                    }
                });
            }

            @Override
            public void onBattleAttackMiss(String pokemonId) {
                runOnUiThread(() -> {
                    for(PokemonBattle pokemonBattle : game.getPlayer().getPokemonBattles()){
                        if (pokemonBattle.getId().equalsIgnoreCase(pokemonId)){
                            // The popup is placed at the unit's tile index as of the last tick.
                            game.getMap().getController().showDamageOverJitter(pokemonBattle.getMapTilesIndex(),"MISS!",0,false,false,true);
                        }
                    }

                    for(PokemonBattle pokemonBattle : game.getEnemy().getPokemonBattles()){
                        if (pokemonBattle.getId().equalsIgnoreCase(pokemonId)){
                            game.getMap().getController().showDamageOverJitter(pokemonBattle.getMapTilesIndex(),"MISS!",0,false,false,true);
                        }
                    }
                });
            }

            @Override
            public void onBattleAttackDamage(String pokemonId, int damage, boolean isCritical, boolean isGraze) {
                runOnUiThread(() -> {
                    for(PokemonBattle pokemonBattle : game.getPlayer().getPokemonBattles()){
                        if (pokemonBattle.getId().equalsIgnoreCase(pokemonId)){
                            game.getMap().getController().showDamageOverJitter(pokemonBattle.getMapTilesIndex(),String.valueOf(damage),6,isCritical,isGraze,false);
                        }
                    }

                    for(PokemonBattle pokemonBattle : game.getEnemy().getPokemonBattles()){
                        if (pokemonBattle.getId().equalsIgnoreCase(pokemonId)){
                            game.getMap().getController().showDamageOverJitter(pokemonBattle.getMapTilesIndex(),String.valueOf(damage),6,isCritical,isGraze,false);
                        }
                    }
                });

            }

            @Override
            public void onBattleDone(String winnerId) {

                runOnUiThread(() -> {

                    if(winnerId.equals(game.getPlayer().getId())){
                        game.setStatus(Game.STATUS_WIN);
                    } else if (winnerId.equals(game.getEnemy().getId())) {
                        game.setStatus(Game.STATUS_LOSE);
                    }

                    // Runs after the status is set, so an ad can only appear once the result is
                    // recorded.
                    showAdsFull();

                });

            }

            @Override
            public void onBattleDraw() {

                runOnUiThread(() -> {
                    game.setStatus(Game.STATUS_DRAW);
                });

            }

            @Override
            public void onBattleSkillFailed(String reason){

                runOnUiThread(() -> {
                    // The server-supplied reason is shown as is.
                    Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onBattleSkill(String userId,String type){

                runOnUiThread(() -> {
                    boolean isEnemy = false;
                    Player player = null;

                    if(userId.equalsIgnoreCase(game.getPlayer().getId())){
                        player = game.getPlayer();
                        isEnemy = false;
                    } else if(userId.equalsIgnoreCase(game.getEnemy().getId())){
                        player = game.getEnemy();
                        isEnemy = true;
                    }

                    // HeadController receives only the skill type and which side cast it.
                    if(player != null)
                       game.getHeadController().onSkillCast(type,isEnemy);

                });
            }

            @Override
            public void onBattleEmoji(String userId,int emoji){

                runOnUiThread(() -> {

                    if(userId.equalsIgnoreCase(game.getPlayer().getId())){
                        spamEmoji(game.getPlayer(), emoji, true);
                    } else if(userId.equalsIgnoreCase(game.getEnemy().getId())){
                        spamEmoji(game.getEnemy(), emoji,false);
                    }


                });
            }

            @Override
            public void onBattlePong(int time){

                runOnUiThread(() -> {

                    long now = System.currentTimeMillis();
                    int ping = (int)(now - lastPingTime);

                    TextView labelSignal = findViewById(R.id.labelSignal);
                    labelSignal.setText(ping+" ms");
                    if(ping < 150){
                        labelSignal.setTextColor(getResources().getColor(R.color.text_light));
                    } else {
                        labelSignal.setTextColor(getResources().getColor(R.color.danger));
                    }


                });
            }

        });

        // Started after the listener is registered so the first pong is handled.
        startPingLoop();

    }

    /**
     * Reads the match data from intent extras and builds both players, their unit slots, the map
     * controller, the game controller and finally the Game; in STREAM mode no tap handlers are
     * attached and the local side uses the same enemy-style classes as the opponent.
     */
    private void init() {
        Intent intent = getIntent();
        String userName = intent.getStringExtra("user_name");
        String enemyName = intent.getStringExtra("enemy_name");
        String userPro = intent.getStringExtra("user_pro");
        String userRank = intent.getStringExtra("user_rank");
        String enemyPro = intent.getStringExtra("enemy_pro");
        String enemyRank = intent.getStringExtra("enemy_rank");
        String id_room = intent.getStringExtra("id_room");
        String mode = intent.getStringExtra("mode");
        String user_id = intent.getStringExtra("user_id");
        String enemy_id = intent.getStringExtra("enemy_id");

        // A null mode becomes empty so the equalsIgnoreCase checks below cannot throw.
        if(mode == null)
            mode = "";

        // The lists are static; trim them to the available slot count
        trimPokemonSlots(pokemonBattles, getPlayerPokemonSlotCount());
        trimPokemonSlots(pokemonsEnemy, getEnemyPokemonSlotCount());

        ImageView btnTm = findViewById(R.id.btnTm);
        TextView labelName = findViewById(R.id.labelPlayerName);
        ImageView iconPlayerPro = findViewById(R.id.iconPlayerPro);
        ImageView iconPlayerRank = findViewById(R.id.iconPlayerRank);
        LinearLayout contentPlayerMarginMedal = findViewById(R.id.contentPlayerMarginMedal);
        RoundCornerProgressBar pgST = findViewById(R.id.pgST);
        LinearLayout contentSkill =  findViewById(R.id.contentSkill);
        LinearLayout contentSkillBg =  findViewById(R.id.contentSkillBg);

        // Wraps the local header views (trainer button, ST bar, name, pro and rank icons, skill
        // panel) for updates from the callbacks.
        PlayerControler pc = new PlayerControler(this,btnTm,pgST,labelName,
                iconPlayerPro,iconPlayerRank,contentPlayerMarginMedal,contentSkillBg,contentSkill);

        // The skill picker is only wired up outside STREAM mode.
        if(!mode.equalsIgnoreCase("STREAM"))
          btnTm.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {

                   BattleSkillModal modal = new BattleSkillModal(getContext());
                   modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                       @Override
                       public void onDismiss(DialogInterface dialogInterface) {

                           // Only a confirmed modal sends anything; menu choices 1 to 4 map to the
                           // server skill codes below.
                           if(modal.isOk()){

                               String skill = "";
                               if(modal.getMenu() == 1){
                                   skill = "HEAL_ALL";
                               } else if(modal.getMenu() == 2){
                                   skill = "RESET_ENEMY_MP";
                               } else if(modal.getMenu() == 3){
                                   skill = "BOOST_CRIT";
                               } else if(modal.getMenu() == 4){
                                   skill = "BOOST_ENEMY_GRAZE";
                               }

                               // Sends the skill with the stored user id and client key; nothing
                               // changes locally here, and the effect or failure comes back
                               // through onBattleSkill or onBattleSkillFailed.
                               socket.doBattleSkill(id_room,SessionManager.getInt(getContext(),"USER_ID")+"" ,
                                       SessionManager.getString(getContext(),"KEY_CLIENT"),skill);

                           }

                       }
                   });
                  modal.show();


              }
          });


        Player player;
        // In STREAM mode the local side is built as PlayerEnemy, like the opponent.
        if(mode.equalsIgnoreCase("STREAM")) {
            player = new PlayerEnemy(user_id, pokemonBattles, pc, userName, userPro, userRank);
        } else {
            player = new Player(user_id, pokemonBattles, pc, userName, userPro, userRank);
        }

        ImageView btnETm = findViewById(R.id.btnETm);
        TextView labelEnemyName = findViewById(R.id.labelEnemyName);
        ImageView iconEnemyPro = findViewById(R.id.iconEnemyPro);
        ImageView iconEnemyRank = findViewById(R.id.iconEnemyRank);
        LinearLayout contentEnemyMarginMedal = findViewById(R.id.contentEnemyMarginMedal);
        RoundCornerProgressBar pgEST = findViewById(R.id.pgEST);
        LinearLayout contentSkillEnemy =  findViewById(R.id.contentSkillEnemy);
        LinearLayout contentSkilBgEnemy =  findViewById(R.id.contentSkilBgEnemy);

        PlayerControler epc = new PlayerControler(this,btnETm,pgEST,labelEnemyName,
                iconEnemyPro,iconEnemyRank,contentEnemyMarginMedal,contentSkilBgEnemy,contentSkillEnemy);

        Player enemy = new PlayerEnemy(enemy_id,pokemonsEnemy,epc,enemyName,enemyPro,enemyRank);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");

        // Binding stops at the smaller of unit count and slot count; for example with two units
        // only slots 0 and 1 are bound and slot 2's views are left untouched.
        int playerSlotCount = Math.min(player.getPokemonBattles().size(), getPlayerPokemonSlotCount());
        for(int i = 0; i < playerSlotCount; i++){
            PokemonBattle pokemonBattle = player.getPokemonBattles().get(i);
            RoundCornerProgressBar pgHpP = findViewById(pgHpPk[i]);
            RoundCornerProgressBar pgMpP = findViewById(pgMpPk[i]);

            GifImageView gifImageView = findViewById(anAtkPk[i]);
            ImageView btnPokemon = findViewById(btnPk[i]);
            LinearLayout btnBgPk = findViewById(this.btnBgPk[i]);
            TextView btnLbPk = findViewById(this.btnLbPk[i]);
            TextView labelLvPk = findViewById(this.labelLvPk[i]);


            btnLbPk.setTypeface(typeface);
            labelLvPk.setTypeface(typeface);
            labelLvPk.setVisibility(View.VISIBLE);

            if(!mode.equalsIgnoreCase("STREAM"))
              btnPokemon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A summon is only sent for a unit not yet in play whose cost the side's
                    // current ST covers; for example ST 4 against a cost of 5 sends nothing.
                    if(!pokemonBattle.isPlay() && player.getCtrSt() >= pokemonBattle.getPoint()){
                        socket.doBattleSummon(id_room,SessionManager.getInt(getContext(),"USER_ID")+"" ,
                                SessionManager.getString(getContext(),"KEY_CLIENT"),pokemonBattle.getId());

                    }

                }

              });

            // The control type follows the mode, matching the Player type chosen above.
            if(mode.equalsIgnoreCase("STREAM")) {
                pokemonBattle.setControl(new PokemonEnemyControl(btnPokemon, btnBgPk, btnLbPk, pgHpP, pgMpP, gifImageView,labelLvPk));
            } else {
                pokemonBattle.setControl(new PokemonControl(btnPokemon, btnBgPk, btnLbPk, pgHpP, pgMpP, gifImageView,labelLvPk));

            }

        }

        // Opponent slots always get PokemonEnemyControl and no tap handler.
        int enemySlotCount = Math.min(enemy.getPokemonBattles().size(), getEnemyPokemonSlotCount());
        for(int i = 0; i < enemySlotCount; i++){
            PokemonBattle pokemonBattle = enemy.getPokemonBattles().get(i);
            RoundCornerProgressBar pgHpP = findViewById(pgEHpPk[i]);
            RoundCornerProgressBar pgMpP = findViewById(pgEMpPk[i]);

            GifImageView gifImageView = findViewById(anEAtkPk[i]);
            ImageView btnPokemon = findViewById(btnEPk[i]);
            LinearLayout btnBgPk = findViewById(btnEBgPk[i]);
            TextView btnLbPk = findViewById(btnELbPk[i]);
            TextView labelLvPk = findViewById(labelELvPk[i]);

            btnLbPk.setTypeface(typeface);
            labelLvPk.setTypeface(typeface);

            pokemonBattle.setControl(new PokemonEnemyControl(btnPokemon, btnBgPk,btnLbPk,pgHpP,pgMpP,gifImageView,labelLvPk));

        }

// 1) Ambil 10 view tile
        ArrayList<ImageView> tiles = new ArrayList<>();
        // Tracks ids already seen so a repeated id in mapTiles is logged as an error; every view
        // is still added, so list index always equals array index.
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (int i = 0; i < mapTiles.length; i++) {
            int resId = mapTiles[i];
            ImageView iv = findViewById(resId);

            tiles.add(iv);

            // The resource entry name is only used in the log lines.
            String name = getResources().getResourceEntryName(resId);
            Log.d("TILE_MAP", "i=" + i + " id=" + resId + " name=" + name + " hash=" + System.identityHashCode(iv));
            if (!seen.add(resId)) {
                Log.e("TILE_MAP", "DUPLICATE ID at i=" + i + " -> " + name);
            }
        }


// 2) Buat MapControler
        FrameLayout overlayLabels = findViewById(R.id.overlayLabels);
        LinearLayout linearTile = findViewById(R.id.linearTile);

        // The map controller receives the ten tiles in order, the label overlay and the tile row.
        MapControler mc = new MapControler(
                tiles,
                overlayLabels,
                linearTile,
                this
        );

// 3) Pasang ke Map
        Map map = new Map(mc);

        // Result-panel views handed to GameControler for the end-of-battle display.
        TextView labelTime = findViewById(R.id.labelBattleTimeValue);
        RelativeLayout contentDone = findViewById(R.id.contentDone);
        TextView btnDone = findViewById(R.id.btnDone);
        TextView txtMessageDone = findViewById(R.id.txtMessageDone);
        TextView labelDone = findViewById(R.id.labelDone);
        ProgressBar loadingDone = findViewById(R.id.loadingDone);

        // ------------------------------------------------------------------
        // Kontrol panel EXP per Pokemon.
        // ------------------------------------------------------------------
        java.util.ArrayList<LinearLayout> expContents = new java.util.ArrayList<>();
        java.util.ArrayList<TextView> expLabels = new java.util.ArrayList<>();
        java.util.ArrayList<TextView> expPoints = new java.util.ArrayList<>();
        java.util.ArrayList<RoundCornerProgressBar> expBars = new java.util.ArrayList<>();

        // All three EXP panels are visited; those past the local unit count are hidden, so for two
        // units panels 0 and 1 are kept and panel 2 is GONE, and the kept lists stay index-aligned
        // with the unit list.
        for (int i = 0; i < contentExpPk.length; i++) {
            LinearLayout container = findViewById(contentExpPk[i]);
            TextView labelExp = findViewById(labelExpPk[i]);
            TextView labelExpPoint = findViewById(labelExpPointPk[i]);
            RoundCornerProgressBar pgExp = findViewById(pgExpPk[i]);

            labelExp.setTypeface(typeface);
            labelExpPoint.setTypeface(typeface);

            if (i < player.getPokemonBattles().size()) {
                expContents.add(container);
                expLabels.add(labelExp);
                expPoints.add(labelExpPoint);
                expBars.add(pgExp);
            } else {
                container.setVisibility(View.GONE);
            }
        }

        labelTime.setTypeface(typeface);
        btnDone.setTypeface(typeface);
        labelDone.setTypeface(typeface);

        // GameControler receives the timer label, the result panel, the EXP views and the local
        // unit list.
        GameControler gameControler = new GameControler(labelTime, contentDone, labelDone, loadingDone, btnDone, txtMessageDone, this,
                expLabels, expPoints, expBars, player.getPokemonBattles(), contentExp);
        HeadController headController = new HeadController(this, findViewById(R.id.crossOverlay));

        pause = false;
        // Built last so every controller exists before callbacks can reach game.
        game = new Game(player, enemy, map, gameControler, id_room, mode, headController);

        ImageView btnEmojiCrying = findViewById(R.id.btnEmojiCrying);
        ImageView btnEmojiAngry = findViewById(R.id.btnEmojiAngry);
        ImageView btnEmojiHappy = findViewById(R.id.btnEmojiHappy);
        ImageView btnEmojiCool = findViewById(R.id.btnEmojiCool);

        // Each button sends a fixed emoji code from 0 to 3; nothing is drawn locally here, since
        // bursts are drawn only in onBattleEmoji.
        btnEmojiCrying.setOnClickListener(view -> {
           socket.doBattleEmoji(id_room,SessionManager.getInt(getContext(),"USER_ID")+"" ,
                   SessionManager.getString(getContext(),"KEY_CLIENT"),0);
        });

        btnEmojiAngry.setOnClickListener(view -> {
            socket.doBattleEmoji(id_room,SessionManager.getInt(getContext(),"USER_ID")+"" ,
                    SessionManager.getString(getContext(),"KEY_CLIENT"),1);
        });

        btnEmojiHappy.setOnClickListener(view -> {
            socket.doBattleEmoji(id_room,SessionManager.getInt(getContext(),"USER_ID")+"" ,
                    SessionManager.getString(getContext(),"KEY_CLIENT"),2);
        });

        btnEmojiCool.setOnClickListener(view -> {
            socket.doBattleEmoji(id_room,SessionManager.getInt(getContext(),"USER_ID")+"" ,
                    SessionManager.getString(getContext(),"KEY_CLIENT"),3);
        });

        LinearLayout contentEmoji = findViewById(R.id.contentEmoji);
        // The emoji bar is hidden in STREAM mode or when either name contains "[BOT]".
        if(mode.equalsIgnoreCase("STREAM") || player.getName().contains("[BOT]") || enemy.getName().contains("[BOT]"))
            contentEmoji.setVisibility(View.GONE);

    }

    /**
     * Smallest of the cap and the lengths of the local view-id arrays used for slot binding; with
     * every array at three entries the result is 3.
     */
    private int getPlayerPokemonSlotCount() {
        return Math.min(
                MAX_POKEMON_SLOTS,
                Math.min(
                        anAtkPk.length,
                        Math.min(
                                btnPk.length,
                                Math.min(
                                        btnBgPk.length,
                                        Math.min(
                                                btnLbPk.length,
                                                Math.min(pgHpPk.length, Math.min(pgMpPk.length, labelLvPk.length))
                                        )
                                )
                        )
                )
        );
    }

    /**
     * Same calculation over the opponent's view-id arrays.
     */
    private int getEnemyPokemonSlotCount() {
        return Math.min(
                MAX_POKEMON_SLOTS,
                Math.min(
                        anEAtkPk.length,
                        Math.min(
                                btnEPk.length,
                                Math.min(
                                        btnEBgPk.length,
                                        Math.min(
                                                btnELbPk.length,
                                                Math.min(pgEHpPk.length, Math.min(pgEMpPk.length, labelELvPk.length))
                                        )
                                )
                        )
                )
        );
    }

    /**
     * Removes from the end in place until the list fits; a null list is ignored and a shorter list
     * is unchanged. For example five entries with a slot count of 3 lose indices 4 and then 3.
     */
    private void trimPokemonSlots(ArrayList<PokemonBattle> list, int slotCount) {
        if (list == null) {
            return;
        }

        while (list.size() > slotCount) {
            list.remove(list.size() - 1);
        }
    }

    /**
     * Shows each side's front-most active unit as its portrait: for the local side the highest
     * tile index wins, for the opponent the lowest. For example local units on tiles 2 and 5 show
     * the one on 5, and enemy units on 7 and 4 show the one on 4.
     */
    void updatePokemonControl(){

        int frontTile = -1;
        int anyAttacking = 0;
        PokemonBattle currentPlay = null;
        for(PokemonBattle pk : game.getPlayer().getPokemonBattles()){

            // The attack indicator counts every unit flagged as attacking, whether or not it is in
            // play.
            if(pk.isAttack())
                anyAttacking = 1;

            if(pk.isPlay() && !pk.isLose()){

                  // Because of >=, a later unit on the same tile as the current front unit takes
                  // over the portrait.
                  if(pk.getMapTilesIndex() >= frontTile ){
                      frontTile = pk.getMapTilesIndex();
                  } else {

                      if(pk.getMapTilesIndex() == frontTile){
                          frontTile = pk.getMapTilesIndex();
                          if(pk.getMode() == PokemonBattle.MODE_DEF)
                              currentPlay = pk;
                      }
                      continue;
                  }

                currentPlay = pk;

            }

        }

        if(anyAttacking == 1) {
            atkPk.setVisibility(View.VISIBLE);
        }else{
            atkPk.setVisibility(View.GONE);
        }

        // The local side shows the back sprite and falls back to the plain tile drawable when no
        // unit is active.
        if(currentPlay != null){
            imagePokemon.setImageBitmap(currentPlay.getAnim_bck_png());
        } else {
            imagePokemon.setImageResource(R.drawable.map_tiles);
        }

        // Starts above the largest tile index so any active enemy unit is at or below it.
        int frontTileE = 99;
        int anyAttackingE = 0;
        PokemonBattle currentPlayE = null;
        for(PokemonBattle pk : game.getEnemy().getPokemonBattles()){

            if(pk.isAttack())
                anyAttackingE = 1;

            if(pk.isPlay() && !pk.isLose()){

                if(pk.getMapTilesIndex() <= frontTileE){
                    frontTileE = pk.getMapTilesIndex();
                } else {

                   if(pk.getMapTilesIndex() == frontTileE){
                       frontTileE = pk.getMapTilesIndex();

                        if(pk.getMode() == PokemonBattle.MODE_DEF)
                            currentPlayE = pk;
                   }
                   continue;
                }

                currentPlayE = pk;

            }

        }

        if(anyAttackingE == 1) {
            atkEPk.setVisibility(View.VISIBLE);
        }else{
            atkEPk.setVisibility(View.GONE);
        }

        if(currentPlayE != null){
            // The opponent side shows the front sprite, with the same fallback.
            imagePokemonE.setImageBitmap(currentPlayE.getAnim_fnt_png());
        } else {
            imagePokemonE.setImageResource(R.drawable.map_tiles);
        }


    }

    /**
     * Hands both unit lists to the Map so it can lay out units on the tiles by their current
     * indices.
     */
    void updateMapControl(){
        game.getMap().pokemonPlacement(game.getPlayer().getPokemonBattles(), game.getEnemy().getPokemonBattles());
    }

    /**
     * Calls move on every unit with the opposing side's list, local units first and then enemy
     * units.
     */
    void updatePokemon(){

        for(int i = 0;i < game.getPlayer().getPokemonBattles().size();i++){
            PokemonBattle pokemonBattle = game.getPlayer().getPokemonBattles().get(i);
            pokemonBattle.move(game.getEnemy().getPokemonBattles());
        }

        for(int i = 0;i < game.getEnemy().getPokemonBattles().size();i++){
            PokemonBattle pokemonBattle = game.getEnemy().getPokemonBattles().get(i);
            pokemonBattle.move(game.getPlayer().getPokemonBattles());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releasing and nulling lets the null guards in onPause, onResume and done skip the player
        // afterwards.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Stops further pings from being posted to this activity.
        stopPingLoop();
        // Detaches this screen from the shared socket so it is no longer referenced.
        if (socket != null)
            socket.setGameEventListener(new WebSocketAdapter() {});
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mediaPlayer != null)
          mediaPlayer.pause();
        pause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mediaPlayer != null && isSound)
          mediaPlayer.start();
        pause = false;
        getRoomInfo();
    }

    public void doFinish(){
        finish();
    }

    /**
     * Swaps the looping battle track for a one-shot track chosen by the game status, but only
     * while a player still exists; the success message is shown in every case.
     */
    public void done(){

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;

            if(game.getStatus() == Game.STATUS_DRAW){
                mediaPlayer = MediaPlayer.create(this, R.raw.sd_battle_draw);
            } else if(game.getStatus() == Game.STATUS_WIN) {
                mediaPlayer = MediaPlayer.create(this, R.raw.sd_battle_win);
            }else if(game.getStatus() == Game.STATUS_LOSE) {
                mediaPlayer = MediaPlayer.create(this, R.raw.sd_battle_lose);
            }
            if(isSound)
                mediaPlayer.start();
        }

     this.game.getGameControler().showMessageSuccess();
    }

    /**
     * Posts the room id to the room-info endpoint with a loading indicator around the call and
     * errors routed to renderAppError; the reply may close the screen and may replace the local
     * day or night map art.
     */
    private void getRoomInfo(){
        java.util.Map<String, String> params = new HashMap<>();
        params.put("id_room", game.getId_room());
        NetCaller.forActivity(getContext(), this, (ctx, err) -> renderAppError(ctx, err))
                .enqueue(
                        ApiHub.battle().userBattleRealtimeRoomInfo(params),
                        env -> {

                            JsonObject result = EnvelopeUtils.dataObj(env.data);
                            // A reply without a data object changes nothing.
                            if (result == null) return;

                            String status = JsonHelpers.str(result, "status", "");
                            String image_head = JsonHelpers.str(result, "image_head", "");
                            String image_map = JsonHelpers.str(result, "image_map", "");

                            // Once an ad has shown the status check is skipped, so returning from
                            // the ad keeps the result screen open.
                            if(isAdsShow){

                            } else {
                                // Any status other than BATTLE or LOADING means the battle is
                                // over, so the screen shows a toast and closes.
                                if(!status.equalsIgnoreCase("BATTLE") && !status.equalsIgnoreCase("LOADING")) {
                                    Toast.makeText(getContext(), "Pertarungan telah usai", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }

                            // Non-empty image URLs from the server override the day or night art
                            // chosen in onCreate.
                            if(!image_head.equalsIgnoreCase("")){
                               new PicassoImageLoadingService(getContext()).loadImage(image_head,imageMap);
                            }

                            if(!image_map.equalsIgnoreCase("")){
                                new PicassoImageLoadingService(getContext()).loadImage(image_map,imageMapField);
                            }

                    },() -> showLoading(), () -> hideLoading());

    }


    /**
     * Called only for configuration changes this activity handles itself; it marks the local game
     * as lost, and nothing is sent to the server here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        this.game.setStatus(Game.STATUS_LOSE);

    }

    void showAdsFull(){

        // Ads are shown only to non-PRO users whose rank id is below 1 or above 10; for example
        // rank 0 or 11 sees an ad while rank 5 does not.
        if(!SessionManager.getBool(getContext(),"PRO_ID")) {

            if(SessionManager.getInt(getContext(),"RANK_ID") < 1 || SessionManager.getInt(getContext(),"RANK_ID") > 10) {

                // ADS_SOURCE picks the ad network: "UNITY" loads and then shows a Unity Ads
                // interstitial, and any other value goes to LevelPlayBattle.
                if (SessionManager.getString(getContext(), "ADS_SOURCE").equalsIgnoreCase("UNITY")) {
                    UnityAds.load("Interstitial_Android", new IUnityAdsLoadListener() {
                        @Override
                        public void onUnityAdsAdLoaded(String placementId) {
                            UnityAds.show(BattleActivity.this, "Interstitial_Android", new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                                @Override
                                public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s2) {
                                }

                                @Override
                                public void onUnityAdsShowStart(String s) {
                                    // Set on show start, before the user returns, so the next
                                    // onResume already sees it.
                                    isAdsShow = true;
                                }

                                @Override
                                public void onUnityAdsShowClick(String s) {
                                }

                                @Override
                                public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                                }
                            });
                        }

                        @Override
                        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s2) {

                            // A load failure is only logged, and the result screen stays up
                            // without an ad.
                            Log.e("UnityAdsApp", "Interstitial : fail : " + s2);
                        }
                    });
                } else {
                    LevelPlayBattle.getInstance(BattleActivity.this).showBattle(BattleActivity.this, new LevelPlaySimple.SimpleListener() {
                        @Override
                        public void onShown() {
                            // getRoomInfo reads isAdsShow on the next resume.
                            isAdsShow = true;
                        }

                        @Override
                        public void onClosed() {

                        }

                        @Override
                        public void onShowFailed(String error) {

                        }
                    });
                }
            }
        }


    }

    /**
     * Bound to the main looper, so pings are sent on the main thread and stopPingLoop can clear
     * them from there.
     */
    private Handler pingHandler = new Handler(Looper.getMainLooper());
    private Runnable pingLoop;

    /**
     * Set by the coin flips in onCreate: 0 for the male trainer image, 1 for the female one.
     */
    int playerChar = 0;
    int enemyChar = 0;
    FrameLayout fxLayer;

    /**
     * Send time of the latest ping, read by onBattlePong to compute latency.
     */
    private long lastPingTime = 0;

    /**
     * The time is stored before sending so the measured latency covers the whole round trip.
     */
    private void sendBattlePing() {
        lastPingTime = System.currentTimeMillis();
        socket.doBattlePing();
    }

    /**
     * The first ping goes out at once, then the runnable reposts itself every 3000 ms until
     * stopPingLoop clears the handler.
     */
    private void startPingLoop() {
        pingLoop = new Runnable() {
            @Override
            public void run() {
                sendBattlePing();
                pingHandler.postDelayed(this, 3000);
            }
        };

        pingHandler.post(pingLoop);
    }

    /**
     * Passing null removes every callback and message on this handler, which here is only the ping
     * loop.
     */
    private void stopPingLoop() {
        pingHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts a single burst to the effects layer with zero delay, so it runs on a later pass of the
     * UI loop.
     */
    private void spamEmoji(Player player, int emoji, boolean isPlayer) {
        for(int i = 0; i < 1; i++){
            fxLayer.postDelayed(() -> player.getController().showEmojiBurst(fxLayer, emoji, isPlayer),0);
        }
    }

    /**
     * Mirrors a tile index across the ten-tile row: 0 becomes 9, 3 becomes 6, and 9 becomes 0.
     */
    public int transformPositionForClient(int pos) {
        return 9 - pos;
    }

}
