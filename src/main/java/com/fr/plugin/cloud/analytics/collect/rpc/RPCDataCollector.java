/*
 * One submit call hands remote data of type T to a collector.
 */
package com.fr.plugin.cloud.analytics.collect.rpc;

/**
 * 工作目录远程调用的数据收集服务
 */
public interface RPCDataCollector<T> {

    void submit(T data);
}
