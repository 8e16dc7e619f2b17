/*
 * main only builds the context and registers a JVM shutdown hook that closes it; once main
 * returns, the scheduler threads keep the process running until the JVM is stopped.
 */
package com.af.timingJob;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 启动中间表定时器：Spring 容器扫描定时任务和 LogicService，开启定时调度，之后一直运行
 */
@Configuration
@EnableScheduling
@ComponentScan({"com.af.timingJob", "com.telvalia.rs"})
public class TimerApplication {

    public static void main(String[] args) {
        new AnnotationConfigApplicationContext(TimerApplication.class).registerShutdownHook();
    }
}
