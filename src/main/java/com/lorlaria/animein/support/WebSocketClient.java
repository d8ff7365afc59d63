/*
 * Keeps one shared WebSocket connection to the battle server and turns game actions into JSON
 * messages whose "event" field names the action. Every outgoing message goes through sendEvent,
 * which sends at once when the socket is open; otherwise it queues the message and calls connect.
 * The onOpen callback then sends the queued messages in order. Each incoming text frame is parsed
 * and routed by its "event" value to the one registered GameEventListener. The socket reference,
 * the connected flag and the queue are guarded by this object's monitor, and each callback ignores
 * a socket that is no longer the current one.
 */
package com.lorlaria.animein.support;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSocketClient {
    private static WebSocketClient instance;
    private final String SOCKET_URL = "wss://realtime-battle.example";
    private OkHttpClient client;
    private WebSocket webSocket;
    /**
     * Volatile so isConnected can read it without the lock. Only onOpen sets it to true; onClosed,
     * onFailure and disconnect clear it.
     */
    private volatile boolean connected = false;
    // Events sent before the socket is open; flushed in onOpen
    private final Queue<JSONObject> pendingEvents = new LinkedList<>();

    /**
     * The socket callbacks call these on the thread OkHttp uses to deliver WebSocket messages, not
     * on the Android main thread.
     */
    public interface GameEventListener {
        void onWait(String type, String message);
        void onWaitReconnect(String Status);
        void getLoadingAssets(JSONObject assets);
        void onLoading(JSONArray data);
        void onLoadingDone();
        void onBattleTick(int timer, JSONArray data);
        void onBattleAttack(String pokemonId);
        void onBattleAttackMiss(String pokemonId);
        void onBattleAttackDamage(String pokemonId,int damage,  boolean isCritical, boolean isGraze);
        void onBattleSkill(String userId, String skill);
        void onBattleSkillFailed(String Message);
        void onBattleDone(String winnerId);
        void onBattleDraw();
        void onBattlePong(int time);
        void onBattleEmoji(String userId, int emojiIndex);
        void onStreamReady(String roomId);
        void onStreamFailed(String message);
        void onStreamJoined();
        void onStreamWait(String message);
    }

    private GameEventListener listener;
    /**
     * Only one listener is held, and setting a new one replaces the old. Passing null stops
     * dispatch, because every case checks for null before reading its payload.
     */
    public void setGameEventListener(GameEventListener listener) {
        this.listener = listener;
    }

    public static WebSocketClient getInstance() {
        if (instance == null) {
            instance = new WebSocketClient();
        }
        return instance;
    }

    /**
     * The one OkHttpClient is reused by every later connect, so each reconnect shares its
     * configuration.
     */
    private WebSocketClient() {
        client = new OkHttpClient();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns at once while any socket exists, even one that is still opening. Several sendEvent
     * calls made before the open therefore create only one socket.
     */
    public synchronized void connect() {
        if (webSocket != null) return;

        // The system property "animein.socket_url" overrides the built-in URL when it is set.
        Request request = new Request.Builder().url(System.getProperty("animein.socket_url", SOCKET_URL)).build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (WebSocketClient.this) {
                    // After disconnect and a new connect, a late onOpen from the old socket must
                    // not set connected or drain the new socket's queue.
                    if (ws != webSocket) return;
                    connected = true;
                    Log.e("SOCKET", "Connected");

                    // Draining happens under the lock, and sendEvent is synchronized on the same
                    // monitor. A concurrent send therefore waits, and it goes out after all queued
                    // messages, so first-in order is kept.
                    while (!pendingEvents.isEmpty()) {
                        JSONObject msg = pendingEvents.poll();
                        ws.send(msg.toString());
                        Log.e("SOCKET", "Flushed: " + msg.toString());
                    }
                }
            }

            // This callback is not synchronized and reads the listener field directly.
            @Override
            public void onMessage(WebSocket ws, String text) {
                Log.e("SOCKET", "Message : " + text);

                try {
                    JSONObject json = new JSONObject(text);
                    // A frame that is not JSON, or has no "event" key, throws here and ends up in
                    // the catch below.
                    String event = json.getString("event");

                    // Payload fields are only read when a listener is set
                    switch (event) {
                        // The wait, wait_failed, wait_done and wait_cancel events all call onWait,
                        // each with its own type tag ("WAIT", "FAILED", "DONE" or "CANCEL"). Only
                        // wait_reconnect has its own callback.
                        case "wait":
                            if (listener != null) listener.onWait("WAIT", json.getString("message"));
                            break;

                        case "wait_reconnect":
                            if (listener != null) listener.onWaitReconnect(json.getString("status"));
                            break;

                        case "wait_failed":
                            if (listener != null) listener.onWait("FAILED", json.getString("message"));
                            break;

                        case "wait_done":
                            if (listener != null) listener.onWait("DONE", json.getString("message"));
                            break;

                        case "wait_cancel":
                            if (listener != null) listener.onWait("CANCEL", json.getString("message"));
                            break;

                        case "loading_assets":
                            if (listener != null) listener.getLoadingAssets(json.getJSONObject("data"));
                            break;

                        case "loading_progress":
                            if (listener != null) listener.onLoading(json.getJSONArray("data"));
                            break;

                        case "loading_done":
                            if (listener != null) listener.onLoadingDone();
                            break;

                        case "battle_tick":
                            // The server's "players" array is what reaches the listener as data.
                            if (listener != null) listener.onBattleTick(json.getInt("timer"), json.getJSONArray("players"));
                            break;

                        case "battle_attack":
                            if (listener != null) listener.onBattleAttack(json.getString("pokemonId"));
                            break;

                        case "battle_attack_miss":
                            if (listener != null) listener.onBattleAttackMiss(json.getString("pokemonId"));
                            break;

                        case "battle_attack_damage":
                            // The key "isCrit" feeds isCritical. For example,
                            // {"event":"battle_attack_damage","pokemonId":"p1","damage":12,"isCrit":true,"isGraze":false}
                            // calls onBattleAttackDamage("p1", 12, true, false).
                            if (listener != null) listener.onBattleAttackDamage(json.getString("pokemonId"),json.getInt("damage"), json.getBoolean("isCrit"), json.getBoolean("isGraze"));
                            break;

                        case "battle_skill":
                            if (listener != null) listener.onBattleSkill(json.getString("userId"), json.getString("skill"));
                            break;

                        case "battle_skill_failed":
                            if (listener != null) listener.onBattleSkillFailed(json.getString("message"));
                            break;

                        case "battle_done":
                            if (listener != null) listener.onBattleDone(json.getString("winnerId"));
                            break;

                        case "battle_draw":
                            if (listener != null) listener.onBattleDraw();
                            break;
                        case "stream_failed":
                            if (listener != null) listener.onStreamFailed(json.getString("message"));
                            break;

                        case "stream_ready":
                            if (listener != null) listener.onStreamReady(json.getString("roomId"));
                            break;

                        case "stream_joined":
                            if (listener != null) listener.onStreamJoined();
                            break;

                        case "stream_wait":
                            if (listener != null) listener.onStreamWait(json.getString("message"));
                            break;
                        case "battle_pong":
                            if (listener != null) listener.onBattlePong(json.getInt("time"));
                            break;
                        case "battle_emoji":
                            if (listener != null) listener.onBattleEmoji(json.getString("userId"), json.getInt("emojiIndex"));
                            break;

                        // Unknown events are only logged at debug level and nothing else happens.
                        default:
                            Log.d("SOCKET", "Unhandled event: " + event);
                            break;
                    }
                } catch (Exception e) {
                    Log.e("SOCKET", "Parse error: " + e.getMessage());
                }
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                synchronized (WebSocketClient.this) {
                    // The state is cleared only if this is the current socket. The queue is left
                    // alone, so the next sendEvent sees a null socket, reconnects and flushes it.
                    if (ws == webSocket) {
                        connected = false;
                        webSocket = null;
                    }
                }
                Log.e("SOCKET", "Closed: " + reason);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                synchronized (WebSocketClient.this) {
                    // The rule is the same as in onClosed: a failure on a socket that was already
                    // replaced leaves the current state untouched.
                    if (ws == webSocket) {
                        connected = false;
                        webSocket = null;
                    }
                }
                Log.e("SOCKET", "Error: " + t.getMessage());
            }
        });
    }

    /**
     * Close code 1000 is a normal closure. The field is nulled at once, so this socket's later
     * onClosed fails the identity check and does nothing. Queued messages are thrown away, not
     * sent later.
     */
    public synchronized void disconnect() {
        if (webSocket != null) {
            webSocket.close(1000, "User exit");
            webSocket = null;
        }
        connected = false;
        pendingEvents.clear();
    }

    /**
     * Three calls made before the open queue three messages and open one socket, and onOpen sends
     * all three in call order. The nested connect call takes the same monitor again, which Java
     * allows.
     */
    public synchronized void sendEvent(JSONObject json) {
        if (connected && webSocket != null) {
            webSocket.send(json.toString());
            Log.e("SOCKET", "Sent: " + json.toString());
        } else {
            pendingEvents.add(json);
            connect();
            Log.e("SOCKET", "Queued: " + json.toString());
        }
    }

    /**
     * The message carries event "do_wait" with roomId, userId and keyClient. If building it
     * throws, the stack trace is printed and nothing is sent or queued.
     */
    public void joinRoom(String userId, String roomId, String keyClient) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("event", "do_wait");
            msg.put("roomId", roomId);
            msg.put("userId", userId);
            msg.put("keyClient", keyClient);
            sendEvent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doWaitCancel (String userId, String roomId, String keyClient){
        try {
            JSONObject msg = new JSONObject();
            msg.put("event", "do_cancel");
            msg.put("roomId", roomId);
            msg.put("userId", userId);
            msg.put("keyClient", keyClient);
            sendEvent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getLoadingAssets(String roomId){
        try {
            JSONObject msg = new JSONObject();
            msg.put("event", "get_loading_assets");
            msg.put("roomId", roomId);
            sendEvent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loadingProgress value is sent as a JSON string, not as a number.
     */
    public void doLoading(String roomId,String userId, String keyClient, String loadingProgress){
        try {
            JSONObject msg = new JSONObject();
            msg.put("event", "do_loading");
            msg.put("roomId", roomId);
            msg.put("userId", userId);
            msg.put("keyClient", keyClient);
            msg.put("loadingProgress", loadingProgress);
            sendEvent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void doBattleSummon(String roomId,String userId, String keyClient, String pokemonId){
        try {
            JSONObject msg = new JSONObject();
            msg.put("event", "do_battle_summon");
            msg.put("roomId", roomId);
            msg.put("userId", userId);
            msg.put("keyClient", keyClient);
            msg.put("pokemonId", pokemonId);
            sendEvent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void doBattleSkill(String roomId,String userId, String keyClient, String skill){
        try {
            JSONObject msg = new JSONObject();
            msg.put("event", "do_battle_skill");
            msg.put("roomId", roomId);
            msg.put("userId", userId);
            msg.put("keyClient", keyClient);
            msg.put("skill", skill);
            sendEvent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The emojiIndex value is sent as a JSON number.
     */
    public void doBattleEmoji(String roomId,String userId, String keyClient, int emojiIndex){
        try {
            JSONObject msg = new JSONObject();
            msg.put("event", "do_battle_emoji");
            msg.put("roomId", roomId);
            msg.put("userId", userId);
            msg.put("keyClient", keyClient);
            msg.put("emojiIndex", emojiIndex);
            sendEvent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike the room actions, this message has no roomId; it names the two players by username.
     */
    public void doWaitStreamSubscribe (String userId, String keyClient, String usernamePlayerA, String usernamePlayerB){
        try {
            JSONObject msg = new JSONObject();
            msg.put("event", "do_stream_subscribe");
            msg.put("userId", userId);
            msg.put("keyClient", keyClient);
            msg.put("usernamePlayerA", usernamePlayerA);
            msg.put("usernamePlayerB", usernamePlayerB);
            sendEvent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * This message, like doBattlePing, carries only the "event" field.
     */
    public void doStreamCancel (){
        try {
            JSONObject msg = new JSONObject();
            msg.put("event", "do_stream_cancel");
            sendEvent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void doBattlePing (){
        try {
            JSONObject msg = new JSONObject();
            msg.put("event", "do_battle_ping");
            sendEvent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
