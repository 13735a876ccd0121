// Stand-in of the host: a local storage of configurations; the stand-in keeps them in memory.
package com.fr.config.dao.impl;

public class LocalXmlEntityDao {

    public LocalXmlEntityDao() {
    }
}
