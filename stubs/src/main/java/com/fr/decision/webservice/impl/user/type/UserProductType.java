// Stand-in of the host: a product type a user can be given (e.g. 1 pc, 4 mobile), each with a switch that
// opens editing its users without limit. A switch not set in memory is read from the
// "userProductEditOpen" map of host.json (type value as text -> boolean; absent means closed).
package com.fr.decision.webservice.impl.user.type;

import com.fr.workspace.simple.HostData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserProductType {

    // stand-in state: the registered types by value
    private static final Map<Integer, UserProductType> TYPES = new ConcurrentHashMap<Integer, UserProductType>();

    private final int typeValue;
    // stand-in state: the switch once set; null reads host.json
    private volatile Boolean noLimitEditOpen;

    protected UserProductType(int typeValue) {
        this.typeValue = typeValue;
    }

    public static void registerUserProductType(UserProductType type) {
        TYPES.put(type.getTypeValue(), type);
    }

    /**
     * The registered type with that value; an unknown value gets a plain type, registered.
     */
    public static UserProductType fromInteger(int typeValue) {
        return TYPES.computeIfAbsent(typeValue, UserProductType::new);
    }

    public static void reset() {
        TYPES.clear();
    }

    public int getTypeValue() {
        return typeValue;
    }

    public void setNoLimitEditOpen(boolean open) {
        this.noLimitEditOpen = open;
    }

    /**
     * Stand-in: the switch, as set or as host.json gives it.
     */
    public boolean isNoLimitEditOpen() {
        Boolean open = noLimitEditOpen;
        return open != null ? open : Boolean.TRUE.equals(HostData.map("userProductEditOpen").get(String.valueOf(typeValue)));
    }
}
