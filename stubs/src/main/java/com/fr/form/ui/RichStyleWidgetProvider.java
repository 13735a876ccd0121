// Stand-in of the host: a widget shown with rich styles (e.g. a chart widget).
package com.fr.form.ui;

public interface RichStyleWidgetProvider {
}
