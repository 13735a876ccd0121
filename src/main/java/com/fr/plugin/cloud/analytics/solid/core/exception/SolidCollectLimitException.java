/*
 * A checked exception that BITemplateRecordTask and BaseFunctionRecordTask throw when a window's
 * records would need more pages than the cap.
 */
package com.fr.plugin.cloud.analytics.solid.core.exception;

/**
 * 要固化的数据条数超出上限
 */
public class SolidCollectLimitException extends Exception {

    private static final long serialVersionUID = 2456187530918416357L;

    public SolidCollectLimitException(String message) {
        super(message);
    }
}
