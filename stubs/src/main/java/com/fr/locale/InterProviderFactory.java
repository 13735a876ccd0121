// Stand-in of the host: localized texts from the bundles that registered locale finders name.
package com.fr.locale;

import com.fr.stable.fun.impl.AbstractLocaleFinder;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

public class InterProviderFactory {

    // stand-in state: the registered finders
    private static final List<AbstractLocaleFinder> FINDERS = new CopyOnWriteArrayList<AbstractLocaleFinder>();

    private static final InterProvider PROVIDER = new InterProvider() {
        @Override
        public String getLocText(String key) {
            for (AbstractLocaleFinder finder : FINDERS) {
                try {
                    ResourceBundle bundle = ResourceBundle.getBundle(finder.find().replace('/', '.'),
                            Locale.getDefault(), finder.getClass().getClassLoader());
                    if (bundle.containsKey(key)) {
                        return bundle.getString(key);
                    }
                } catch (MissingResourceException ignore) {
                }
            }
            return key;
        }

        @Override
        public String getLocText(String key, String[] args) {
            String text = getLocText(key);
            for (int i = 0; i < args.length; i++) {
                text = text.replace("{" + i + "}", String.valueOf(args[i]));
            }
            return text;
        }
    };

    private static final FrontProvider FRONT_PROVIDER = PROVIDER::getLocText;

    public static InterProvider getProvider() {
        return PROVIDER;
    }

    public static FrontProvider getFrontProvider() {
        return FRONT_PROVIDER;
    }

    /**
     * Stand-in: what the host does with each locale finder a plug-in declares.
     */
    public static void registerLocaleFinder(AbstractLocaleFinder finder) {
        FINDERS.add(finder);
    }
}
