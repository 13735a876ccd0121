/*
 * Contract for handlers that fold paged records into one running result.
 */
package com.fr.plugin.cloud.analytics.solid.impl.handler;

import java.util.List;

/**
 * 逐页处理记录并累计结果
 */
public interface MessageHandler<T, R> {

    /**
     * 处理一页记录，返回累计到目前的结果
     */
    R handler(List<T> messages);

    R getHandlerResult();
}
