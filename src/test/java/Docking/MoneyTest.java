/*
 * Checks that money.moneyDocking builds a dto carrying the input's VoucherDate, ExternalCode and
 * item code, with customer code 001, and that input lacking ExternalCode yields an object with no
 * keys.
 */
package Docking;

import static org.junit.Assert.assertEquals;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;

public class MoneyTest {

    @Test
    public void requestCarriesTheInputValues() throws Exception {
        JSONObject dto = money.moneyDocking("{\"VoucherDate\":\"2026-12-01\",\"ExternalCode\":\"X9\",\"code\":\"A100\"}")
                .getJSONObject("dto");
        assertEquals("2026-12-01", dto.getString("VoucherDate"));
        assertEquals("X9", dto.getString("ExternalCode"));
        assertEquals("001", dto.getJSONObject("Customer").getString("Code"));
        assertEquals("A100", dto.getJSONArray("SaleOrderDetails").getJSONObject(0).getJSONObject("Inventory").getString("Code"));
    }

    @Test
    public void missingFieldGivesEmptyRequest() {
        // The input here lacks only ExternalCode, so that field alone empties the whole result.
        assertEquals(0, money.moneyDocking("{\"VoucherDate\":\"2026-12-01\",\"code\":\"A100\"}").length());
    }
}
