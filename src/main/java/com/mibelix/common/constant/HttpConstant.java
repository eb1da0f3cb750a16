/*
 * Server endpoints for activation and channel initialization; INIT is the one
 * Initialization.getInitialParamsAsync requests.
 */
package com.mibelix.common.constant;

public class HttpConstant {
    private static final String API_HOST = "https://api.publisher.example";

    public static final String ACTIVATION = "https://api.publisher.example/publisher/sdk/v1/activation";

    public static final String ACTIVATION_PLATFORM = "https://api.publisher.example/sdk/v1/activation";

    public static final String INIT = "https://api.publisher.example/publisher/sdk/v1/channel/init";
}
