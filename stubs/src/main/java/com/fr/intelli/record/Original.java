// Stand-in of the host: the product a record comes from.
package com.fr.intelli.record;

public enum Original {
    REPORT(0),
    BI(1),
    EMBED(2);

    private final int value;

    Original(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
