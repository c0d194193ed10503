/*
 * Caches one Retrofit GizApi behind a static lock. getApi rebuilds it whenever the computed base
 * URL differs from the one it was built for, so a changed area or system property takes effect on
 * the next call. Every request passes an OkHttp interceptor that adds the application id header
 * and, when the cached user has a token, the user token header. The token is read per request, so
 * a login or logout applies immediately without a rebuild. Bodies are converted with Gson.
 */
package com.gartalin.moudle_app.base;

import com.gartalin.moudle_app.base.db.Timer;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.model.GizGroup;
import com.gartalin.moudle_app.model.GizGroupDevice;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Retrofit client of the cloud's OpenAPI. The base URL follows GizParameter.serverArea, unless the
 * system property "gizwits.openapi.url" is set: then that is the base URL (runs and tests point it
 * at the stand-in on this machine). Every request runs on the io scheduler.
 */
public class GizCloud {

    /**
     * Null until the first getApi or newRetrofit.
     */
    private static GizApi api;
    /**
     * The base URL that api was built with; getApi compares it with the current one.
     */
    private static String baseUrl;

    /**
     * Rebuilds the client for the current area (GlobalCache calls it when the area changes).
     */
    public static synchronized void newRetrofit() {
        baseUrl = openApiUrl();
        // The user is looked up on every request, not when the client is built. Without a user or
        // token, the request carries only the application id.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder()
                    .header("X-Gizwits-Application-Id", GlobalCache.APPID);
            User user = GlobalCache.getInstance().getUser();
            if (user != null && user.accessToken != null) {
                request.header("X-Gizwits-User-token", user.accessToken);
            }
            return chain.proceed(request.build());
        }).build();
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(GizApi.class);
    }

    static synchronized GizApi getApi() {
        // api is checked first because baseUrl is still null before the first build.
        if (api == null || !baseUrl.equals(openApiUrl())) {
            newRetrofit();
        }
        return api;
    }

    private static String openApiUrl() {
        String url = System.getProperty("gizwits.openapi.url");
        if (url == null) {
            return GizParameter.getOpenApiUrl();
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Paths are relative to the base URL. Update and delete calls return the raw Response, so a
     * non-2xx status is not an error unless the caller checks it, as delGroup does.
     */
    interface GizApi {
        @POST("app/group")
        Observable<ResponseBody> addGroup(@Body JsonObject body);

        @PUT("app/group/{id}")
        Observable<Response<Void>> updateGroup(@Path("id") String id, @Body JsonObject body);

        @GET("app/group")
        Observable<List<GizGroup>> getGroupList();

        @DELETE("app/group/{id}")
        Observable<Response<Void>> delGroup(@Path("id") String id);

        @POST("app/group/{id}/add")
        Observable<ResponseBody> addGroupDevices(@Path("id") String id, @Body JsonObject body);

        @POST("app/group/{id}/delete")
        Observable<ResponseBody> removeGroupDevices(@Path("id") String id, @Body JsonObject body);

        @GET("app/group/{id}/devices")
        Observable<List<GizGroupDevice>> getGroupDevices(@Path("id") String id);

        @GET("app/bindings")
        Observable<ResponseBody> getBindings();

        @PUT("app/bindings/{did}")
        Observable<ResponseBody> updateBinding(@Path("did") String did, @Body JsonObject body);

        @GET("app/scene")
        Observable<ResponseBody> getSceneList();

        @POST("app/scene")
        Observable<ResponseBody> addScene(@Body JsonObject body);

        @PUT("app/scene/{id}")
        Observable<Response<Void>> updateScene(@Path("id") String id, @Body JsonObject body);

        @DELETE("app/scene/{id}")
        Observable<Response<Void>> delScene(@Path("id") String id);

        @GET("app/group/{id}/scheduler")
        Observable<List<Timer>> getGroupSchedulers(@Path("id") String groupId);

        @GET("app/scene/{id}/scheduler")
        Observable<List<Timer>> getSceneSchedulers(@Path("id") String sceneId);

        @POST("app/scheduler")
        Observable<ResponseBody> addScheduler(@Body JsonObject body);

        @PUT("app/scheduler/{id}")
        Observable<ResponseBody> updateScheduler(@Path("id") String id, @Body JsonObject body);

        @DELETE("app/scheduler/{id}")
        Observable<Response<Void>> delScheduler(@Path("id") String id);
    }
}
