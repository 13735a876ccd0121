// Stand-in of the host: a template opened in the designer (the designer is not part of the stand-in).
package com.fr.design.mainframe;

public class JTemplate {
}
