/*
 * Shared container that scans named packages, creates one instance of each concrete class
 * annotated with @Component directly or through an annotation that carries it, and stores it under
 * its binary class name. Creation order is kept, so callers iterating components see packages in
 * argument order.
 */
package cn.com.velnelix.core;

import cn.com.velnelix.annotation.Component;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

/**
 * 组件容器：创建给定包中的组件，每个类一个实例，按类名保存
 *
 */
public class EasyContext {
	private static final EasyContext context = new EasyContext();

	/**
	 * Insertion-ordered, so getComponentObjects returns components in creation order; the returned
	 * collection is a live view.
	 */
	private final Map<String, Object> components = new LinkedHashMap<String, Object>();

	public static EasyContext getContext() {
		return context;
	}

	public Collection<Object> getComponentObjects() {
		return components.values();
	}

	public Object getComponent(String name) {
		return components.get(name);
	}

	/**
	 * 创建各包（含子包）中尚未创建的组件
	 */
	public synchronized void createComponents(String... packageNames) throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		for (String packageName : packageNames) {
			String path = packageName.trim().replace('.', '/');
			// Sorted and deduplicated, so a package spread over several classpath roots is created
			// once, in path order.
			TreeSet<String> resources = new TreeSet<String>();
			for (URL url : Collections.list(loader.getResources(path))) {
				if ("jar".equals(url.getProtocol())) {
					for (JarEntry entry : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
						// The trailing slash also takes subpackages but rejects a sibling such as
						// examples for package example.
						if (entry.getName().startsWith(path + "/")) {
							resources.add(entry.getName());
						}
					}
				} else {
					Path root = Paths.get(url.toURI());
					try (Stream<Path> files = Files.walk(root)) {
						// Each file becomes the package path plus its relative path with Windows
						// separators turned into slashes; the root itself yields the path plus a
						// slash, later dropped as not a class.
						files.forEach(file -> resources.add(path + "/" + root.relativize(file).toString().replace('\\', '/')));
					}
				}
			}
			for (String resource : resources) {
				if (resource.endsWith(".class")) {
					// Strips the six characters of .class; nested classes keep their $, as in
					// example.RmiRoundTripTest$Plain, and are loaded without being initialized.
					Class<?> clazz = Class.forName(resource.substring(0, resource.length() - 6).replace('/', '.'), false, loader);
					// Skips names already stored, so repeated calls or overlapping packages create
					// nothing twice.
					if (isComponent(clazz) && !components.containsKey(clazz.getName())) {
						components.put(clazz.getName(), clazz.getDeclaredConstructor().newInstance());
					}
				}
			}
		}
	}

	private static boolean isComponent(Class<?> clazz) {
		if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
			return false;
		}
		for (Annotation annotation : clazz.getAnnotations()) {
			if (annotation instanceof Component || annotation.annotationType().isAnnotationPresent(Component.class)) {
				return true;
			}
		}
		return false;
	}
}
