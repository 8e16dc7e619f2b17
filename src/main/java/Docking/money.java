/*
 * Builds a sales-order request body as a JSONObject from three string fields of an incoming JSON
 * text. VoucherDate, ExternalCode and code are read, spliced by string concatenation into a fixed
 * template, then the assembled text is parsed again. The customer code, address, contact, memo,
 * unit, quantity and price come from the template, not from the input.
 */
package Docking;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class money {
    private final static Logger LOG = LoggerFactory
            .getLogger(money.class);

    /**
     * If the input cannot be parsed, lacks any of the three keys, or the assembled text does not
     * parse, the stack trace is printed and the empty object created below is returned.
     */
    public static JSONObject moneyDocking(String json){
        LOG.debug("logic传输数据为：" + json);
        JSONObject data = new JSONObject();
        String requestJson="";
        try {
            JSONObject obj = new JSONObject(json);
            String VoucherDate = obj.getString("VoucherDate");
            String ExternalCode = obj.getString("ExternalCode");
           String code = obj.getString("code");
            String [] Customer ={"001"};

            requestJson = "{" +
                    "        \"dto\":{" +
                    "        \"VoucherDate\":\"" + VoucherDate + "\"," +
                    "        \"ExternalCode\":\"" + ExternalCode + "\"," +
                    "        \"Customer\":{\"Code\":\"" + Customer[0] + "\"}," +
                    "        \"Address\":\"xx省xx市\"," +
                    "        \"Linkman\":\"张三\"," +
                    "        \"ContactPhone\":\"13611111111\"," +
                    "        \"Memo\":\"测试OpenAPI\"," +
                    "        \"SaleOrderDetails\":[{" +
                    "        \"Inventory\":{\"Code\":\"" + code + "\"}," +
                    "        \"Unit\":{\"Name\":\"个\"}," +
                    "        \"Quantity\":5," +
                    "        \"OrigPrice\":6.4" +
                    "        }]" +
                    "        }" +
                    "}";
            // Parsing the concatenated text both produces the returned object and checks that the
            // spliced values kept it valid JSON.
            data = new JSONObject(requestJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
