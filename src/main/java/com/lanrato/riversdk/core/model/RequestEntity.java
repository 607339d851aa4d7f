package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import java.util.HashMap;

/**
 * The form parameters of a server request.
 */
public class RequestEntity extends HashMap<String, String> {

    public static RequestEntity obtain(Bundle bundle) {
        RequestEntity entity = new RequestEntity();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                entity.put(key, value == null ? "" : String.valueOf(value));
            }
        }
        return entity;
    }
}
