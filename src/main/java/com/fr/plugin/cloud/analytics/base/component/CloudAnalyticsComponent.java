package com.fr.plugin.cloud.analytics.base.component;

import com.fr.web.struct.Component;
import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class CloudAnalyticsComponent extends Component {

    /**
     * Single shared instance, used as the option's client atom; the private constructor keeps it
     * the only one.
     */
    public static final CloudAnalyticsComponent KEY = new CloudAnalyticsComponent();

    private CloudAnalyticsComponent() {
    }

    @Override
    public ScriptPath script(RequestClient requestClient) {
        return ScriptPath.build("com/fr/plugin/cloud/front/plugin.min.js");
    }

    @Override
    public StylePath style(RequestClient requestClient) {
        // The stylesheet is parsed dynamically; the script path is served as is.
        return StylePath.build("com/fr/plugin/cloud/front/plugin.min.css", ParserType.DYNAMIC);
    }

}
