package com.fr.plugin.cloud.analytics.solid.impl;

import com.fr.decision.log.ExecuteMessage;

/**
 * 模板执行记录的读取
 */
public class ExecuteMessageCollectDaoImpl extends AbstractResultReader<ExecuteMessage> {
}
