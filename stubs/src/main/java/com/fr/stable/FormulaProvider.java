// Stand-in of the host: a formula of a template.
package com.fr.stable;

public interface FormulaProvider {

    String getPureContent();

    String getContent();
}
