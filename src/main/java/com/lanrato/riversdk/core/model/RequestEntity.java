package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import java.util.HashMap;

/**
 * The form parameters of a server request. A field with no value is left out, so the server signs
 * it as the SDK did.
 */
public class RequestEntity extends HashMap<String, String> {

    public static RequestEntity obtain(Bundle bundle) {
        RequestEntity entity = new RequestEntity();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    entity.put(key, String.valueOf(value));
                }
            }
        }
        return entity;
    }
}
