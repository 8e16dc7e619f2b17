/*
 * Runs named server logics on two Spring cron schedules, one daily and one on the first of each
 * month. Both jobs first re-read timerConfig.json and stop unless its "Intermediate" flag is true,
 * then call LogicService.xtSave for each name in their list with the body {"data":{}}. The two
 * name lists are static, filled once at class load, and are only iterated afterwards.
 */
package com.af.timingJob;

import com.telvalia.rs.LogicService;

import file.ReadFile;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class Intermediate {
    /**
     * The logger is created for LogicService's class, so these messages are logged under that
     * class's name rather than Intermediate.
     */
    static Logger log = Logger.getLogger(LogicService.class);


    // 【天】执行的Logic
    private final static List<String> day = new ArrayList<>();
    // 【月】执行的Logic
    private final static List<String> month = new ArrayList<>();


    static{
        String[] dayArr = {
                "IntermediateTableUseGas",
                "IntermediateTableSellGas",
                "IntermediateTableDayIncome",
                "IntermediateTableUserAddShut"
        };
        String[] monthArr = {
                "IntermediateTableHandCount",
                "IntermediateTableUserCount"
        };
        // Each list is filled exactly once, when the class is loaded, before any scheduled call
        // can run.
        day.addAll(Arrays.asList(dayArr));
        month.addAll(Arrays.asList(monthArr));


    }


    //依赖注入
    @Autowired
    private LogicService logicService;


    /**
     * 每天0点9分59秒执行中间表的日定时任务。
     */
    @Scheduled(cron = "59 9 0 * * ? ")
    public void everyDay() {
        log.debug("开始执行中间表的日定时器");
        // 读取配置文件查看是否开启定时器。
        ReadFile file1 = new ReadFile();
        // The config is read again on every run rather than cached in a field here.
        JSONObject conf = file1.Read(file1.GetResourceURL("/applicationConfig/timerConfig.json"));
        // org.json's get throws when the key is absent, and a non-Boolean value fails the cast;
        // either way the run ends before any logic is called.
        if (!(Boolean) conf.get("Intermediate")) {
            log.debug("日定时器未开启");
            return;
        }
        log.debug(LocalDateTime.now() + "开始执行中间表每日定时器");
        // 执行日期结算逻辑
        day.forEach((v) -> {
            log.debug("执行" + v);
            try {
                // Each logic is wrapped in its own try, so one failing logic is logged and the
                // remaining names in the list still run, in list order.
                logicService.xtSave(v, new JSONObject().put("data", new JSONObject()).toString());
            } catch (Exception e) {
                log.error("日执行定时器->" + v + "  Logic执行异常！！");
                e.printStackTrace();
            }
        });

    }


    /**
     * 每月1日0点15分执行中间表的月定时任务。
     */
    @Scheduled(cron = "0 15 0 1 * ? ")
    public void everyMonth() {
        log.debug("开始执行中间表的月定时器");
        // 读取配置文件查看是否开启定时器。

        ReadFile file1 = new ReadFile();
        JSONObject conf = file1.Read(file1.GetResourceURL("/applicationConfig/timerConfig.json"));
        if (!(Boolean) conf.get("Intermediate")) {
            log.debug("月定时器未开启");
            return;
        }
        log.debug(LocalDateTime.now() + "开始执行中间表【月初】定时器");
        // 执行日期结算逻辑
        month.forEach((v)->{
            try {
                // Same per-item isolation as the daily job; unlike that loop, no debug line names
                // each logic before it runs.
                logicService.xtSave(v,new JSONObject().put("data",new JSONObject()).toString());
            } catch (Exception e) {
                log.error("月执行定时器->"+v+"  Logic执行异常！！");
                e.printStackTrace();
            }
        });

    }
}
