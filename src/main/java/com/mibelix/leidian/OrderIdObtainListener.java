/*
 * Single-method callback through which an implementer receives a filled PayParams.
 */
package com.mibelix.leidian;

import com.mibelix.leidian.pojo.PayParams;

public interface OrderIdObtainListener {
    void obtained(PayParams payParams);
}
