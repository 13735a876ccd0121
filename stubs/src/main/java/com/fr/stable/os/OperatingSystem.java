// Stand-in of the host: the operating system kinds, and the one this server runs on.
package com.fr.stable.os;

import java.util.Locale;

public enum OperatingSystem {
    WINDOWS,
    LINUX,
    MACOS;

    /**
     * The server's system; its type is null on a system of none of these kinds.
     */
    public static AbstractOperatingSystem getOperatingSystem() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
        final OperatingSystem type = name.startsWith("windows") ? WINDOWS
                : name.startsWith("mac") ? MACOS
                : name.contains("linux") ? LINUX : null;
        return new AbstractOperatingSystem() {
            @Override
            public OperatingSystem getType() {
                return type;
            }
        };
    }
}
