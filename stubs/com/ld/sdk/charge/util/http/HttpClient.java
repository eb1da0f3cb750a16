/*
 * Stand-in for the LD channel SDK's billing server, which can't be had here. It runs in-process,
 * keeps every request it receives (for a test to read what was sent) and answers each one unpaid:
 * an order with state 0 (not paid), the bill number it was given or, for a new order, a new one,
 * and the coupon id where one was given.
 */
package com.ld.sdk.charge.util.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpClient {
    public static final List<HttpRequest> received = new ArrayList<>();
    private static int lastBillNo = 0;

    public static synchronized HttpResponse execute(HttpRequest request) {
        received.add(request);
        Map<String, String> params = request.params;
        String billNo = params.get("billno");
        if (billNo == null) {
            billNo = String.valueOf(++lastBillNo);
        }
        StringBuilder body = new StringBuilder("<order><state>0</state><billno>")
                .append(escape(billNo)).append("</billno>");
        if (params.get("coupon_id") != null) {
            body.append("<coupon_id>").append(escape(params.get("coupon_id"))).append("</coupon_id>");
        }
        return new HttpResponse(200, body.append("</order>").toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
