/*
 * Builds the coupon list from an order reply, fed tag by tag by ChargeService.parseOrder. A
 * couponlist start tag creates the list, each coupon start tag begins a new Coupons, child tags
 * fill it, and the coupon end tag appends it. State lives in two fields across calls, so one
 * instance serves one document.
 */
package com.ld.sdk.charge.query;

import com.ld.sdk.charge.entry.ChargeInfo.Coupons;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

class CouponListParser {
	final ChargeService service;
	
	/**
	 * Stays null until a couponlist tag appears; it holds Coupons objects.
	 */
	private List coupons;
    private Coupons currentCoupon;
    
    CouponListParser(ChargeService service) {
        this.service = service;
        coupons = null;
        currentCoupon = null;
    }

    /**
     * Each field tag reads its text with nextText(). A field met before any coupon tag, or
     * non-numeric text, is printed, and only that tag is skipped.
     */
    final void parseStartTag(String name, XmlPullParser pullParser) {
    	try {
	    	if (name != null && "couponlist".equals(name)) {
	            coupons = new ArrayList();
	        } else if (name != null && "coupon".equals(name)) {
	            currentCoupon = new Coupons();
	        } else if (name != null && "coupon_id".equals(name)) {
	            currentCoupon.number = pullParser.nextText();
	        } else if (name != null && "coupon_desc".equals(name)) {
	            currentCoupon.desc = pullParser.nextText();
	        } else if (name != null && "coupon_type".equals(name)) {
	        	currentCoupon.type = Integer.parseInt(pullParser.nextText());
	        } else if (name != null && "coupon_right".equals(name)) {
	        	String couponRightStr = pullParser.nextText();
	        	currentCoupon.couponRight = couponRightStr;
	        	// Type 1 scales the right by 10 before formatting it into name, so "0.8" becomes
	        	// 8.0; condition is cleared.
	        	if(currentCoupon!=null && currentCoupon.type == 1) {
	        		double couponRightNum = 10 * Double.valueOf(couponRightStr);
	        		currentCoupon.name = String.format("", couponRightNum);
	        		currentCoupon.condition = null;
	        	}else{
	        		// Other types expect "condition,name", so "100,10" gives condition 100 and
	        		// name 10; any other part count leaves both unchanged.
	        		String[] couponRight = couponRightStr.split(",");
	        		if(couponRight!=null && couponRight.length == 2) {
	        			currentCoupon.condition = couponRight[0];
	        			currentCoupon.name = couponRight[1];
	        		}
	        	}
	        }else if((name != null && "game_code".equals(name)) || (name != null && "game_name".equals(name))) {
	        	// these tags are skipped
	        }else if (name != null && "is_date".equals(name)) {
	        	// is_date text "0" gives hasDeadline true; any other integer gives false.
	        	currentCoupon.hasDeadline = Integer.parseInt(pullParser.nextText()) == 0;
	        } else if (name != null && "min_date".equals(name)) {
	        	currentCoupon.deadline = pullParser.nextText();
	        } else if (name != null && "real_amount".equals(name)) {
	        	currentCoupon.realAmount = pullParser.nextText();
	        } else if (name != null && "is_available".equals(name)) {
	        	// Available only when the text is exactly 1.
	        	currentCoupon.isAvailable = Integer.parseInt(pullParser.nextText())==1;
	        } else if (name != null && "remaining_amount".equals(name)) {
	        	currentCoupon.remainingAmount = Integer.parseInt(pullParser.nextText());
	        } else if (name != null && "coupon_log_id".equals(name)) {
	        	currentCoupon.couponLogId = pullParser.nextText();
	        }
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    final void parseEndTag(String name, XmlPullParser pullParser) {
    	if(name != null && "couponlist".equals(name)){
    	}else if(name != null && "coupon".equals(name)) {
    		// A coupon closed before any couponlist tag is dropped.
    		if(coupons!=null)coupons.add(currentCoupon);
    	}
    }

    /**
     * Null when no couponlist tag was seen.
     */
    public List getCoupons(){
        return coupons;
    }
}
