package com.lorlaria.animein.support;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Empty implementation of every GameEventListener callback. Listeners extend it and override only
 * the events they handle, ignoring the rest.
 */
public class WebSocketAdapter implements WebSocketClient.GameEventListener {

    // lobby/battle
    @Override public void onWaitReconnect(String matchId){}
    @Override public void onWait(String playerId, String message){}
    @Override public void onLoading(JSONArray playerIds){}
    @Override public void onLoadingDone(){}
    @Override public void onBattleTick(int tick, JSONArray actions){}
    @Override public void onBattlePong(int ts){}
    @Override public void getLoadingAssets(JSONObject assets){}
    @Override public void onBattleAttack(String player){}
    @Override public void onBattleAttackMiss(String player){}
    @Override public void onBattleAttackDamage(String target, int dmg, boolean crit, boolean stun){}
    @Override public void onBattleSkill(String player, String skillId){}
    @Override public void onBattleSkillFailed(String player){}
    @Override public void onBattleDraw(){}
    @Override public void onBattleDone(String player){}
    @Override public void onBattleEmoji(String player, int emojiId){}

    // stream
    @Override public void onStreamReady(String streamId){}
    /**
     * Stream events follow the same rule and are ignored unless overridden.
     */
    @Override public void onStreamJoined(){}
    @Override public void onStreamFailed(String reason){}
    @Override public void onStreamWait(String streamId){}
}
