// Stand-in of the host: the server is not in cluster mode; its one node is this machine.
package com.fr.cluster;

import com.fr.cluster.core.ClusterNode;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

public class ClusterBridge {

    private static final ClusterNode LOCAL = new ClusterNode() {
        private final String name = hostName();

        @Override
        public String getName() {
            return name;
        }
    };

    private static final ClusterView VIEW = new ClusterView() {
        @Override
        public ClusterNode getCurrent() {
            return LOCAL;
        }

        @Override
        public List<ClusterNode> listNodes() {
            return Collections.singletonList(LOCAL);
        }
    };

    public static boolean isClusterMode() {
        return false;
    }

    public static ClusterView getView() {
        return VIEW;
    }

    private static String hostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "localhost";
        }
    }
}
