/*
 * Declares Retrofit authentication endpoints, all of them form-encoded POSTs that send the map as
 * body fields and return a Call<Envelope>. Five share the "auth/" prefix, and the device call goes
 * to "3/2/user/auth/device". None runs until the caller executes or enqueues the call.
 */
package com.lorlaria.animein.network;

import com.lorlaria.animein.network.core.Envelope;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthApi {

    @FormUrlEncoded
    @POST("auth/token")
    Call<Envelope> authToken(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("auth/login")
    Call<Envelope> authLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("auth/google")
    Call<Envelope> authGoogle(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("auth/register")
    Call<Envelope> authRegister(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("auth/forget")
    Call<Envelope> authForget(@FieldMap Map<String, String> params);

    /**
     * Sits under the 3/2/user root, unlike the other auth paths.
     */
    @FormUrlEncoded
    @POST("3/2/user/auth/device")
    Call<Envelope> authDevice(@FieldMap Map<String, String> params);
}
