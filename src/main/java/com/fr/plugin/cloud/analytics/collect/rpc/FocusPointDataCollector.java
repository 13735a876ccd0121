/*
 * Turns a focus-point wrapper received over RPC into a FocusPoint and submits it to the metric
 * registry, copying each field across.
 */
package com.fr.plugin.cloud.analytics.collect.rpc;

import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.server.WorkspaceServerContext;

public class FocusPointDataCollector implements RPCDataCollector<FocusPointWrapper> {
    @Override
    public void submit(FocusPointWrapper focusPointWrapper) {
        String username = focusPointWrapper.getUsername();
        // When the wrapper carries no username, the current workspace connection's user is used;
        // if there is no connection either, the point is submitted with a null username.
        if (username == null) {
            username = getUsernameFromConnection();
        }

        MetricRegistry.getMetric()
                .submit(
                FocusPoint.newBuilder()
                    .id(focusPointWrapper.getId())
                    .text(focusPointWrapper.getText())
                    .source(focusPointWrapper.getSource())
                    .username(username)
                    .ip(focusPointWrapper.getIp())
                    .title(focusPointWrapper.getTitle())
                    .body(focusPointWrapper.getBody())
                    .build()
        );
    }

    /**
     * Null is a valid result here and is passed on to the builder unchanged.
     */
    private String getUsernameFromConnection() {
        WorkspaceConnection connection = WorkspaceServerContext.currentConnection();
        if (connection != null) {
            return connection.getUserName();
        } else {
            return null;
        }
    }
}
