/*
 * Holds one object published under a path, with a type tag, and its methods wrapped as EasyMethod
 * and keyed by simple name.
 */
package cn.com.velnelix.core;

import cn.com.velnelix.core.reflect.EasyMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 按路径发布的服务对象及其方法
 *
 */
public class EasyService {
	private final String path;
	private final Object serviceObject;
	private final String type;// 服务类型，如 rmi
	private final Map<String, EasyMethod> methods = new HashMap<String, EasyMethod>();

	public EasyService(String path, Object serviceObject, String type) {
		this.path = path;
		this.serviceObject = serviceObject;
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public Object getServiceObject() {
		return serviceObject;
	}

	public Class<?> getServiceClass() {
		return serviceObject.getClass();
	}

	/**
	 * Keyed by name only, so among overloads the last one in the array replaces the earlier ones.
	 */
	public void addMethods(Method[] methods) {
		for (Method method : methods) {
			this.methods.put(method.getName(), new EasyMethod(method));
		}
	}

	/**
	 * Returns the live map, so changes made by callers affect this service.
	 */
	public Map<String, EasyMethod> getMethods() {
		return methods;
	}
}
