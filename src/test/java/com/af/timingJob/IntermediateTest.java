/*
 * Starts the real TimerApplication context and checks both the cron schedule of Intermediate's two
 * timer methods and the calls they make. A BeanPostProcessor replaces the LogicService bean with a
 * Mockito spy, so Intermediate is wired with the spy and its xtSave calls can be verified. The
 * timers are called directly instead of waiting for their schedule.
 */
package com.af.timingJob;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.verifyNoMoreInteractions;

import com.telvalia.rs.LogicService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.mockito.InOrder;
import org.mockito.Mockito;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTask;
import org.springframework.scheduling.annotation.ScheduledAnnotationBeanPostProcessor;
import org.springframework.scheduling.support.ScheduledMethodRunnable;

public class IntermediateTest {
    private static final String DATA = "{\"data\":{}}";

    @Test
    public void timersScheduledAndRunTheirLogics() {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // This must be added before register and refresh so that it wraps LogicService as the bean
        // is created. The spy keeps xtSave's logging while recording calls.
        context.getBeanFactory().addBeanPostProcessor(new BeanPostProcessor() {
            @Override
            public Object postProcessAfterInitialization(Object bean, String name) {
                return bean instanceof LogicService ? Mockito.spy(bean) : bean;
            }
        });
        context.register(TimerApplication.class);
        context.refresh();
        try {
            Map<String, String> crons = new HashMap<>();
            for (ScheduledTask task : context.getBean(ScheduledAnnotationBeanPostProcessor.class).getScheduledTasks()) {
                // Each scheduled task is assumed to be a cron task wrapping an annotated method,
                // so method names map to cron expressions; a fixed-rate task would fail the cast.
                CronTask cron = (CronTask) task.getTask();
                crons.put(((ScheduledMethodRunnable) cron.getRunnable()).getMethod().getName(), cron.getExpression());
            }
            // Spring cron fields are second, minute, hour, day, month and weekday, so everyDay
            // runs daily at 00:09:59 and everyMonth at 00:15:00 on day 1.
            assertEquals("59 9 0 * * ?", crons.get("everyDay"));
            assertEquals("0 15 0 1 * ?", crons.get("everyMonth"));

            Intermediate timers = context.getBean(Intermediate.class);
            LogicService logicService = context.getBean(LogicService.class);
            timers.everyDay();
            timers.everyMonth();
            InOrder order = inOrder(logicService);
            for (String logic : new String[]{"IntermediateTableUseGas", "IntermediateTableSellGas", "IntermediateTableDayIncome",
                    "IntermediateTableUserAddShut", "IntermediateTableHandCount", "IntermediateTableUserCount"}) {
                // Across both timer calls the six logics must occur in this order, each with DATA,
                // and verifyNoMoreInteractions forbids any other call.
                order.verify(logicService).xtSave(logic, DATA);
            }
            verifyNoMoreInteractions(logicService);
        } finally {
            // Closing stops the scheduler threads so they do not outlive the test.
            context.close();
        }
    }
}
