package com.mibelix.leidian.pojo;

/**
 * The publisher server's answer to an order: its own order number.
 */
public class OrderResult {
    private String number;

    public String getNumber() {
        return number;
    }
}
