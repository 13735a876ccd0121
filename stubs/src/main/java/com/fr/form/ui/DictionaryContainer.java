// Stand-in of the host: a widget whose options come from a data dictionary.
package com.fr.form.ui;

public interface DictionaryContainer {

    Object getDictionary();
}
