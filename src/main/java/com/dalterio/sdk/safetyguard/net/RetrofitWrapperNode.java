/*
 * Keeps one process-wide holder of Retrofit clients, all built from a shared builder whose HTTP
 * client adds HeaderInterceptor and whose converter is Gson. setEnv must run before create,
 * because create uses the client that setEnv builds. createSafeApi lazily builds and caches a
 * second client with a fixed base URL from the same builder.
 */
package com.dalterio.sdk.safetyguard.net;

import com.didi.sdk.envconfig.HostRouter;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import android.util.Base64;



/**
 *  Retrofit构建类
 */
public class RetrofitWrapperNode {

    private Retrofit.Builder mRetrofitBuilder;
    private Retrofit mRetrofit;
    private Retrofit mSafeRetrofit;

    private RetrofitWrapperNode() {
        //统一的retrofit 构建参数
        mRetrofitBuilder = new Retrofit.Builder()
                .client(HostRouter.newClientBuilder()
                        .addInterceptor(new HeaderInterceptor())
                        .build())
                .addConverterFactory(GsonConverterFactory.create());
    }

    /**
     * The field is volatile so the double-checked lock in getInstance cannot hand another thread a
     * partly constructed instance.
     */
    private static volatile RetrofitWrapperNode INSTANCE;

    public static RetrofitWrapperNode getInstance() {
        if (INSTANCE == null) {
            synchronized (RetrofitWrapperNode.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RetrofitWrapperNode();
                }

            }
        }
        return INSTANCE;
    }

    /**
     * 设置baseUrl并构建retrofit
     */
    public void setEnv(String testUrl) {
        synchronized (RetrofitWrapperNode.class) {
            // Each call replaces the client used by later create calls, while services created
            // earlier stay bound to the old base URL. Retrofit rejects a base URL whose path does
            // not end in "/".
            mRetrofit = mRetrofitBuilder.baseUrl(testUrl)
                    .build();
        }
    }

    public <T> T create(Class<T> service) {
        // Throws NullPointerException if setEnv has not been called yet, since mRetrofit is only
        // assigned there.
        return mRetrofit.create(service);
    }



    public <T> T createSafeApi(Class<T> service){
        // Uses the same class lock as setEnv, because both change the shared builder's base URL
        // before building.
        synchronized (RetrofitWrapperNode.class) {
            // The fixed URL is decoded and the client is built only on the first call; later calls
            // reuse the cached client.
            if(mSafeRetrofit == null){
                String testUrl = new String(Base64.decode("aHR0cHM6L2NvbW1vbi5ob25neWliby5jb20uY24=", Base64.DEFAULT));
                mSafeRetrofit = mRetrofitBuilder.baseUrl(testUrl).build();
            }
        }

        return mSafeRetrofit.create(service);
    }


}
