package com.fr.plugin.cloud.analytics.core.response;

import com.fr.base.top.impl.DefaultMarketApiResponse;

/**
 * 分析包上传提交的应答
 */
public class CloudAnalysisSubmitResponse extends DefaultMarketApiResponse {
}
