// Stand-in of the host: the web server's dispatch: plug-in controllers by their Spring annotations (answers
// as JSON), a page per system option that loads its component's script and style, and those files.
package com.fr.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fr.decision.fun.impl.AbstractSystemOptionProvider;
import com.fr.decision.webservice.Response;
import com.fr.locale.InterProviderFactory;
import com.fr.web.core.AccessContext;
import com.fr.web.struct.Component;
import com.fr.web.struct.browser.RequestClient;
import com.fr.workspace.simple.HostData;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostServlet extends HttpServlet {

    private static final String RESOURCES = "/resources/";
    private static final Pattern VARIABLE = Pattern.compile("\\{(\\w+)}");
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final List<Route> routes = new ArrayList<Route>();
    private final List<AbstractSystemOptionProvider> options;

    public HostServlet(List<Class> controllers, List<AbstractSystemOptionProvider> options) throws Exception {
        this.options = options;
        for (Class controller : controllers) {
            RequestMapping base = (RequestMapping) controller.getAnnotation(RequestMapping.class);
            Object instance = controller.getDeclaredConstructor().newInstance();
            for (Method method : controller.getMethods()) {
                RequestMapping mapping = method.getAnnotation(RequestMapping.class);
                if (mapping != null) {
                    routes.add(new Route(instance, method, path(base) + path(mapping), mapping.method()));
                }
            }
        }
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        AccessContext.getRequest().increment();
        HttpServletRequest signedIn = new HttpServletRequestWrapper(request) {
            // sign-in is not rebuilt: every request comes from host.json's "signedInUser"
            @Override
            public String getRemoteUser() {
                Object user = HostData.read().get("signedInUser");
                return user == null ? null : user.toString();
            }
        };
        String path = request.getRequestURI();
        if (path.startsWith(RESOURCES)) {
            resource(path.substring(RESOURCES.length()), response);
            return;
        }
        for (Route route : routes) {
            Map<String, String> variables = route.match(request.getMethod(), path);
            if (variables != null) {
                invoke(route, variables, signedIn, response);
                return;
            }
        }
        for (AbstractSystemOptionProvider option : options) {
            if (path.equals("/") || path.equals("/" + option.id())) {
                page(option, response);
                return;
            }
        }
        response.sendError(HttpServletResponse.SC_NOT_FOUND);
    }

    private void invoke(Route route, Map<String, String> variables, HttpServletRequest request, HttpServletResponse response) throws IOException {
        try {
            Class<?>[] types = route.method.getParameterTypes();
            Annotation[][] annotations = route.method.getParameterAnnotations();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = argument(types[i], annotations[i], variables, request, response);
            }
            Object result = route.method.invoke(route.controller, args);
            if (!response.isCommitted() && result instanceof Response) {
                json(response, HttpServletResponse.SC_OK, result);
            }
        } catch (InvocationTargetException e) {
            Map<String, Object> error = new LinkedHashMap<String, Object>();
            error.put("status", "error");
            error.put("errorMsg", String.valueOf(e.getCause()));
            json(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, error);
        } catch (Exception e) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.toString());
        }
    }

    private Object argument(Class<?> type, Annotation[] annotations, Map<String, String> variables,
                            HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (type == HttpServletRequest.class) {
            return request;
        }
        if (type == HttpServletResponse.class) {
            return response;
        }
        for (Annotation annotation : annotations) {
            if (annotation instanceof PathVariable) {
                return convert(variables.get(((PathVariable) annotation).value()), type);
            }
            if (annotation instanceof RequestParam) {
                String name = ((RequestParam) annotation).value();
                String value = request.getParameter(name);
                // A missing parameter always fails here, whatever the annotation's required flag
                // or default value says. Spring gives an optional parameter null or its declared
                // default instead.
                if (value == null) {
                    throw new IllegalArgumentException("missing parameter " + name);
                }
                return convert(value, type);
            }
            if (annotation instanceof RequestBody) {
                return MAPPER.readValue(request.getInputStream(), type);
            }
        }
        // A parameter with no recognized annotation gets null here. Spring instead binds such a
        // parameter from the request.
        return null;
    }

    private static Object convert(String value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        }
        return value;
    }

    private void page(AbstractSystemOptionProvider option, HttpServletResponse response) throws IOException {
        Component component = (Component) option.client();
        RequestClient client = new RequestClient();
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>"
                + InterProviderFactory.getProvider().getLocText(option.displayName()) + "</title>"
                + "<link rel=\"stylesheet\" href=\"" + RESOURCES + component.style(client).getPath() + "\"></head>"
                + "<body><div id=\"" + option.id() + "\"></div>"
                + "<script src=\"" + RESOURCES + component.script(client).getPath() + "\"></script></body></html>";
        response.setContentType("text/html; charset=UTF-8");
        response.getOutputStream().write(html.getBytes(StandardCharsets.UTF_8));
    }

    private void resource(String path, HttpServletResponse response) throws IOException {
        try (InputStream in = HostServlet.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            response.setContentType(path.endsWith(".css") ? "text/css" : "application/javascript");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                response.getOutputStream().write(buffer, 0, n);
            }
        }
    }

    private static void json(HttpServletResponse response, int status, Object body) throws IOException {
        response.setStatus(status);
        response.setContentType("application/json; charset=UTF-8");
        MAPPER.writeValue(response.getOutputStream(), body);
    }

    private static String path(RequestMapping mapping) {
        return mapping == null || mapping.value().length == 0 ? "" : mapping.value()[0];
    }

    /**
     * One controller method: its path template ("/{version}/cloud/analytics/verify") and HTTP methods.
     */
    private static class Route {

        private final Object controller;
        private final Method method;
        private final Pattern pattern;
        private final List<String> names = new ArrayList<String>();
        private final List<RequestMethod> httpMethods;

        Route(Object controller, Method method, String template, RequestMethod[] httpMethods) {
            this.controller = controller;
            this.method = method;
            this.httpMethods = Arrays.asList(httpMethods);
            Matcher matcher = VARIABLE.matcher(template);
            StringBuffer regex = new StringBuffer();
            while (matcher.find()) {
                names.add(matcher.group(1));
                matcher.appendReplacement(regex, "([^/]+)");
            }
            matcher.appendTail(regex);
            this.pattern = Pattern.compile(regex.toString());
        }

        /**
         * The path variables when the request is this route's, else null.
         */
        Map<String, String> match(String httpMethod, String path) {
            Matcher matcher = pattern.matcher(path);
            if (!matcher.matches() || !(httpMethods.isEmpty() || httpMethods.contains(RequestMethod.valueOf(httpMethod)))) {
                return null;
            }
            Map<String, String> variables = new LinkedHashMap<String, String>();
            for (int i = 0; i < names.size(); i++) {
                variables.put(names.get(i), matcher.group(i + 1));
            }
            return variables;
        }
    }
}
