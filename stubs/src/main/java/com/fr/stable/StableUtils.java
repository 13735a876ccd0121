// Stand-in of the host: path helpers.
package com.fr.stable;

public class StableUtils {

    /**
     * Joins the parts with single "/" separators, skipping empty parts.
     */
    public static String pathJoin(String... parts) {
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            String piece = part.replace('\\', '/');
            if (path.length() > 0) {
                piece = piece.replaceAll("^/+", "");
                if (path.charAt(path.length() - 1) != '/') {
                    path.append('/');
                }
            }
            path.append(piece);
        }
        return path.toString();
    }
}
