// 替身：Logic 平台的 LogicServer（平台本身不在本项目中，不重建），只有本项目调用的 debug，写日志。
package com.telvalia.logic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogicServer {
    private final static Logger LOG = LoggerFactory.getLogger(LogicServer.class);

    public void debug(String message, Object detail) {
        LOG.debug(message + detail);
    }
}
