/*
 * Wraps a reflected Method to expose its parameter names and types, call it on a target, and name
 * its return type and generic type arguments as class-name strings.
 */
package cn.com.velnelix.core.reflect;

import com.fasterxml.jackson.databind.type.TypeFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 方法包装，参数名需以 -parameters 编译
 *
 */
public class EasyMethod {
	private final Method method;

	public EasyMethod(Method method) {
		this.method = method;
	}

	public String[] getParameterNames() {
		Parameter[] parameters = method.getParameters();
		String[] names = new String[parameters.length];
		for (int i = 0; i < names.length; i++) {
			// Without -parameters the JVM reports names such as arg0, so DispatcherServlet's
			// lookups of request parameters by name would miss.
			names[i] = parameters[i].getName();
		}
		return names;
	}

	public Class<?>[] getParameterTypes() {
		return method.getParameterTypes();
	}

	public Object invoke(Object target, Object[] args) throws IllegalAccessException, InvocationTargetException {
		return method.invoke(target, args);
	}

	public String getReturnTypeName() {
		return method.getReturnType().getName();
	}

	/**
	 * 参数化返回类型的类型参数的类名，否则为 null
	 */
	public String[] getGenericReturnTypeNames() {
		Type type = method.getGenericReturnType();
		if (!(type instanceof ParameterizedType)) {
			return null;
		}
		Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
		String[] names = new String[arguments.length];
		for (int i = 0; i < names.length; i++) {
			// rawClass reduces each argument to its class, so DemoService.users, returning
			// List<User>, yields example.User while getReturnTypeName gives java.util.List.
			names[i] = TypeFactory.rawClass(arguments[i]).getName();
		}
		return names;
	}
}
