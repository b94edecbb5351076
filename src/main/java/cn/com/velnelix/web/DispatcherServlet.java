/*
 * Front controller that builds components once in init, indexes @Action methods of @Controller
 * components by path, and serves each request by calling the method found for its path. init fills
 * two maps under the same key, one with the method and one with its owning object, and service
 * reads both.
 */
package cn.com.velnelix.web;

import cn.com.velnelix.annotation.Action;
import cn.com.velnelix.annotation.Controller;
import cn.com.velnelix.core.EasyContext;
import cn.com.velnelix.core.reflect.EasyMethod;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 前端控制器，映射到 *.e；init-param "packages" 为创建组件的包（逗号分隔，含 cn.com.velnelix.ext 即启用远程调用）
 *
 */
public class DispatcherServlet extends HttpServlet {
	/**
	 * Both maps share keys; a path declared twice keeps the later method and its object together.
	 */
	private final Map<String, EasyMethod> actions = new HashMap<String, EasyMethod>();
	private final Map<String, Object> controllers = new HashMap<String, Object>();

	@Override
	public void init() throws ServletException {
		EasyContext context = EasyContext.getContext();
		try {
			// Each package name is trimmed by the context, so "a, b" also works.
			context.createComponents(getInitParameter("packages").split(","));
			for (Object component : context.getComponentObjects()) {
				if (component.getClass().isAnnotationPresent(Controller.class)) {
					// getMethods lists public methods only, including inherited ones.
					for (Method method : component.getClass().getMethods()) {
						Action action = method.getAnnotation(Action.class);
						if (action != null) {
							actions.put(action.value(), new EasyMethod(method));
							controllers.put(action.value(), component);
						}
					}
				}
			}
			// Runs after all actions are registered; every component in the shared context with a
			// public no-argument init has it called, and others are skipped by the empty catch.
			for (Object component : context.getComponentObjects()) {
				try {
					component.getClass().getMethod("init").invoke(component);
				} catch (NoSuchMethodException e) {
				}
			}
		} catch (Exception e) {
			throw new ServletException("服务端：创建组件失败", e);
		}
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Must come before any parameter is read, or the body is decoded with the container
		// default.
		request.setCharacterEncoding("UTF-8");
		// Only a trailing .e is removed, e.g. /user/list.e becomes /user/list.
		String path = request.getServletPath().replaceFirst("\\.e$", "");
		EasyMethod action = actions.get(path);
		if (action == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String[] names = action.getParameterNames();
		Class<?>[] types = action.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < args.length; i++) {
			// String takes the named parameter (null if absent), Map gets the first value of each
			// parameter, request and response pass through, and any other type stays null.
			if (types[i] == String.class) {
				args[i] = request.getParameter(names[i]);
			} else if (types[i] == Map.class) {
				Map<String, String> parameters = new HashMap<String, String>();
				for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
					parameters.put(entry.getKey(), entry.getValue()[0]);
				}
				args[i] = parameters;
			} else if (types[i] == HttpServletRequest.class) {
				args[i] = request;
			} else if (types[i] == HttpServletResponse.class) {
				args[i] = response;
			}
		}
		try {
			action.invoke(controllers.get(path), args);
		} catch (IllegalAccessException e) {
			throw new ServletException(e);
		} catch (InvocationTargetException e) {
			// Unwraps so the container reports the controller's own exception.
			throw new ServletException(e.getTargetException());
		}
	}
}
