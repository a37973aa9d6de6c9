package com.callalin.kartriderrush.store.tstore.pdu;

/** The store's answer to a receipt verification. */
public class VerifyReceipt {
    public int status;
    public String message;
}
