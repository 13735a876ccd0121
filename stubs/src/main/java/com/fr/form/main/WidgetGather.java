// Stand-in of the host: a visitor of the widgets of a form.
package com.fr.form.main;

import com.fr.form.ui.Widget;

public interface WidgetGather {

    void dealWith(Widget widget);

    /**
     * Whether hidden cards of card layouts are visited too (the stand-in has no card layouts).
     */
    boolean dealWithAllCards();
}
