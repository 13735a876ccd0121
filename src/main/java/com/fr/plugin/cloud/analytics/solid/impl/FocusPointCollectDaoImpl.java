package com.fr.plugin.cloud.analytics.solid.impl;

import com.fr.intelli.record.FocusPoint;

/**
 * 功能埋点的读取
 */
public class FocusPointCollectDaoImpl extends AbstractResultReader<FocusPoint> {
}
