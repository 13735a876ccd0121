// Stand-in of the host: the example that does the host's part for one plug-in and no more: it loads the
// plug-in's descriptor and extensions, starts it, and serves its controllers and option page over Jetty.
package com.fr.standin;

import com.fr.decision.fun.impl.AbstractControllerRegisterProvider;
import com.fr.decision.fun.impl.AbstractSystemOptionProvider;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.ExtraClassManager;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginContexts;
import com.fr.plugin.injectable.PluginSingleInjection;
import com.fr.plugin.observer.inner.AbstractPluginLifecycleMonitor;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.fun.DynamicAccessorRegister;
import com.fr.stable.fun.impl.AbstractLocaleFinder;
import com.fr.stable.fun.impl.AbstractStableKeyArgsProvider;
import com.fr.workspace.WorkContext;
import com.fr.workspace.base.WorkspaceKey;
import com.fr.workspace.pool.WorkRPCRegister;
import com.fr.workspace.simple.SimpleWork;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostExample {

    private static final String DESCRIPTOR = "plugin.xml";

    private final String workspace;
    private final int port;
    private final List<Class> controllers = new ArrayList<Class>();
    private final List<AbstractSystemOptionProvider> options = new ArrayList<AbstractSystemOptionProvider>();
    private final List<AbstractPluginLifecycleMonitor> monitors = new ArrayList<AbstractPluginLifecycleMonitor>();
    private PluginContext context;
    private Server server;

    public HostExample(String workspace, int port) {
        this.workspace = workspace;
        this.port = port;
    }

    /**
     * Arguments: the workspace folder and the HTTP port (on 127.0.0.1).
     */
    public static void main(String[] args) throws Exception {
        final HostExample host = new HostExample(args[0], Integer.parseInt(args[1]));
        host.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                host.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        host.server.join();
    }

    public void start() throws Exception {
        SimpleWork.checkIn(workspace);
        Element descriptor;
        try (InputStream in = HostExample.class.getClassLoader().getResourceAsStream(DESCRIPTOR)) {
            descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        Map<String, Object> elements = new HashMap<String, Object>();
        for (String name : Arrays.asList("id", "name", "version", "AutoUpdate")) {
            NodeList found = descriptor.getElementsByTagName(name);
            elements.put(name, found.getLength() == 0 ? null : found.item(0).getTextContent().trim());
        }
        context = new PluginContext(elements);
        PluginContexts.setCurrent(context);
        NodeList all = descriptor.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            String className = ((Element) all.item(i)).getAttribute("class");
            if (!className.isEmpty()) {
                load(Class.forName(className).getDeclaredConstructor().newInstance());
            }
        }
        ScheduleJobManager.getInstance().scheduler().start();
        for (AbstractPluginLifecycleMonitor monitor : monitors) {
            monitor.afterRun(context);
        }
        server = new Server(new InetSocketAddress("127.0.0.1", port));
        ServletContextHandler handler = new ServletContextHandler();
        handler.addServlet(new ServletHolder(new HostServlet(controllers, options)), "/*");
        server.setHandler(handler);
        server.start();
    }

    public void stop() throws Exception {
        for (AbstractPluginLifecycleMonitor monitor : monitors) {
            monitor.beforeStop(context);
        }
        if (server != null) {
            server.stop();
        }
        ScheduleJobManager.getInstance().scheduler().shutdown(true);
    }

    /**
     * What the host does with each kind of extension the descriptor names.
     */
    private void load(final Object extension) throws Exception {
        if (extension instanceof AbstractLocaleFinder) {
            InterProviderFactory.registerLocaleFinder((AbstractLocaleFinder) extension);
        }
        if (extension instanceof AbstractStableKeyArgsProvider) {
            AbstractStableKeyArgsProvider provider = (AbstractStableKeyArgsProvider) extension;
            Method createArgs = AbstractStableKeyArgsProvider.class.getDeclaredMethod("createArgs");
            createArgs.setAccessible(true);
            List args = (List) createArgs.invoke(provider);
            if (provider.getKey() == MetricKey.KEY) {
                MetricRegistry.getMetric().pretreatment(args);
            } else if (provider.getKey() == WorkspaceKey.RPC) {
                for (Object service : args) {
                    WorkContext.getCurrent().register((WorkRPCRegister) service);
                }
            }
        }
        if (extension instanceof DynamicAccessorRegister) {
            ExtraClassManager.getInstance().mount(injection(extension));
        }
        if (extension instanceof AbstractControllerRegisterProvider) {
            controllers.addAll(Arrays.asList(((AbstractControllerRegisterProvider) extension).getControllers()));
        }
        if (extension instanceof AbstractSystemOptionProvider) {
            options.add((AbstractSystemOptionProvider) extension);
        }
        if (extension instanceof AbstractPluginLifecycleMonitor) {
            monitors.add((AbstractPluginLifecycleMonitor) extension);
        }
    }

    private PluginSingleInjection injection(final Object register) {
        return new PluginSingleInjection() {
            @Override
            public String getName() {
                return "DynamicAccessorRegister";
            }

            @Override
            public Object getObject() {
                return register;
            }

            @Override
            public Class<?> getObjectClass() {
                return register.getClass();
            }

            @Override
            public String getPluginID() {
                return context.getID();
            }

            @Override
            public String getAttribute(String name) {
                return null;
            }

            @Override
            public String getAttribute(String name, String defaultValue) {
                return defaultValue;
            }

            @Override
            public Map<String, String> getAttributes() {
                return new HashMap<String, String>();
            }
        };
    }
}
