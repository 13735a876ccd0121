// Stand-in of the host: a form widget that holds a report block (an element case).
package com.fr.form.ui;

public interface ElementCaseEditorProvider {

    Object getElementCase();
}
