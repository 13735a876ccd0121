// Stand-in of the host: a failure reading table data.
package com.fr.general.data;

public class TableDataException extends Exception {

    public TableDataException(String message) {
        super(message);
    }

    public TableDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
