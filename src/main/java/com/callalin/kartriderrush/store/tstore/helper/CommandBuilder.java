package com.callalin.kartriderrush.store.tstore.helper;

import com.callalin.kartriderrush.store.tstore.pdu.CommandRequest;

public class CommandBuilder {

    /** The command that asks the store for the application's product list. */
    public String requestProductInfo(String appid) {
        CommandRequest request = CommandRequest.makeRequest("request_product_info",
                CommandRequest.Parameter.makeParam(appid));
        return ConverterFactory.getConverter().toJson(request);
    }
}
