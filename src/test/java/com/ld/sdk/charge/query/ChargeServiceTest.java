/*
 * Verifies how ChargeService signs and sends each billing request, reading back the parameters
 * that HttpClient recorded in its received list after every call. order builds a ChargeInfo whose
 * fields all derive from the uid, so the expected values can be rebuilt from the order itself. md5
 * gives the lowercase 32-digit hex digest that the signatures are compared with. The loop runs two
 * orders through every request: one with a coupon and isLdBitGroup set, and one with neither. Each
 * answer must begin with state 0 for that order's bill.
 */
package com.ld.sdk.charge.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.util.http.HttpClient;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargeServiceTest {
    /**
     * amount reuses the uid, and isLdBitGroup is true exactly when a coupon id is given:
     * order("6", ...) has username u6, roleId r6, orderId o6 and amount 6.
     */
    static ChargeInfo order(String uid, String product, String billNo, String couponId) {
        ChargeInfo info = new ChargeInfo();
        info.gameId = "g7"; info.uid = uid; info.username = "u" + uid; info.productName = product;
        info.amount = uid; info.serverId = "s1"; info.roleId = "r" + uid; info.orderId = "o" + uid;
        info.appSecret = "secret7"; info.channel = "5"; info.sunChannel = "9";
        info.isLdBitGroup = couponId != null; info.couponsId = couponId;
        (info.order = new ChargeInfo.Order()).billNo = billNo;
        return info;
    }

    static String md5(String s) throws Exception {
        // The signum 1 keeps the digest positive, and %032x pads with leading zeros, so a digest
        // whose first byte is small still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
    }

    // the params sent, once the answer for the bill came back
    static Map<String, String> sent(String body, String billNo) {
        // Passing the body as the assertion message shows the whole answer when it does not start
        // as expected.
        assertTrue(body, body.startsWith("<order><state>0</state><billno>" + billNo + "</billno>"));
        return last();
    }

    static Map<String, String> last() {
        // This returns the newest recorded request, so it must be read right after the call it
        // belongs to.
        return HttpClient.received.get(HttpClient.received.size() - 1).params;
    }

    @Test
    public void signsAndSendsEachRequest() throws Exception {
        ChargeService service = ChargeService.getInstance(RuntimeEnvironment.getApplication());
        for (ChargeInfo info : new ChargeInfo[]{order("6", "60 gems", "B1", "C1"), order("30", "gold", "B2", null)}) {
            // platform joins channel and sunChannel with an underscore, so "5" and "9" give "5_9".
            String bill = info.order.billNo, secret = "secret7", platform = "5_9";
            assertTrue(service.submitOrder(info).startsWith("<order><state>0</state><billno>"));
            Map<String, String> p = last();
            String u = info.uid;
            // auth decodes to a form-encoded query string, which is why the space in "60 gems" is
            // expected as '+'.
            assertEquals("userid=" + u + "&userName=u" + u + "&productName=" + info.productName.replace(' ', '+')
                            + "&amount=" + u + "&serverID=s1&roleID=r" + u + "&game_order_id=o" + u,
                    new String(Base64.getDecoder().decode(p.get("auth"))));
            // verify is the md5 of auth, time and the app secret, joined with no separator.
            assertEquals(md5(p.get("auth") + p.get("time") + secret), p.get("verify"));
            assertEquals(platform, p.get("platform"));

            info.tradeType = "NATIVE";
            p = sent(service.requestNativePay(info), bill);
            // Pay signatures cover the bill, platform, time, trade type and secret in that order;
            // the order-state query below leaves out the trade type.
            assertEquals(md5(bill + platform + p.get("time") + "NATIVE" + secret), p.get("sign"));
            assertEquals(info.isLdBitGroup ? "1" : "0", p.get("ldbitpay"));
            // For the order without a coupon, coupon_id must be absent or null.
            assertEquals(info.couponsId, p.get("coupon_id"));
            info.tradeType = "APP";
            p = sent(service.requestAppPay(info), bill);
            assertEquals(md5(bill + platform + p.get("time") + "APP" + secret), p.get("sign"));
            p = sent(service.queryOrderState(info), bill);
            assertEquals(md5(bill + platform + p.get("time") + secret), p.get("sign"));
            p = sent(service.consumeCoupon(info), bill);
            // For the order without a coupon, string concatenation spells the null couponsId as
            // "null", and the service's sign has to match that.
            assertEquals(md5(bill + platform + p.get("time") + info.couponsId + secret), p.get("sign"));
            p = sent(service.queryAvailableCoupons(info), bill);
            // This request signs into verify rather than sign, from the bill, time and secret
            // only.
            assertEquals(md5(bill + p.get("time") + secret), p.get("verify"));
            sent(service.queryBill(bill, "g7"), bill);
            p = sent(service.queryBillCoupon(bill, "CB" + bill, "g7"), bill);
            // queryBillCoupon sends its second argument as coupon_billno.
            assertEquals("CB" + bill, p.get("coupon_billno"));
        }
    }
}
