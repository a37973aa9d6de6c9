/*
 * Declares JSON conversion: a CommandRequest goes out as a string, and a string comes back in as a
 * Response or VerifyReceipt.
 */
package com.callalin.kartriderrush.store.tstore.helper;

import com.callalin.kartriderrush.store.tstore.pdu.CommandRequest;
import com.callalin.kartriderrush.store.tstore.pdu.Response;
import com.callalin.kartriderrush.store.tstore.pdu.VerifyReceipt;

public interface Converter {

    String toJson(CommandRequest param);

    Response fromJson(String json);

    VerifyReceipt fromJson2VerifyReceipt(String json);

}
