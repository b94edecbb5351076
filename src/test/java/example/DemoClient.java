/*
 * Calls three DemoService methods remotely through one RMethod and prints each result.
 */
package example;

import cn.com.velnelix.rmi.RMethod;

import java.util.List;

/**
 * 示例客户端：调用 DemoServer（位置取自参数，默认 localhost:8080）
 */
public class DemoClient {

	public static void main(String[] args) throws Exception {
		RMethod method = new RMethod(args.length > 0 ? args[0] : "localhost:8080");
		int sum = method.setName("demo.add").addParameter("a", 2).addParameter("b", 3).invoke();
		System.out.println("demo.add(2, 3) = " + sum);
		// The same RMethod is reused, so clearParameter drops a and b before this call's
		// parameters are added.
		String hello = method.setName("demo.hello").clearParameter().addParameter("name", "世界").invoke();
		System.out.println("demo.hello(世界) = " + hello);
		// The result is assigned as List<User>, matching the service method's return type.
		List<User> users = method.setName("demo.users").clearParameter().addParameter("prefix", "user").addParameter("count", 2).invoke();
		for (User user : users) {
			System.out.println("demo.users: " + user.getName() + ", " + user.getAge());
		}
	}
}
