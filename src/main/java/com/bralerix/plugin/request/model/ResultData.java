/*
 * Holds one payload value of type T, read through getData.
 */
package com.bralerix.plugin.request.model;

import androidx.annotation.Keep;

@Keep
public class ResultData<T> {

    private T data;

    public T getData() {
        return data;
    }
}
