/*
 * Runs CcbPay against a local CcbBankStub started once for the class. It covers the gateway path,
 * where sweptPay is followed by queryPay, and the front path, where urlPay is followed by
 * urlqueryPay. The stub's answer is static state shared by all tests, so tests that change it rely
 * on the @After reset to N. The stub also stores each order's answer, and the queries read that
 * back.
 */
package pay;

import static org.junit.Assert.assertEquals;

import ccb.CcbBankStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CcbPayTest {
    private static CcbBankStub bank;
    private static JSONObject config;

    @BeforeClass
    public static void startBank() throws Exception {
        // Port 0 lets the system pick free ports; payUrl and frontUrl report them.
        bank = new CcbBankStub(0, 0);
        config = new JSONObject().put("MERCHANTID", "105000").put("POSID", "0001").put("BRANCHID", "440000000")
                .put("payUrl", bank.payUrl()).put("Pub", "pub-key");
    }

    @AfterClass
    public static void stopBank() {
        bank.stop();
    }

    @After
    public void unpaidAgain() {
        CcbBankStub.setAnswer("N");
    }

    private static JSONObject pay(String authCode, double amount) {
        // Each payment gets a new order number that starts with the merchant id, which
        // paidThenQueried checks through its first six characters.
        String orderId = CcbPayUtil.getOrderNum("105000");
        return new CcbPay().sweptPay(config, new JSONObject().put("auth_code", authCode).put("amount", amount).put("orderId", orderId));
    }

    @Test
    public void unpaidGivesTheBanksReason() {
        JSONObject result = pay("134567890123456789", 12.5);
        assertEquals(500, result.getInt("code"));
        // With answer N the stub returns ERRMSG 未支付, which CcbPay is expected to append to its
        // failure message with code 500.
        assertEquals("支付失败，银行返回信息:未支付", result.getString("msg"));
    }

    @Test
    public void paidThenQueried() {
        CcbBankStub.setAnswer("Y");
        JSONObject result = pay("134567890123456789", 12.5);
        assertEquals(200, result.getInt("code"));
        // The stub maps a code starting with 1 to QRCODETYPE 2, which CcbPay is expected to name
        // 微信; a code starting with 6 gives 1 (龙支付), and one starting with 2 gives 3 (支付宝).
        assertEquals("微信", result.getString("f_bank_type"));
        String orderId = result.getString("f_out_trade_no");
        assertEquals("105000", orderId.substring(0, 6));

        // f_query_times 2 is expected back as TIMES 3, so queryPay counts this query;
        // unknownResultIsToBeQueried, which leaves f_query_times out, expects 1.
        JSONObject query = new CcbPay().queryPay(config, result.put("f_query_times", 2));
        // The stub replies with the answer it stored under order id plus wallet type, so the query
        // sees Y.
        assertEquals("Y", query.getString("RESULT"));
        assertEquals(orderId, query.getString("ORDERID"));
        assertEquals("3", query.getString("TIMES"));

        JSONObject wallet = pay("634567890123456789", 3);
        assertEquals("龙支付", wallet.getString("f_bank_type"));
        assertEquals("Y", new CcbPay().queryPay(config, wallet).getString("RESULT"));
    }

    @Test
    public void unknownResultIsToBeQueried() {
        CcbBankStub.setAnswer("Q");
        JSONObject result = pay("284567890123456789", 0.01);
        // Answer Q is expected to give code 501, which marks the payment for later queries rather
        // than as failed.
        assertEquals(501, result.getInt("code"));
        assertEquals("支付状态待查询", result.getString("msg"));
        assertEquals("支付宝", result.getString("f_bank_type"));

        JSONObject query = new CcbPay().queryPay(config, result);
        assertEquals("Q", query.getString("RESULT"));
        assertEquals("1", query.getString("TIMES"));
    }

    @Test
    public void badAmountOrEmptyCodeRefusedBeforeTheBank() {
        // These inputs are expected to be refused before any request, so the stub's answer plays
        // no part.
        assertEquals("支付金额必须大于0", pay("134567890123456789", 0).getString("msg"));
        assertEquals("金额格式不正确，无法进行交易", pay("134567890123456789", 1.005).getString("msg"));
        assertEquals("付款码不能为空!", pay("", 1).getString("msg"));
    }

    @Test
    public void payAndQueryThroughTheFront() {
        // The front path posts JSON to the stub's /pay, and its failure message lacks the word 银行
        // found in the gateway path's message.
        JSONObject unpaid = CcbPay.urlPay(bank.frontUrl() + "/pay", new JSONObject().put("orderId", "A1").put("auth_code", "134"));
        assertEquals(500, unpaid.getInt("code"));
        assertEquals("支付失败，返回信息:未支付", unpaid.getString("msg"));
        // The query reads back the answer the stub stored for A1 at payment time.
        assertEquals("N", CcbPay.urlqueryPay(bank.frontUrl() + "/query", new JSONObject().put("orderId", "A1")).getString("RESULT"));

        CcbBankStub.setAnswer("Y");
        JSONObject paid = CcbPay.urlPay(bank.frontUrl() + "/pay", new JSONObject().put("orderId", "A2").put("auth_code", "634"));
        assertEquals(200, paid.getInt("code"));
        assertEquals("龙支付", paid.getString("f_bank_type"));
        assertEquals("A2", paid.getString("f_out_trade_no"));
        assertEquals("Y", CcbPay.urlqueryPay(bank.frontUrl() + "/query", new JSONObject().put("orderId", "A2")).getString("RESULT"));
    }
}
