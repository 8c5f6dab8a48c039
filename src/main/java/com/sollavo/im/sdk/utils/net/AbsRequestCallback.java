/*
 * Turns a raw response string from RequestClient into a typed result. It parses the body with Gson
 * into the subclass's type argument, then calls onSuccess(data) when the code is 0 or
 * onFailure(code, msg) otherwise. Empty bodies map to code 500 and parse errors to 501. Every
 * outcome, transport failures included, is posted to the main thread, so subclasses may update UI
 * in their callbacks.
 */
package com.sollavo.im.sdk.utils.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sollavo.im.sdk.utils.LG;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

public abstract class AbsRequestCallback<T extends BaseResponse<T>> implements RequestClient.OnCallback {

    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Bound to the main looper, so each result callback runs on the UI thread whatever thread
     * calls onSuccess or onFailure.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onSuccess(final String respStr) {
        try {
            // getDataClass supplies the concrete class to parse into, e.g. LoginResponseEntity for
            // a callback declared with that type argument.
            final BaseResponse<T> baseResponse = gson.fromJson(respStr, getDataClass());
            if (baseResponse != null) {
                if (baseResponse.getCode() == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(baseResponse.getData());
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFailure(baseResponse.getCode(), baseResponse.getMsg());
                        }
                    });
                    // Only the non-zero code path logs the server message.
                    LG.e(baseResponse.getMsg());
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Gson returns null for an empty body, which is reported as code 500.
                        onFailure(500, "服务器返回数据为空");
                    }
                });
            }
        } catch (Exception e) {
            // Malformed JSON and any other exception thrown above, including a failed cast in
            // getDataClass, become code 501 with the exception message.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(501, e.getMessage());
                }
            });
        }
    }

    @Override
    public void onFailure(final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // -1 means the request failed in transport, as in SessionModule.
                onFailure(-1, e.getMessage());
            }
        });
    }

    protected abstract void onSuccess(T data);
    protected abstract void onFailure(int code, String msg);

    /**
     * 因为T发生了泛型擦除
     * @return
     */
    private Class<T> getDataClass() {
        // Reads the type argument of the runtime class's direct superclass. This only works when
        // that class directly extends AbsRequestCallback with a concrete type, as an anonymous new
        // AbsRequestCallback<LoginResponseEntity>() {} does. For a further subclass, the cast to
        // ParameterizedType throws.
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class<T>) parameterizedType.getActualTypeArguments()[0];
    }




}
