// Stand-in of the host: the BI product's service of its usage records (honeypot items and executions),
// each as data for an export.
package com.finebi.honeypot.api.service;

public interface FineHoneypotService {

    Object getExecuteMessageDataModel(long beginTime, long endTime);

    Object getHoneypotDataModel(long beginTime, long endTime);

    Object getLogHoneypotDataModel(long beginTime, long endTime);
}
