package com.fr.plugin.cloud.analytics.solid.impl;

import com.fr.decision.system.monitor.gc.log.GcInfoMessage;

/**
 * GC记录的读取
 */
public class GcInfoMessageCollectDaoImpl extends AbstractResultReader<GcInfoMessage> {
}
