package pay;

import ccb.pay.api.util.CCBPayUtil;

import com.af.plugins.RestTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CcbPay {
	/* 
	 * 	config 参数中需要配置: 
	 *  MERCHANTID: config.getString("MERCHANTID");
		POSID: config.getString("POSID");
		BRANCHID: config.getString("BRANCHID");
		payUrl: config.getString("payUrl");
		Pub: config.getString("Pub");
	*/	
	public static void main(String[] args) {
		JSONObject config = new JSONObject();
		config.put("MERCHANTID","YOUR_MERCHANT_ID");
		config.put("POSID","YOUR_POS_ID");
		config.put("BRANCHID","YOUR_BRANCH_ID");
		config.put("payUrl",System.getProperty("payUrl","ibsbjstar.ccb.com.cn/CCBIS/B2CMainPlat_00_ENPAY"));
		config.put("Pub","YOUR_PUB_KEY");
		config.put("USER_ID","YOUR_USER_ID");
		config.put("USER_PASSWORD","YOUR_USER_PASSWORD");
		
		//待支付的订单参数
		String out_trade_no = CcbPayUtil.getOrderNum("YOUR_MERCHANT_ID");
		System.out.println(out_trade_no);
		JSONObject sendData = new JSONObject();
		sendData.put("auth_code","YOUR_AUTH_CODE");
		sendData.put("amount",0.01);
		sendData.put("orderId",out_trade_no);
		
		//访问程序发送支付
		CcbPay c = new CcbPay();
		// The returned map is also the input to queryPay below. It carries f_out_trade_no and
		// f_bank_type but no f_query_times, so the first query sends QRYTIME 1.
		JSONObject payResult = c.sweptPay(config,sendData);
		System.out.println(payResult.toString());
		
		//等待10秒中进行支付结果查询
		try {  
	        // The pause gives a pending (501) payment time to settle before the single query.
	        // After a 500 result the map lacks f_out_trade_no, so the query also ends with code
	        // 500.
	        Thread.sleep(10000);  
	    } catch (InterruptedException e) {  
	        // Restoring the interrupt flag keeps the interruption visible to later code, and the
	        // query still runs right away.
	        Thread.currentThread().interrupt();  
	    } 
		
	
		//支付结果查询接口
		JSONObject queryResult = c.queryPay(config,payResult);
		System.out.println(queryResult.toString());
	}
	
	public static JSONObject urlPay(String url,JSONObject param) {
		JSONObject payResult = null;
		try {
			//准备返回结果对象
			payResult = new JSONObject();
			//调用接口请求支付结果
			String useurl = "http://"+url;
			String response = RestTools.post(useurl,param);
			JSONObject jo = null;
			try {
				jo = new JSONObject(response);
			}
			catch(Exception e) {
				throw new RuntimeException("未正常响应");
			}
			if(jo.isNull("result_msg") || jo.getString("result_msg").equals("支付确认失败")) {
				throw new RuntimeException("支付失败，返回信息:"+jo.getString("err_msg"));
			}
			else if(jo.getString("result_msg").equals("支付结果未知")){
				payResult.put("code", 501);
				payResult.put("msg", "支付状态待查询");
			}
			// The relay's "1", "2" and "3" map to the names 龙支付, 微信 and 支付宝, which queryPay later
			// maps back to digits.
			if(jo.getString("qrcodetype").equals("1")) {
				payResult.put("f_bank_type","龙支付");
			}
			else if(jo.getString("qrcodetype").equals("2")) {
				payResult.put("f_bank_type","微信");
			}
			else if(jo.getString("qrcodetype").equals("3")) {
				payResult.put("f_bank_type","支付宝");
			}
			else {
				payResult.put("f_bank_type","未知");
			}
			payResult.put("qrcodetype",jo.getString("qrcodetype"));
			// This return keeps the 501 set above; without it the lines below would overwrite code
			// with 200.
			if(jo.getString("result_msg").equals("支付结果未知")) {
				payResult.put("f_out_trade_no",jo.getString("f_out_trade_no"));
				System.out.println("被扫支付结束，返回待查询或不确定:"+payResult.toString());
				return payResult;
			}
			payResult.put("code",200);
			payResult.put("f_out_trade_no",jo.getString("f_out_trade_no"));
			payResult.put("msg","支付确认成功");
		}
		catch(Exception e) {
			// This also catches the failures thrown above, so a refused payment and an unreadable
			// reply both end as code 500 with the exception text.
			System.out.println("被扫支付异常,异常信息:"+e.getMessage());
			payResult.put("code",500);
			payResult.put("msg",e.getMessage());
		}
		System.out.println("被扫支付结束，返回信息:"+payResult.toString());
		//返回对象
		return payResult;
	}
	
	//查询结果
	public static JSONObject urlqueryPay(String url,JSONObject param) {
		JSONObject result = null;
		try {
			result = new JSONObject();
			String useurl = "http://"+url;
			String response = RestTools.post(useurl,param);
			JSONObject jo = null;
			try {
				jo = new JSONObject(response);
			}
			catch(Exception e) {
				throw new RuntimeException("获取支付结果未正常响应");
			}
			//将 result_msg 转换为 Q、Y、N 结果
			result.put("code",200);
			if(jo.getString("result_msg").equals("支付结果未知")) {
				result.put("RESULT","Q");
			}
			else if(jo.getString("result_msg").equals("支付确认成功")) {
				result.put("RESULT","Y");
			}
			else if(jo.getString("result_msg").equals("支付确认失败")) {
				result.put("RESULT","N");
			}
		}
		catch(Exception e) {
			System.out.println("轮询查询PAY101支付结果异常,异常信息:"+e.getMessage());
			result.put("code",500);
			result.put("msg",e.getMessage());
		}
		System.out.println("轮询查询PAY101支付结果结束，返回信息:"+result.toString());
		return result;
	}
	
	public static String getNow(String format) {
		// A new formatter is made on each call, so concurrent callers never share one
		// SimpleDateFormat. The pattern is applied to the current time in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(new Date());
	}
	
	public static String getNow2() {
		return getNow("yyyy-MM-dd");
	}
	
	/*
	 * 	config 参数中需要配置: 
	 *  MERCHANTID: config.getString("MERCHANTID");
		POSID: config.getString("POSID");
		BRANCHID: config.getString("BRANCHID");
		payUrl: config.getString("payUrl");
		Pub: config.getString("Pub");
	 * 
		sendData 数据
		auth_code:    付款码
		amount：      支付金额
		orderId：     订单号
		返回值：  
		失败返回值：  {"msg", "错误描述", "code", 500}
		待查询返回值：{"f_bank_type", "支付类型", "msg", "支付状态待查询", "code", 501, "f_out_trade_no", 订单号}
		成功返回值：  {"f_bank_type", "支付类型", "msg", "支付确认成功", "code", 200, "f_out_trade_no", 订单号}
	 *
	 * **/
	public JSONObject sweptPay(JSONObject config,JSONObject data) {
		// payResult is created as the first step of the try, so the catch below can always write
		// code 500 into it.
		JSONObject payResult = null;
		try {
			payResult = new JSONObject();
			
			//判断金额
			Pattern pattern = Pattern.compile("\\d+(\\.\\d{1,2})?");
		    Matcher matcher = pattern.matcher(data.getDouble("amount")+"");
		    if (!matcher.matches()) {
		    	throw new RuntimeException("金额格式不正确，无法进行交易");
		    }
		    if(data.getDouble("amount")<=0) {
		    	throw new RuntimeException("支付金额必须大于0");
		    }
			
			//请求参数初始化 
			//公共参数
			String MERCHANTID = config.getString("MERCHANTID");
			String POSID = config.getString("POSID");
			String BRANCHID = config.getString("BRANCHID");
			//业务参数
			String ORDERID = data.getString("orderId");
			// AMOUNT uses the same double-to-string form, so the built string and the form field
			// both carry "5.0" for an amount of 5.
			String AMOUNT = data.getDouble("amount")+"";
			String TXCODE = "PAY100";//条码支付交易码
			String MERFLAG = "1";//交易标志，1-平台
			if(data.isNull("auth_code") || "".equals(data.getString("auth_code"))) {
				throw new RuntimeException("付款码不能为空!");
			}
			String QRCODE = data.getString("auth_code");//付款码
			
			
			//参数二次拼接
			
			StringBuffer merInfo = new StringBuffer();
			merInfo.append("MERCHANTID=");
			merInfo.append(MERCHANTID);
			merInfo.append("&POSID=");
			merInfo.append(POSID);
			merInfo.append("&BRANCHID=");
			merInfo.append(BRANCHID);
			String merinfo = merInfo.toString();
			System.out.println(merinfo);
			
			StringBuffer tmp = new StringBuffer();
			tmp.append("MERFLAG=");
			tmp.append(MERFLAG);
			tmp.append("&TERMNO1=");
			tmp.append("");
			tmp.append("&TERMNO2=");
			tmp.append("");
			tmp.append("&ORDERID=");
			tmp.append(ORDERID);
			tmp.append("&QRCODE=");
			tmp.append(QRCODE);// 付款码
			tmp.append("&AMOUNT=");
			tmp.append(AMOUNT);
			tmp.append("&TXCODE=");
			tmp.append(TXCODE);
			String tmp1 = tmp.toString();
			System.out.println(tmp1);
			// For example the result is
			// MERCHANTID=..&POSID=..&BRANCHID=..&MERFLAG=1&TERMNO1=&TERMNO2=&ORDERID=..&QRCODE=..&AMOUNT=0.01&TXCODE=PAY100,
			// including the empty TERMNO values.
			String param = merinfo + '&' + tmp1;
			System.out.println(param);
			
			String signKey = config.getString("Pub");
			
		
			CCBPayUtil ccbPayUtil = new CCBPayUtil();
			// ccbParam is made from the plain string and the "Pub" value. It is sent both in the
			// URL query and in the form map below.
			String ccbParam = ccbPayUtil.makeCCBParam(param, signKey); // param包括商户号，柜台号，分行号，支付指令，支付码，支付金额，
			System.out.println(ccbParam);

			
			String url = "https://"+ config.getString("payUrl") + "?MERCHANTID="+ MERCHANTID + "&POSID=" + POSID + "&BRANCHID=" + BRANCHID  + "&ccbParam="+ ccbParam;// 请求地址

			Map map = new HashMap();
			map.put("MERCHANTID", MERCHANTID);
			map.put("POSID", POSID);
			map.put("BRANCHID", BRANCHID);
			map.put("ccbParam", ccbParam);// 加密串
			map.put("ORDERID", ORDERID);// 订单号
			map.put("AMOUNT", AMOUNT);
			map.put("TXCODE", TXCODE);
			map.put("MERFLAG", MERFLAG);
			map.put("QRCODE", QRCODE);
			String response = HttpRequestUtil.sendPost(url, map, "UTF-8");// 接收的平台响应交易的内容
			System.out.println(response);// 打印出平台响应的内容
			JSONObject jo = null;
			//支付处理
			try {
				jo = new JSONObject(response);
			}
			catch(Exception e) {
				throw new RuntimeException("建行未正常响应");
			}
			// An absent RESULT or "N" is a failure with ERRMSG in the message, "Q" or "U" is
			// pending (501), and any other letter falls through to 200. The bank reply uses
			// upper-case QRCODETYPE, unlike the relay's qrcodetype.
			if(jo.isNull("RESULT") || jo.getString("RESULT").equals("N")) {
				throw new RuntimeException("支付失败，银行返回信息:"+jo.getString("ERRMSG"));
			}
			else if(jo.getString("RESULT").equals("Q") || jo.getString("RESULT").equals("U")){
				payResult.put("code",501);
				payResult.put("msg","支付状态待查询");
			}
			if(jo.getString("QRCODETYPE").equals("1")) {
				payResult.put("f_bank_type","龙支付");
			}
			else if(jo.getString("QRCODETYPE").equals("2")) {
				payResult.put("f_bank_type","微信");
			}
			else if(jo.getString("QRCODETYPE").equals("3")) {
				payResult.put("f_bank_type","支付宝");
			}
			else {
				payResult.put("f_bank_type","未知");
			}
			// Returning here keeps the 501. f_out_trade_no is the local ORDERID, not a value read
			// from the response.
			if(jo.getString("RESULT").equals("Q") || jo.getString("RESULT").equals("U")) {
				payResult.put("f_out_trade_no",ORDERID);
				System.out.println("被扫支付结束，返回待查询或不确定:"+payResult.toString());
				return payResult;
			}
			payResult.put("code",200);
			payResult.put("f_out_trade_no",ORDERID);
			payResult.put("msg","支付确认成功");
		}
		catch(Exception e) {
			System.out.println("被扫支付异常,异常信息:"+e.getMessage());
			payResult.put("code",500);
			payResult.put("msg",e.getMessage());
		}
		System.out.println("被扫支付结束，返回信息:"+payResult.toString());
		//返回对象
		return payResult;
	}
	
	/*
	 * 轮询查询建行支付结果
	 * 	config 参数中需要配置: 
		 *  MERCHANTID: config.getString("MERCHANTID");
			POSID: config.getString("POSID");
			BRANCHID: config.getString("BRANCHID");
			payUrl: config.getString("payUrl");
			Pub: config.getString("Pub");
	 *	 data参数中需要配置:
			f_out_trade_no  交易流水号
			f_bank_type     交易类型
			f_query_times   查询次数
		
		return :
		查询成功 {"code",200 ,"TIMES", 查询次数, "RESULT", 银行返回结果, "ORDERID", 订单号}
		异常     {"code",500 ,"msg", "错误描述"}
	 *	
	 */
	public JSONObject queryPay(JSONObject config,JSONObject data) {
		// result is created before the try so the catch can fill it. TIMES is set before the
		// request, so a later error still reports the query count.
		JSONObject result = new JSONObject();
		
		try {
			System.out.println("轮询查询PAY101支付结果传入参数=>订单号:"+data.getString("f_out_trade_no")+",付款方式:"+data.getString("f_bank_type"));
			//公共参数
			String MERFLAG = "1";//交易标志，1-平台
			String MERCHANTID = config.getString("MERCHANTID");
			String POSID = config.getString("POSID");
			String BRANCHID = config.getString("BRANCHID");
			// The payment name maps back to a digit: 微信 gives 2, 龙支付 gives 1, and any other name,
			// including 支付宝 and 未知, gives 3.
			String BANKTYPE = null;//数字代表龙支付、微信或者支付宝,默认为微信
			if(data.getString("f_bank_type") == null) {
				BANKTYPE = "2";
			}
			else if(data.getString("f_bank_type").equals("微信")) {
				BANKTYPE = "2";
			}
			else if(data.getString("f_bank_type").equals("龙支付")) {
				BANKTYPE = "1";
			}
			else {
				BANKTYPE="3";
			}
			//业务参数
			String TXCODE = "PAY101";//条码支付查询交易码
			String QRYTIME = null;
			// QRYTIME is one more than the count passed in: an absent count gives "1" and
			// f_query_times 2 gives "3". Passing TIMES back as f_query_times on the next call
			// moves the count on.
			if(data.isNull("f_query_times")) {
				QRYTIME = "1";
			}
			else {
				int times =  data.getInt("f_query_times")+1;
				QRYTIME = times+"";
			}
			result.put("TIMES",QRYTIME);
			
			StringBuffer merInfo = new StringBuffer();
			merInfo.append("MERCHANTID=");
			merInfo.append(MERCHANTID);
			merInfo.append("&POSID=");
			merInfo.append(POSID);
			merInfo.append("&BRANCHID=");
			merInfo.append(BRANCHID);
			String merinfo = merInfo.toString();
			System.out.println(merinfo);
			
			
			StringBuffer tmp = new StringBuffer();
			// This piece starts with "&", so it is appended straight to merinfo and gives the same
			// separator that sweptPay adds explicitly.
			tmp.append("&MERFLAG=");
			tmp.append(MERFLAG);
			tmp.append("&TERMNO1=");
			tmp.append("");
			tmp.append("&TERMNO2=");
			tmp.append("");
			tmp.append("&ORDERID=");
			tmp.append(data.getString("f_out_trade_no"));
			tmp.append("&QRYTIME=");
			tmp.append(QRYTIME);
			tmp.append("&QRCODETYPE=");
			tmp.append(BANKTYPE);
			tmp.append("&TXCODE=");
			tmp.append(TXCODE);
			String strSrcParas = tmp.toString();
			System.out.println(strSrcParas);

			String param = merinfo + strSrcParas;
			System.out.println(param);

			
			String signKey = config.getString("Pub");
			
			
			
			CCBPayUtil ccbPayUtil = new CCBPayUtil();
			String ccbParam = ccbPayUtil.makeCCBParam(param, signKey); // param包括商户号，柜台号，分行号，查询指令，订单号，查询次数，
			System.out.println(ccbParam);

			// Unlike sweptPay, this form map leaves out MERCHANTID, POSID and BRANCHID, which
			// travel only in the URL. It adds empty QRCODE, REMARK1, REMARK2, SUB_APPID and
			// RETURN_FIELD fields.
			Map map = new HashMap();
			map.put("MERFLAG", MERFLAG);
			map.put("TXCODE", TXCODE);
			map.put("TERMNO1", "");
			map.put("TERMNO2", "");
			map.put("ORDERID", data.getString("f_out_trade_no"));
			map.put("QRYTIME", QRYTIME);
			map.put("QRCODETYPE", BANKTYPE);
			map.put("QRCODE", "");
			map.put("REMARK1", "");
			map.put("REMARK2", "");
			map.put("SUB_APPID", "");
			map.put("RETURN_FIELD", "");
			map.put("ccbParam", ccbParam);
			
			String url = "https://"+ config.getString("payUrl") + "?MERCHANTID="+ MERCHANTID + "&POSID=" + POSID + "&BRANCHID=" + BRANCHID  + "&ccbParam="+ ccbParam;// 请求地址

			System.out.println("即将发起轮询查询请求，url:"+url+",参数map:"+map.toString());
			
			String response = HttpRequestUtil.sendPost(url, map, "UTF-8");// 接收的平台响应交易的内容
			System.out.println("轮询查询响应结果:"+response);

			
			JSONObject jo = null;
			try {
				jo = new JSONObject(response);
			}
			catch(Exception e) {
				throw new RuntimeException("获取支付结果建行未正常响应");
			}
			// RESULT and ORDERID are copied as the bank returned them, so callers read the letter
			// themselves. Code 200 here only means the reply parsed.
			result.put("code",200);
			result.put("RESULT",jo.getString("RESULT"));
			result.put("ORDERID",jo.getString("ORDERID"));
		}
		catch(Exception e) {
			System.out.println("轮询查询PAY101支付结果异常,异常信息:"+e.getMessage());
			result.put("code",500);
			result.put("msg",e.getMessage());
		}
		
		System.out.println("轮询查询PAY101支付结果结束，返回信息:"+result.toString());
		
		return result;
	}
		
	

}
