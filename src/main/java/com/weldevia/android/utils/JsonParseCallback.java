/*
 * Wraps one Gson parse of json into type as a Provider, so the parse runs only when get is called.
 * JsonUtils.fromJson does this through CallableUtil.getResult.
 */
package com.weldevia.android.utils;

import com.weldevia.android.utils.callback.Provider;

final class JsonParseCallback implements Provider {
    final String json;
    final Class type;

    JsonParseCallback(String json, Class type) {
        this.json = json;
        this.type = type;
    }

    @Override
    public Object get() {
        return JsonUtils.gson.fromJson(json, type);
    }
}
