package com.dalterio.sdk.safetyguard.net;

import a.a.a.a_2;
import a.m;

import android.util.Base64;

import okhttp3.OkHttpClient;

/**
 *  Retrofit构建类
 */
public class RetrofitWrapperNode {

    private m.a_2 mRetrofitBuilder;
    private m mRetrofit;
    private m mSafeRetrofit;

    /**
     * One shared builder holds the client with HeaderInterceptor, so every Retrofit built from it
     * sends the same headers.
     */
    private RetrofitWrapperNode() {
        //统一的retrofit 构建参数
        mRetrofitBuilder = new m.a_2()
                .a(new OkHttpClient.Builder()
                        .addInterceptor(new HeaderInterceptor())
                        .build())
                .a(a_2.a());
    }

    private static RetrofitWrapperNode INSTANCE;

    /**
     * Lazily creates the single instance, checking again inside the lock so two racing callers do
     * not each build one.
     */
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
            mRetrofit = mRetrofitBuilder.a(testUrl)
                    .a();
        }
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.a(service);
    }



    /**
     * Built from a fixed encoded base URL on the first call and reused afterwards, so later setEnv
     * calls never change it.
     */
    public <T> T createSafeApi(Class<T> service){
        if(mSafeRetrofit == null){
            String testUrl = new String(Base64.decode("aHR0cHM6L2NvbW1vbi5ob25neWliby5jb20uY24=", Base64.DEFAULT));
            mSafeRetrofit = mRetrofitBuilder.a(testUrl).a();
        }

        return mSafeRetrofit.a(service);
    }


}
