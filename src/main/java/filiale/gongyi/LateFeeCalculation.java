/*
 * Computes late fees for a meter's list of arrears records, writing the results back into the same
 * JSONObjects. calculate checks the first record's input date against one month later, and only
 * when DateTools.compareDate reports true does it price the first record, then every later record
 * that passes the same check. calculateSingle spreads f_oughtfee over the days between the last
 * and current input dates, lets the balance cover some of those days, and charges average × rate ×
 * days-elapsed for each remaining day.
 */
package filiale.gongyi;

import com.af.plugins.CommonTools;
import com.af.plugins.DateTools;
import com.telvalia.logic.LogicServer;
import com.telvalia.rs.mapper.WebException;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

import util.SaleDateUtil;

/**
 * 滞纳金计算
 */
public class LateFeeCalculation {

    /**
     * 计算滞纳金
     * @param data 表具下面所有的欠费集合
     */
    public static JSONArray calculate(JSONArray data, LogicServer logicServer) {
        try {
            // An empty array makes getJSONObject(0) throw, which surfaces as the 500 WebException
            // below.
            JSONObject data0 = data.getJSONObject(0);
            String f_input_date0 = data0.getString("f_input_date");
            String endDate = DateTools.nextMonth(f_input_date0, "1");
            String nowDate = DateTools.getNow2();
            if (DateTools.compareDate(nowDate, endDate)) {
                // Only the first record is given the meter's f_balance to offset days; every later
                // record starts with a zero balance.
                calculateSingle(data0, data0.getBigDecimal("f_balance"));
                for (int i = 1; i < data.length(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    f_input_date0 = jsonObject.getString("f_input_date");
                    endDate = DateTools.nextMonth(f_input_date0, "1");
                    if (DateTools.compareDate(nowDate, endDate)) {
                        calculateSingle(jsonObject, BigDecimal.ZERO);
                    }
                }
            }
            return data;
        } catch (Exception e) {
            logicServer.debug("计算滞纳金报错: ", e);
            throw new WebException(500, "计算滞纳金报错: " + e.getMessage());
        }
    }

    /**
     * 计算滞纳金
     * @param f_balance 表欠费
     */
    private static JSONObject calculateSingle(JSONObject json, BigDecimal f_balance) throws Exception {
        // 本次欠费时间
        String f_input_date = json.getString("f_input_date");
        // 最近一次装卡时间
        String f_last_input_date = json.getString("f_last_input_date");
        // 当前时间
        String nowDate = DateTools.getNow2();
        // 相隔天数
        int day1 = Integer.parseInt(SaleDateUtil.getDays(f_input_date, f_last_input_date));
        // A non-positive span is raised to 1 so the division below never divides by zero.
        if (day1 <= 0) {
            day1 = 1;
        }
        // 平均每天应收费
        String averageMoney = String.valueOf(CommonTools.div(json.getBigDecimal("f_oughtfee"), day1, 2));
        // 表欠费可以用的天数
        int day2 = (int) CommonTools.div(f_balance, averageMoney, 0);
        // 滞纳金开始计算时间
        String overdueStartDate = DateTools.getDelayDate(f_last_input_date, "DAY", String.valueOf(day2));
        // 计算滞纳金天数
        int day3 = Integer.parseInt(SaleDateUtil.getDays(f_input_date, overdueStartDate));
        // 无需计算滞纳金
        if (day3 < 0) {
            // A negative day3 means the covered days reach past f_input_date, so the record is
            // returned with no late-fee fields added.
            return json;
        }
        // Raising zero to 1 guarantees at least one detail row, which the overduedays lookup at
        // the end reads.
        if (day3 == 0) {
            day3 = 1;
        }
        // 滞纳金比率
        String zhinajinbilv = String.valueOf(json.getDouble("zhinajinbilv"));
        // 滞纳金详情数组
        JSONArray overdueDetail = new JSONArray();
        // 一共滞纳金
        BigDecimal overdue = BigDecimal.ZERO;
        // 计算
        for (int i = 0; i < day3; i++) {
            // 滞纳金单条对象
            JSONObject row = new JSONObject();
            // 指定日期
            String date = DateTools.getDelayDate(overdueStartDate, "DAY", String.valueOf(i));
            row.put("date", date);
            // 距离当前时间多少天
            String day = SaleDateUtil.getDays(nowDate, date);
            row.put("day", day);
            // 当前日期对应的滞纳金
            BigDecimal money = CommonTools.mul(String.valueOf(CommonTools.mul(averageMoney, zhinajinbilv)), day, 2);
            row.put("money", money);
            // 可视化公式
            String formula = averageMoney + "*" + zhinajinbilv + "*" + day;
            row.put("formula", formula);
            overdueDetail.put(row);
            // 滞纳金累加
            overdue = CommonTools.add(overdue, money);
        }
        json.put("day1", day1);
        json.put("day2", day2);
        json.put("averageMoney", averageMoney);
        // overdue adds any late fee already stored in f_latefee_ought, while f_overdue holds only
        // the amount computed here.
        json.put("overdue", CommonTools.add(overdue, json.get("f_latefee_ought")));
        json.put("f_overdue", overdue);
        json.put("overdueDetail", overdueDetail);
        // 逾期天数取第一条明细的天数
        json.put("overduedays", overdueDetail.getJSONObject(0).getString("day"));
        return json;
    }
}
