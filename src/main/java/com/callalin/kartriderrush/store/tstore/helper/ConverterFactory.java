/*
 * Hands out one shared Converter that turns a CommandRequest into JSON and turns JSON into a
 * Response or a VerifyReceipt, all through one Gson instance. CommandBuilder.requestProductInfo
 * uses it to serialize its request.
 */
package com.callalin.kartriderrush.store.tstore.helper;

import com.callalin.kartriderrush.store.tstore.pdu.CommandRequest;
import com.callalin.kartriderrush.store.tstore.pdu.Response;
import com.callalin.kartriderrush.store.tstore.pdu.VerifyReceipt;
import com.google.gson.Gson;

public class ConverterFactory {

    /**
     * This converter is built once with the class, and getConverter returns the same instance on
     * every call.
     */
    private static final Converter GSON_CONVERTER = new Converter() {
        private final Gson gson = new Gson();

        @Override
        public String toJson(CommandRequest param) {
            return gson.toJson(param);
        }

        @Override
        public Response fromJson(String json) {
            return gson.fromJson(json, Response.class);
        }

        @Override
        public VerifyReceipt fromJson2VerifyReceipt(String json) {
            return gson.fromJson(json, VerifyReceipt.class);
        }
    };

    public static Converter getConverter() {
        return GSON_CONVERTER;
    }
}
