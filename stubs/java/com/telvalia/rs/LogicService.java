// 替身：Logic 平台 REST 层的 LogicService（平台本身不在本项目中，不重建），xtSave 只记录被要求执行的 Logic 及其参数。
package com.telvalia.rs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LogicService {
    private final static Logger LOG = LoggerFactory.getLogger(LogicService.class);

    public void xtSave(String logicName, String values) {
        LOG.info("执行Logic: " + logicName + "，参数: " + values);
    }
}
