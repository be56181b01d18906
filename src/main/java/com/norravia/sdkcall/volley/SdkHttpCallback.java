package com.norravia.sdkcall.volley;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of one SdkClient request, called on the main looper. The JSON answer is read into the type
 * argument that the (anonymous) subclass gives.
 */
public abstract class SdkHttpCallback<T> {
    public abstract void onSuccess(T t);

    public abstract void onFailed(SdkException exception);

    Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
