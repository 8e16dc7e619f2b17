/*
 * Encodes a map as form fields and posts them through RestTools.post, which adds the charset to
 * the content type and returns the reply text.
 */
package pay;

import com.af.plugins.RestTools;

import java.net.URLEncoder;
import java.util.Map;

public class HttpRequestUtil {

	/**
	 * 以 application/x-www-form-urlencoded 表单 POST 请求（HTTP 或 HTTPS），返回响应内容
	 */
	public static String sendPost(String url, Map params, String charset) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Object key : params.keySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Keys and values are URL-encoded in the charset, and a null value becomes the text
			// null. For example, {a=1, b=x y} gives a=1&b=x+y, with fields in the map's iteration
			// order.
			form.append(URLEncoder.encode(String.valueOf(key), charset)).append('=')
					.append(URLEncoder.encode(String.valueOf(params.get(key)), charset));
		}
		return RestTools.post(url, form.toString(), "application/x-www-form-urlencoded", charset);
	}
}
