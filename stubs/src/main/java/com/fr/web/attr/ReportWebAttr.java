// Stand-in of the host: web settings of the server (a configuration) and of a workbook (its <ReportWebAttr> element).
package com.fr.web.attr;

import com.fr.base.io.XMLReadHelper;
import com.fr.config.DefaultConfiguration;
import com.fr.form.event.ListenerList;
import com.fr.web.ImportJsCssProvider;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class ReportWebAttr extends DefaultConfiguration implements ImportJsCssProvider {

    private static final ReportWebAttr INSTANCE = new ReportWebAttr(null);

    private final List<String> jsImports = new ArrayList<String>();
    private final ListenerList webWrite;
    private final ListenerList webView;
    private final ListenerList webPage;
    private final long cacheValidateTime;

    /**
     * Reads <JSImport> children (one path each), the <WebWrite>, <WebView> and <WebPage> children
     * (each with its <Listener>s) and the cacheValidateTime attribute; all empty for a null element.
     */
    public ReportWebAttr(Element xml) {
        for (Element jsImport : XMLReadHelper.elements(xml, "JSImport")) {
            jsImports.add(XMLReadHelper.text(jsImport));
        }
        webWrite = listeners(XMLReadHelper.element(xml, "WebWrite"));
        webView = listeners(XMLReadHelper.element(xml, "WebView"));
        webPage = listeners(XMLReadHelper.element(xml, "WebPage"));
        cacheValidateTime = XMLReadHelper.number(xml, "cacheValidateTime", 0);
    }

    private static ListenerList listeners(Element xml) {
        return xml == null ? null : new ListenerList(xml);
    }

    /**
     * The server's web settings (in memory; empty).
     */
    public static ReportWebAttr getInstance() {
        return INSTANCE;
    }

    @Override
    public String[] getJSImport() {
        return jsImports.toArray(new String[0]);
    }

    /**
     * The fill-in page settings, an Observer of its listeners; null when not set.
     */
    public Object getWebWrite() {
        return webWrite;
    }

    public Object getWebView() {
        return webView;
    }

    public Object getWebPage() {
        return webPage;
    }

    public long getCacheValidateTime() {
        return cacheValidateTime;
    }
}
