/*
 * Marks a component for remote publishing; an empty value() means it is published under its class
 * name.
 */
package cn.com.velnelix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 远程发布的服务标注
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface Rmi {
	public String value() default "";
}
