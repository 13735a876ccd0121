// Stand-in of the host: the key under which plug-ins hand the record store their record classes.
package com.fr.intelli.record.scene;

import com.fr.module.StableKey;

public class MetricKey {

    public static final StableKey KEY = new StableKey("metric");
}
