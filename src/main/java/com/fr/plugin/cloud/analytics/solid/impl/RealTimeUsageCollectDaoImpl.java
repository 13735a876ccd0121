package com.fr.plugin.cloud.analytics.solid.impl;

import com.fr.plugin.cloud.analytics.core.message.RealTimeUsageMessage;

/**
 * 实时使用情况的读取
 */
public class RealTimeUsageCollectDaoImpl extends AbstractResultReader<RealTimeUsageMessage> {
}
