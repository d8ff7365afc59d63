package com.lorlaria.animein.network.core;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

// bungkus respons JSON standar API

public class Envelope {
    /**
     * When error is true, NetCaller sends the envelope to ApiErrorMapper instead of the success
     * callback.
     */
    @SerializedName("error")   public boolean error;     // kalau true berarti ada masalah
    @SerializedName("message") public String  message;   // pesan balasan dari server
    @SerializedName("data")    public JsonElement data;  // isi utama (bisa object atau string JSON)
}
