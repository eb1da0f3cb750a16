/*
 * Talks to a payment backend for a charge flow. Each request method builds a parameter map,
 * usually signs it with a digest over chosen fields, the time string and the app secret, and sends
 * it through HttpClient. It returns the response body only for HTTP 200 and null otherwise. One
 * shared instance is created lazily by getInstance and keeps the Context from the first call.
 * parseOrder turns an order XML reply into an Order and hands every tag it does not handle to a
 * CouponListParser, whose list is attached at the end. Exceptions are printed and give a null
 * result.
 */
package com.ld.sdk.charge.query;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;

import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.entry.ChargeInfo.Order;
import com.ld.sdk.charge.util.DigestUtil;
import com.ld.sdk.charge.util.EncodeUtil;
import com.ld.sdk.charge.util.http.HttpClient;
import com.ld.sdk.charge.util.http.HttpRequest;
import com.ld.sdk.charge.util.http.HttpResponse;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ChargeService {
	/**
	 * Created by the first getInstance call without synchronization; later calls return it and
	 * ignore the Context they pass.
	 */
	private static ChargeService instance;
	private Context context;
	
	private ChargeService(Context context) {
		this.context = context;
	}
	
	public static ChargeService getInstance(Context context) {
		if (instance == null) {
			instance = new ChargeService(context);
		}
		return instance;
	}
	
	/**
	 * Returns true when an active network is connected or connecting; with no active network it
	 * returns false.
	 */
	public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivity = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnectedOrConnecting();
        }
        return false;
    }
	
	/**
	 * Reads the XML with a pull parser. Order fields come from their own tags, and all other start
	 * and end tags go to CouponListParser. Null or blank input returns null. A parse error or
	 * non-numeric number text is printed, and whatever was built so far is returned, possibly
	 * null.
	 */
	public Order parseOrder(String orderXml) {
		Order currentOrder = null;
		ByteArrayInputStream inStream = null;
		CouponListParser parser = new CouponListParser(this);
		try {
			if(orderXml != null && !orderXml.trim().equals("")) {
				inStream  = new ByteArrayInputStream(orderXml.getBytes());
			}else{
				
				return null;
			}
			
		    XmlPullParser pullParser = Xml.newPullParser();
		    pullParser.setInput(inStream, "utf-8");
		    
		    int eventType = pullParser.getEventType();
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		    	
		    	// getName() is null for text and document events, which is why every branch checks
		    	// tag for null.
		    	String tag = pullParser.getName();
			    switch (eventType) {
			    	case XmlPullParser.START_DOCUMENT:
			    		break;
			    	case XmlPullParser.START_TAG:
				    	// The Order is created only on this start tag; field tags met while
				    	// currentOrder is still null are skipped.
				    	if(tag != null && "".equals(tag)) {
				    		currentOrder = new Order();
				    	}else if(tag != null && "state".equals(tag)){
				    		if(currentOrder != null) {
				    			// nextText() leaves the parser on this element's end tag, and the
				    			// following next() moves past it, so that END_TAG never reaches
				    			// parseEndTag. Integer.valueOf throws on non-numeric text, which
				    			// ends the whole parse.
				    			currentOrder.state = Integer.valueOf(pullParser.nextText());
				    		}
				    	}else if(tag != null && "billno".equals(tag)){
				    		if(currentOrder != null) {
				    			currentOrder.billNo = pullParser.nextText();
				    		}
				    	}else if(tag != null && "ldbit".equals(tag)){
				    		if(currentOrder != null) {
				    			currentOrder.totalCoins = pullParser.nextText();
				    		}
				    	}else if(tag != null && "realamount".equals(tag)){
				    		if(currentOrder != null) {
				    			currentOrder.realamount = pullParser.nextText();
				    		}
				    	}else if(tag != null && "isldpay".equals(tag)){
				    		if(currentOrder != null) {
				    			currentOrder.isldpay = Integer.valueOf(pullParser.nextText());
				    		}
				    	}else if(tag != null && "ldbit_realamount".equals(tag)){
				    		if(currentOrder != null) {
				    			currentOrder.ldbit_realamount = Integer.valueOf(pullParser.nextText());
				    		}
				    	}else{
				    		// Coupon-list tags and any unknown tag go here; the coupon parser
				    		// ignores names it does not recognise.
				    		parser.parseStartTag(tag, pullParser);
				    	}
				    break;
			    	case XmlPullParser.END_TAG:
			    		// End tags not already consumed by nextText() arrive here, so a coupon's
			    		// closing tag lets the parser append the finished coupon.
			    		parser.parseEndTag(tag, pullParser);
			    	break;
		    	}
		    	eventType = pullParser.next();
		    }
		    // Attached only after END_DOCUMENT; getCoupons() is null when no couponlist tag
		    // appeared.
		    currentOrder.couponsList = parser.getCoupons();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{ 
			try {
				if(inStream != null)inStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return currentOrder;
	}
	
	/**
	 * Creates an order. User, product and game order fields are joined into a query string,
	 * EncodeUtil turns it into auth, and verify is the digest of auth, then the time string, then
	 * the app secret.
	 */
	public String submitOrder(ChargeInfo info) {
		try {
			HttpRequest request = new HttpRequest(RequestIdGenerator.generate()+"");
			SimpleDateFormat formatter = new SimpleDateFormat("");
			String dateString = formatter.format(new Date(System.currentTimeMillis()));
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("gameName",info.gameId);
			params.put("time",dateString);
			params.put("", "4");
			StringBuilder sb = new StringBuilder();
		     sb.append("userid=");sb.append(info.uid);
		     sb.append("&userName=");sb.append(info.username);
		     // The one-argument URLEncoder.encode uses the platform default charset; the other
		     // fields are appended as they are.
		     sb.append("&productName=");sb.append(URLEncoder.encode(info.productName));
		     sb.append("&amount=");sb.append(info.amount);
		     sb.append("&serverID=");sb.append(info.serverId);
		     sb.append("&roleID=");sb.append(info.roleId);
		     sb.append("&game_order_id=");sb.append(info.orderId);
			String auth = EncodeUtil.encode(sb.toString().getBytes());
		    // The server has to rebuild this exact concatenation order, so reordering the parts
		    // changes the digest.
		    String verify = DigestUtil.digest((auth+dateString+info.appSecret).getBytes());
		    params.put("verify", verify);
		    params.put("auth", auth);
		    // Channel and sub channel joined by an underscore; channel "a" and sub channel "b"
		    // give "a_b".
		    params.put("platform", info.channel+"_"+info.sunChannel);
			
			request.setParams(params);
			
			HttpResponse response = HttpClient.execute(request);
			
			// A null response, a non-200 status and an exception all lead to the same null return.
			if(response != null && response.getStatusCode() == 200) {
				return response.getBody();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sends only billno and gameName, with no time or signature.
	 */
	public String queryBill(String billno, String gameName) {
		try {
			HttpRequest request = new HttpRequest(RequestIdGenerator.generate()+"");
			Map<String, String> params = new HashMap<String, String>();
			params.put("billno", billno);
			params.put("gameName", gameName);
			request.setParams(params);
			
			HttpResponse response = HttpClient.execute(request);
			
			if(response != null && response.getStatusCode() == 200) {
				return response.getBody();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Like queryBill, plus coupon_billno.
	 */
	public String queryBillCoupon(String billno, String couponBillno, String gameName) {
		try {
			HttpRequest request = new HttpRequest(RequestIdGenerator.generate()+"");
			Map<String, String> params = new HashMap<String, String>();
			params.put("billno", billno);
			params.put("coupon_billno", couponBillno);
			params.put("gameName",gameName);
			request.setParams(params);
			
			HttpResponse response = HttpClient.execute(request);
			
			if(response != null && response.getStatusCode() == 200) {
				return response.getBody();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Needs info.order from an earlier order step; with a null order the exception is caught and
	 * null is returned. The sign covers billno, platform, time, tradeType and secret in that
	 * order; coupon_id is sent only when set and is not signed.
	 */
	public String requestNativePay(ChargeInfo info) {
		try {
			HttpRequest request = new HttpRequest(RequestIdGenerator.generate()+"");
			SimpleDateFormat formatter = new SimpleDateFormat("");
			String dateString = formatter.format(new Date(System.currentTimeMillis()));
			Map<String, String> params = new HashMap<String, String>();
			params.put("gameName",info.gameId);
			params.put("tradeType",info.tradeType);
			params.put("billno", info.order.billNo);
			params.put("", "1");
			params.put("wcver", "1");
			// isLdBitGroup true gives "1", false gives "0".
			params.put("ldbitpay", info.isLdBitGroup?"1":"0");
			String platform = info.channel+"_"+info.sunChannel;
			params.put("platform",platform);
			params.put("time",dateString);
			if(info.couponsId!=null){params.put("coupon_id",info.couponsId);}
		    String verify = DigestUtil.digest((info.order.billNo+platform+dateString+info.tradeType+info.appSecret).getBytes());
		    params.put("sign", verify);
			
			request.setParams(params);
			
			HttpResponse response = HttpClient.execute(request);
			
			if(response != null && response.getStatusCode() == 200) {
				return response.getBody();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same parameters and signature as requestNativePay, minus wcver; ChargeTask sets tradeType
	 * before calling it.
	 */
	public String requestAppPay(ChargeInfo info) {
		try {
			HttpRequest request = new HttpRequest(RequestIdGenerator.generate()+"");
			SimpleDateFormat formatter = new SimpleDateFormat("");
			String dateString = formatter.format(new Date(System.currentTimeMillis()));
			Map<String, String> params = new HashMap<String, String>();
			params.put("gameName",info.gameId);
			params.put("tradeType",info.tradeType);
			params.put("billno", info.order.billNo);
			params.put("", "1");
			String platform = info.channel+"_"+info.sunChannel;
			params.put("platform",platform);
			params.put("time",dateString);
			params.put("ldbitpay", info.isLdBitGroup?"1":"0");
			if(info.couponsId!=null){params.put("coupon_id",info.couponsId);}
		    String verify = DigestUtil.digest((info.order.billNo+platform+dateString+info.tradeType+info.appSecret).getBytes());
		    params.put("sign", verify);
			
			request.setParams(params);
			HttpResponse response = HttpClient.execute(request);
			
			if(response != null && response.getStatusCode() == 200) {
				return response.getBody();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The signature leaves out tradeType: billno, platform, time, then secret.
	 */
	public String queryOrderState(ChargeInfo info) {
		try {
			HttpRequest request = new HttpRequest(RequestIdGenerator.generate()+"");
			SimpleDateFormat formatter = new SimpleDateFormat("");
			String dateString = formatter.format(new Date(System.currentTimeMillis()));
			Map<String, String> params = new HashMap<String, String>();
			params.put("gameName",info.gameId);
			params.put("billno", info.order.billNo);
			String platform = info.channel+"_"+info.sunChannel;
			params.put("platform",platform);
			params.put("time",dateString);
			if(info.couponsId!=null){params.put("coupon_id",info.couponsId);}
		    String verify = DigestUtil.digest((info.order.billNo+platform+dateString+info.appSecret).getBytes());
		    params.put("sign", verify);
			
			request.setParams(params);
			
			HttpResponse response = HttpClient.execute(request);
			
			if(response != null && response.getStatusCode() == 200) {
				return response.getBody();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * couponsId is inside the signature. When it is null, string concatenation inserts the text
	 * null, while no coupon_id parameter is sent.
	 */
	public String consumeCoupon(ChargeInfo info) {
		try {
			HttpRequest request = new HttpRequest(RequestIdGenerator.generate()+"");
			SimpleDateFormat formatter = new SimpleDateFormat("");
			String dateString = formatter.format(new Date(System.currentTimeMillis()));
			Map<String, String> params = new HashMap<String, String>();
			params.put("gameName",info.gameId);
			params.put("billno", info.order.billNo);
			String platform = info.channel+"_"+info.sunChannel;
			params.put("platform",platform);
			params.put("time",dateString);
			if(info.couponsId!=null){params.put("coupon_id",info.couponsId);}
		    String verify = DigestUtil.digest((info.order.billNo+platform+dateString+info.couponsId+info.appSecret).getBytes());
		    params.put("sign", verify);
			
			request.setParams(params);
			
			HttpResponse response = HttpClient.execute(request);
			
			if(response != null && response.getStatusCode() == 200) {
				return response.getBody();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Signs billno, time and secret, and sends the result under verify, as submitOrder does,
	 * rather than sign.
	 */
	public String queryAvailableCoupons(ChargeInfo info) {
		try {
			HttpRequest request = new HttpRequest(RequestIdGenerator.generate()+"");
			SimpleDateFormat formatter = new SimpleDateFormat("");
			String dateString = formatter.format(new Date(System.currentTimeMillis()));
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("billno",info.order.billNo);
			params.put("platform", info.channel+"_"+info.sunChannel);
			params.put("gameName",info.gameId);
			params.put("time",dateString);
			params.put("", "1");
		    String verify = DigestUtil.digest((info.order.billNo+dateString+info.appSecret).getBytes());
		    params.put("verify", verify);
			
			request.setParams(params);
			
			HttpResponse response = HttpClient.execute(request);
			
			if(response != null && response.getStatusCode() == 200) {
				return response.getBody();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
