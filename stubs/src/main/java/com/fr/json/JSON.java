// Stand-in of the host: the kinds of JSON value JSONFactory creates.
package com.fr.json;

public enum JSON {
    ARRAY,
    OBJECT
}
