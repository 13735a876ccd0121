// Stand-in of the host: the listeners of an element, from its <Listener> children.
package com.fr.form.event;

import com.fr.base.io.XMLReadHelper;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the Observer that widgets and web attributes hold their listeners in.
 */
public class ListenerList implements Observer {

    private final List<Listener> listeners = new ArrayList<Listener>();

    public ListenerList(Element xml) {
        for (Element listener : XMLReadHelper.elements(xml, "Listener")) {
            listeners.add(new Listener(listener));
        }
    }

    @Override
    public int getListenerSize() {
        return listeners.size();
    }

    @Override
    public Listener getListener(int index) {
        return listeners.get(index);
    }
}
