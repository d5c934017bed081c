package com.norravia.sdkcall.volley;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of one request, on the main thread. T is what the body is read as: String gets the body
 * as it is, any other type is filled from the JSON body by Gson (an empty body gives null).
 */
public abstract class SdkHttpCallback<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailed(SdkException e);

    /**
     * The T that the subclass names.
     */
    Type getType() {
        // Works only for a direct subclass that names T, as in new SdkHttpCallback<Foo>() {}. For
        // a raw subclass the cast fails; for a generic one T is a type variable, not a class.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
