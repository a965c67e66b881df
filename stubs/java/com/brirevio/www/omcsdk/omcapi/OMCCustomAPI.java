// Stand-in for the OMC SDK's custom portal API: an OkHttp call to <portal>/<method>, the reply
// walked along dataRootKey() and read into dataClass() with Gson, answered on the main thread.
package com.brirevio.www.omcsdk.omcapi;

import android.os.Handler;
import android.os.Looper;

import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The portal address is the system property {@code omc.portal}. A reply is
 * {@code {"code":0,"msg":…,"data":…}}; a code other than 0 is an error.
 */
public class OMCCustomAPI implements IOMCCustomAPI {
    public static final String DEFAULT_PORTAL = "http://is.omc-server.example:8000";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    private String mMethod;

    public String getMethod() {
        return mMethod;
    }

    @Override
    public int httpMethod() {
        return 1;
    }

    @Override
    public OMCBodyForm bodyFormat() {
        return OMCBodyForm.Json;
    }

    @Override
    public Map<String, String> headers() {
        return new HashMap<>();
    }

    @Override
    public Map<String, String> parameters() {
        return new HashMap<>();
    }

    @Override
    public String[] dataRootKey() {
        return new String[]{"data"};
    }

    @Override
    public Class dataClass() {
        return JsonElement.class;
    }

    public OMCApiCall request(String method, final OMCApiCallback callback) {
        mMethod = method;
        HttpUrl url = HttpUrl.get(System.getProperty("omc.portal", DEFAULT_PORTAL) + "/" + method);
        Request.Builder builder = new Request.Builder();
        if (httpMethod() == 2) {
            builder.url(url).post(RequestBody.create(JSON, GSON.toJson(parameters())));
        } else {
            HttpUrl.Builder query = url.newBuilder();
            for (Map.Entry<String, String> e : parameters().entrySet()) {
                query.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(query.build());
        }
        for (Map.Entry<String, String> e : headers().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        // Read now: the next request of the same object changes the method.
        final String[] rootKey = dataRootKey();
        final Class dataClass = dataClass();
        Call call = CLIENT.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, null, new OMCError(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    int code = reply.get("code").getAsInt();
                    if (code != 0) {
                        answer(callback, null, new OMCError(code, reply.get("msg").getAsString()));
                    } else {
                        answer(callback, read(reply, rootKey, dataClass), null);
                    }
                } catch (Exception e) {
                    answer(callback, null, new OMCError(-1, String.valueOf(e.getMessage())));
                }
            }
        });
        return new OMCApiCall(call);
    }

    /**
     * An array becomes a List of dataClass, an object one dataClass, a missing key null.
     */
    private static Object read(JsonElement data, String[] rootKey, Class dataClass) {
        for (String key : rootKey) {
            data = data.getAsJsonObject().get(key);
            if (data == null || data.isJsonNull()) return null;
        }
        if (!data.isJsonArray()) return GSON.fromJson(data, dataClass);
        List<Object> list = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray()) {
            list.add(GSON.fromJson(item, dataClass));
        }
        return list;
    }

    private static void answer(final OMCApiCallback callback, final Object data, final OMCError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onResponse(data);
                }
            }
        });
    }
}
