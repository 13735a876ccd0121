// Stand-in of the host: the nodes of the cluster as this node sees them.
package com.fr.cluster;

import com.fr.cluster.core.ClusterNode;

import java.util.List;

public interface ClusterView {

    ClusterNode getCurrent();

    List<ClusterNode> listNodes();
}
