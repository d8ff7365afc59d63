/*
 * A no-op implementation of WebSocketClient.GameEventListener in which every callback body is
 * empty. Listeners can extend it and override only the lobby, battle or stream events they handle,
 * while all other events are ignored.
 */
package com.lorlaria.animein.support;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSocketAdapter implements WebSocketClient.GameEventListener {

    // lobby/battle
    @Override public void onWaitReconnect(String status){}
    @Override public void onWait(String type, String message){}
    @Override public void onLoading(JSONArray data){}
    @Override public void onLoadingDone(){}
    /**
     * Battle ticks carry the timer and the players array; they are dropped unless a subclass
     * overrides this.
     */
    @Override public void onBattleTick(int timer, JSONArray players){}
    @Override public void onBattlePong(int ts){}
    @Override public void getLoadingAssets(JSONObject assets){}
    @Override public void onBattleAttack(String pokemonId){}
    @Override public void onBattleAttackMiss(String pokemonId){}
    /**
     * Damage events also carry the critical and graze flags, which a subclass can use to style the
     * hit.
     */
    @Override public void onBattleAttackDamage(String pokemonId, int damage, boolean isCritical, boolean isGraze){}
    @Override public void onBattleSkill(String player, String skillId){}
    @Override public void onBattleSkillFailed(String message){}
    @Override public void onBattleDraw(){}
    @Override public void onBattleDone(String winnerId){}
    @Override public void onBattleEmoji(String player, int emojiId){}

    // stream
    @Override public void onStreamReady(String roomId){}
    /**
     * The stream callbacks follow the same rule: each is ignored unless a subclass overrides it.
     */
    @Override public void onStreamJoined(){}
    @Override public void onStreamFailed(String reason){}
    @Override public void onStreamWait(String message){}
}
