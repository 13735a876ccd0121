// Stand-in of the host: where the configurations' storage lives; the stand-in keeps configurations
// in memory, so it only holds what it is given.
package com.fr.config.dao;

import com.fr.config.dao.impl.LocalClassHelperDao;
import com.fr.config.dao.impl.LocalEntityDao;
import com.fr.config.dao.impl.LocalXmlEntityDao;

public class DaoContext {

    // stand-in state: the storage handed in
    private static volatile LocalXmlEntityDao xmlEntityDao;
    private static volatile LocalClassHelperDao classHelperDao;
    private static volatile LocalEntityDao entityDao;

    public static void setXmlEntityDao(LocalXmlEntityDao dao) {
        xmlEntityDao = dao;
    }

    public static void setClassHelperDao(LocalClassHelperDao dao) {
        classHelperDao = dao;
    }

    public static void setEntityDao(LocalEntityDao dao) {
        entityDao = dao;
    }
}
