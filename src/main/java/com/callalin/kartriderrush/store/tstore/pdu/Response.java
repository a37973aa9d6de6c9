package com.callalin.kartriderrush.store.tstore.pdu;

import java.util.List;

/** The store's answer to a command or a payment request. */
public class Response {
    public String method;
    public Result result;

    public static class Result {
        public String code;
        public String message;
        public String txid;
        public String receipt;
        public List<Product> product;
    }

    public static class Product {
        public String id;
        public String name;
        public double price;
    }
}
