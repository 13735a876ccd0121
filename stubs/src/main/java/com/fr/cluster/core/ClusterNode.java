// Stand-in of the host: a server node of the cluster.
package com.fr.cluster.core;

public interface ClusterNode {

    String getName();
}
