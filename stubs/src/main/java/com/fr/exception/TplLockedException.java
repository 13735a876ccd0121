// Stand-in of the host: thrown when a template is locked and cannot be read.
package com.fr.exception;

public class TplLockedException extends RuntimeException {
}
