// Stand-in of the host: a file the designer opens.
package com.fr.file;

public interface FILE {
}
