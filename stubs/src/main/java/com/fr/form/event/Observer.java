// Stand-in of the host: an object that carries event listeners.
package com.fr.form.event;

public interface Observer {

    int getListenerSize();

    Listener getListener(int index);
}
