// Stand-in of the host: the main page component of the management system.
package com.fr.decision.web;

import com.fr.web.struct.Atom;

public class MainComponent implements Atom {

    public static final Atom KEY = new MainComponent();

    private MainComponent() {
    }
}
