package com.mibelix.leidian.pojo;

/**
 * What the publisher server returns for a signed-in user; handed to the page as JSON.
 */
public class LoginResult {
    public String uid;
    public String token;
}
