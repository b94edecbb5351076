/*
 * Marks a controller method for DispatcherServlet, which maps value to this method while scanning
 * @Controller components.
 */
package cn.com.velnelix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控制器方法标注，value 为访问路径（不含 .e）
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Action {
	public String value();
}
