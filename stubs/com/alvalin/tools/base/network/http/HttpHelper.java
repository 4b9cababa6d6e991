/*
 * Stand-in for the maker's base toolkit (com.alvalin.tools.base.network), which no registry serves:
 * real HTTP through HttpClientManager's OkHttp client, answers parsed by Gson into the given type.
 * The call runs on an IO thread, HttpCallback.map there too; onSuccess/onError are delivered on
 * the main thread, and not at all once the lifecycle (when there is one) is destroyed.
 */
package com.alvalin.tools.base.network.http;

import com.alvalin.tools.base.network.client.HttpClientManager;
import com.alvalin.tools.base.network.model.HttpResult;
import com.google.gson.Gson;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    public static void get(String url, Map<String, String> headers, Map<String, String> params, Type type,
                           HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycle) {
        send(request(url, headers, params).get(), type, callback, lifecycle);
    }

    /** body goes as JSON; params, if any, in the query string. */
    public static void post(String url, Map<String, String> headers, Map<String, String> params, Object body,
                            Type type, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycle) {
        RequestBody json = RequestBody.create(JSON, body == null ? "{}" : GSON.toJson(body));
        send(request(url, headers, params).post(json), type, callback, lifecycle);
    }

    /** params go as form fields. */
    public static void postForm(String url, Map<String, String> headers, Map<String, String> params, Type type,
                                HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycle) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> field : params.entrySet()) {
                form.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
            }
        }
        send(request(url, headers, null).post(form.build()), type, callback, lifecycle);
    }

    /** The file at filePath goes as the multipart part "file", params as form parts. */
    public static void upload(String url, Map<String, String> headers, Map<String, String> params, String filePath,
                              Type type, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycle) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> field : params.entrySet()) {
                multipart.addFormDataPart(field.getKey(), field.getValue());
            }
        }
        File file = new File(filePath);
        multipart.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        send(request(url, headers, null).post(multipart.build()), type, callback, lifecycle);
    }

    private static Request.Builder request(String url, Map<String, String> headers, Map<String, String> params) {
        HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                target.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(target.build());
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder;
    }

    @SuppressWarnings("unchecked")
    private static void send(Request.Builder request, Type type, HttpCallback callback,
                             LifecycleProvider<ActivityEvent> lifecycle) {
        // RxJava carries no nulls, so the mapped answer travels in a one-element array
        Observable<Object[]> call = Observable.fromCallable(() -> new Object[]{callback.map(execute(request.build(), type))})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (lifecycle != null) {
            call = call.compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY));
        }
        call.subscribe(result -> callback.onSuccess(result[0]), callback::onError);
    }

    private static Object execute(Request request, Type type) throws IOException {
        try (Response response = HttpClientManager.getInstance().getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new ApiException(response.code(), response.message());
            }
            Object parsed = GSON.fromJson(text, type);
            if (parsed instanceof HttpResult) {
                HttpResult<?> result = (HttpResult<?>) parsed;
                if (result.getCode() != HttpResult.SUCCESS) {
                    throw new ApiException(result.getCode(), result.getMessage());
                }
            }
            return parsed;
        }
    }
}
