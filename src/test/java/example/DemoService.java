/*
 * Example service exposed under demo: a sum, a greeting, a generic list, a void call, and a
 * division that fails when b is 0.
 */
package example;

import cn.com.velnelix.annotation.Rmi;

import java.util.ArrayList;
import java.util.List;

/**
 * 示例服务，调用名为 demo.方法名
 */
@Rmi("demo")
public class DemoService {

	public int add(int a, int b) {
		return a + b;
	}

	public String hello(String name) {
		return "你好，" + name;
	}

	public List<User> users(String prefix, int count) {
		List<User> users = new ArrayList<User>();
		// count 2 with prefix user gives user1 aged 21 and user2 aged 22.
		for (int i = 1; i <= count; i++) {
			User user = new User();
			user.setName(prefix + i);
			user.setAge(20 + i);
			users.add(user);
		}
		return users;
	}

	public void log(String message) {
		System.out.println("demo.log: " + message);
	}

	public int divide(int a, int b) {
		return a / b;
	}
}
