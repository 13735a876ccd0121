// Stand-in of the host: the file kinds the server knows by their extension.
package com.fr.base.extension;

public enum FileExtension {
    CPT, FRM, ZIP, CSV;

    /**
     * The extension with its dot, e.g. ".zip".
     */
    public String getSuffix() {
        return "." + name().toLowerCase();
    }

    /**
     * Whether the file name ends with this extension, in any case.
     */
    public boolean matchExtension(String fileName) {
        return fileName != null && fileName.toLowerCase().endsWith(getSuffix());
    }
}
