/*
 * Builds every HTTP request the app makes and runs it asynchronously through one shared OkHttp
 * client. Each public method fills in a path and an optional body, then hands off to send, which
 * prefixes the server URL, adds the token header and enqueues the call. The callback passes
 * through deliver, so listeners run on the main looper. The static token is set only by a
 * successful login and emptied by clearToken, so every later request carries whatever the last
 * successful login stored.
 */
package com.zentetor.lst.common.network;

import android.os.Handler;
import android.os.Looper;

import com.gatemgr.app.dto.ApplyRequest;
import com.gatemgr.app.dto.GuestApplyRequest;
import com.google.gson.JsonObject;
import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.utils.JsonUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// Calls send the login token to server_url. Listeners get the HTTP status (-1: unreachable) and body
// on the main thread, so always after the caller has kept the returned Call in httpRequest.
public class Command {
    public interface CommandListener {
        void handleCommandResult(int errNo, String errData, Response response);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Empty until a login succeeds, and sent as it stands in the token header of every request,
     * including the login request itself.
     */
    private static String token = "";

    public static void clearToken() {
        token = "";
    }

    /**
     * Returns the enqueued Call so the caller can keep it. The path is appended directly to the
     * server_url string resource, with no separator added.
     */
    private static Call send(String path, Object body, final CommandListener listener) {
        Request.Builder builder = new Request.Builder()
                .url(BaseApplication.getInstance().getString(R.string.server_url) + path)
                .header("token", token);
        if (body != null) {
            // A RequestBody, such as the multipart form from sendGuestRequest, is posted
            // unchanged; any other object is serialized to JSON with JsonUtils first. A null body
            // leaves the request as a GET.
            builder.post(body instanceof RequestBody ? (RequestBody) body
                    : RequestBody.create(JSON, JsonUtils.object2String(body)));
        }
        Call call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the listener gets errNo -1, the exception message as
                // errData, and no response.
                deliver(listener, -1, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully here on OkHttp's background thread and handed on as a
                // string. Every status, including 4xx and 5xx, arrives through this path with its
                // own code.
                deliver(listener, response.code(), response.body().string(), response);
            }
        });
        return call;
    }

    private static void deliver(final CommandListener listener, final int errNo, final String errData,
                                final Response response) {
        // A Handler on the main looper is made for each result, so listeners can update views
        // directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.handleCommandResult(errNo, errData, response);
            }
        });
    }

    public static Call login(String loginName, String password, final CommandListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("loginName", loginName);
        body.addProperty("password", password);
        // type() comes from the concrete application subclass.
        body.addProperty("type", BaseApplication.getInstance().type());
        return send("login", body, new CommandListener() {
            @Override
            public void handleCommandResult(int errNo, String errData, Response response) {
                // Only a 200 updates token and userName. The wrapped listener is called in every
                // case, and after the token is stored, so a request it starts carries the new
                // token.
                if (errNo == 200) {
                    JsonObject result = JsonUtils.string2ObjectNull2Empty(errData, JsonObject.class);
                    token = result.get("token").getAsString();
                    BaseApplication.getInstance().userName = result.get("name").getAsString();
                }
                listener.handleCommandResult(errNo, errData, response);
            }
        });
    }

    public static Call changePassword(String oldPassword, String newPassword, CommandListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("oldPassword", oldPassword);
        body.addProperty("newPassword", newPassword);
        return send("password", body, listener);
    }

    public static Call getUsers(String keyword, CommandListener listener) {
        // The keyword is concatenated into the query string exactly as typed.
        return send("users?key=" + keyword, null, listener);
    }

    public static Call getDorms(CommandListener listener) {
        return send("dorms", null, listener);
    }

    public static Call sendApply(int applyType, ApplyRequest request, CommandListener listener) {
        return send("apply/" + applyType, request, listener);
    }

    public static Call getApplyRecords(int applyType, int start, int count, CommandListener listener) {
        // Paging parameters go in the query; for example applyType 1, start 20, count 10 gives
        // apply/1?start=20&count=10.
        return send("apply/" + applyType + "?start=" + start + "&count=" + count, null, listener);
    }

    public static Call getVerifyRecords(CommandListener listener) {
        return send("verify", null, listener);
    }

    public static Call verify(int id, int state, CommandListener listener) {
        // An empty JSON object is posted so the call goes out as a POST rather than a GET; the
        // decision itself travels in the state query parameter.
        return send("verify/" + id + "?state=" + state, new JsonObject(), listener);
    }

    public static Call getPassRecords(CommandListener listener) {
        return send("passes", null, listener);
    }

    public static Call sendGuestRequest(String photoPath, GuestApplyRequest request,
                                        final OnGuestApplicationListener listener) {
        // Builds a multipart form with two parts: the JPEG file at photoPath, sent under the file
        // name photo.jpg, and the request serialized as a JSON part named request.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("photo", "photo.jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), new File(photoPath)))
                .addFormDataPart("request", null, RequestBody.create(JSON, JsonUtils.object2String(request)))
                .build();
        // The guest listener gets only the code and the body text; the Response is not passed on.
        return send("guest", body, new CommandListener() {
            @Override
            public void handleCommandResult(int errNo, String errData, Response response) {
                listener.guestApplicationResult(errNo, errData);
            }
        });
    }
}
