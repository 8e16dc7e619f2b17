/*
 * Builds payment order numbers from the merchant id, the time in milliseconds and a counter shared
 * thread-safely across callers.
 */
package pay;

import java.util.concurrent.atomic.AtomicInteger;

public class CcbPayUtil {
	private static final AtomicInteger SEQ = new AtomicInteger();

	/**
	 * 生成订单号：商户号 + 当前时间（到毫秒）+ 三位序号，每次调用都不同
	 */
	public static String getOrderNum(String merchantId) {
		return merchantId + CcbPay.getNow("yyyyMMddHHmmssSSS") + String.format("%03d", SEQ.incrementAndGet() % 1000);
	}
}
