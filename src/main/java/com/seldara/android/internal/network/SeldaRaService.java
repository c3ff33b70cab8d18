package com.seldara.android.internal.network;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface SeldaRaService {
    @GET
    Call<ResponseBody> request(@Url String url);
}
