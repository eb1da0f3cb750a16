/*
 * Feeds CouponListParser an XML document through an Android pull parser, one start or end tag at a
 * time, and checks the Coupons it builds. Each coupon element gives one entry, in document order.
 * In the entry, coupon_id fills number, is_date 0 sets hasDeadline, is_available 1 sets
 * isAvailable, and remaining_amount is read as an int. For types other than 1, coupon_right is
 * split at a comma into condition and name.
 */
package com.ld.sdk.charge.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.util.Xml;

import com.ld.sdk.charge.entry.ChargeInfo.Coupons;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class CouponListParserTest {
    // tag by tag, as ChargeService.parseOrder feeds it
    static List<Coupons> parse(String xml) throws Exception {
        CouponListParser parser = new CouponListParser(ChargeService.getInstance(getApplication()));
        XmlPullParser pull = Xml.newPullParser();
        pull.setInput(new StringReader(xml));
        // Text events are never passed on, so the parser reads element text through the pull
        // parser it is handed with each tag.
        for (int event = pull.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pull.next()) {
            if (event == XmlPullParser.START_TAG) {
                parser.parseStartTag(pull.getName(), pull);
            } else if (event == XmlPullParser.END_TAG) {
                parser.parseEndTag(pull.getName(), pull);
            }
        }
        // The list is read only after END_DOCUMENT, once every end tag has been fed.
        return parser.getCoupons();
    }

    @Test
    public void readsTheCouponList() throws Exception {
        List<Coupons> coupons = parse("<couponlist>"
                + "<coupon><coupon_id>K1</coupon_id><coupon_type>1</coupon_type>"
                + "<coupon_right>0.8</coupon_right><game_code>g7</game_code><is_date>0</is_date>"
                + "<real_amount>4.80</real_amount><is_available>1</is_available>"
                + "<remaining_amount>3</remaining_amount></coupon>"
                + "<coupon><coupon_id>K2</coupon_id><coupon_type>2</coupon_type><coupon_right>100,10</coupon_right>"
                + "<is_date>1</is_date><is_available>0</is_available><remaining_amount>many</remaining_amount></coupon>"
                + "<coupon><coupon_type>3</coupon_type><coupon_right>20</coupon_right></coupon>"
                + "</couponlist>");
        assertEquals(3, coupons.size());

        Coupons rate = coupons.get(0); // type 1: a rate, named by the hidden format
        assertEquals("K1", rate.number);
        // This type-1 coupon, with coupon_right 0.8, gets an empty name and no condition.
        assertEquals("", rate.name);
        assertNull(rate.condition);
        // is_date 0 gives hasDeadline true, and is_date 1 in the next coupon gives false.
        assertTrue(rate.hasDeadline);
        assertEquals("4.80", rate.realAmount);
        assertTrue(rate.isAvailable);
        // remaining_amount 3 parses to 3; "many" in the next coupon leaves 0.
        assertEquals(3, rate.remainingAmount);

        Coupons cut = coupons.get(1); // other types: "condition,name"; a number that isn't one is skipped
        // "100,10" splits at the comma into condition 100 and name 10.
        assertEquals("100", cut.condition);
        assertEquals("10", cut.name);
        assertFalse(cut.hasDeadline);
        assertFalse(cut.isAvailable);
        assertEquals(0, cut.remainingAmount);

        Coupons bare = coupons.get(2); // no "condition,name": neither
        // coupon_right 20 has no comma, so both fields stay null.
        assertNull(bare.condition);
        assertNull(bare.name);
    }
}
