// Stand-in of the host: the device types of directory entries. A device type is the sum of the terminals
// an entry shows on (1 pc, 2 pad, 4 phone); the types are those of the "entries" of host.json.
package com.fr.decision.device;

import com.fr.workspace.simple.HostData;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DeviceUtils {

    /**
     * The device types in use that include the terminal.
     */
    public static Set<Integer> getSupportedDeviceType(int terminal) {
        Set<Integer> types = new LinkedHashSet<Integer>();
        for (Map<String, Object> entry : HostData.list("entries")) {
            Object type = entry.get("deviceType");
            if (type instanceof Number && (((Number) type).intValue() & terminal) != 0) {
                types.add(((Number) type).intValue());
            }
        }
        return types;
    }
}
