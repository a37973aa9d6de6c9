package com.callalin.kartriderrush.store.tstore.helper;

public class ParamsBuilder {

    private final StringBuilder params = new StringBuilder();

    public ParamsBuilder put(String key, String value) {
        if (params.length() > 0) {
            params.append('&');
        }
        params.append(key).append('=').append(value);
        return this;
    }

    /** key=value pairs joined with '&', in the order they were put. */
    public String build() {
        return params.toString();
    }
}
