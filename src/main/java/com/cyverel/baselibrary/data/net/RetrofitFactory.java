package com.cyverel.baselibrary.data.net;

import com.cyverel.baselibrary.common.BaseConstant;
import com.cyverel.baselibrary.widgets.HeadInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API proxies. Kotlin callers use both RetrofitFactory.instance and
 * RetrofitFactory.getInstance().
 */
public class RetrofitFactory {
    public static RetrofitFactory instance = new RetrofitFactory();

    private final OkHttpClient baseClient = new OkHttpClient.Builder().build();

    private RetrofitFactory() {
    }

    public static RetrofitFactory getInstance() {
        return instance;
    }

    /**
     * Each call gets a new HeadInterceptor, which reads the stored token when it is created, so a
     * token saved after login is sent with the next request.
     */
    public <T> T create(Class<T> service) {
        OkHttpClient client = baseClient.newBuilder()
                .addInterceptor(new HeadInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseConstant.INSTANCE.getBaseUrl() + "/")
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
