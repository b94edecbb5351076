/*
 * Name-and-age bean returned in lists by DemoService.users; its getters and setters allow JSON
 * mapping.
 */
package example;

public class User {
	private String name;
	private int age;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
