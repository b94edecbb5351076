/*
 * Integration test that runs DemoServer on a free port for the whole class and calls it through
 * RMethod, EasyRmi and raw ClientRequest posts. It checks returned values and types, which names
 * services are published under, the messages the server sends back for failed calls, refusal of
 * bad system parameters, and which exception each transport failure raises. Plain sits in the
 * scanned example package, so the server creates it too.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.velnelix.annotation.Rmi;
import cn.com.velnelix.exception.EasyException;
import cn.com.velnelix.exception.NetworkException;
import cn.com.velnelix.exception.NotFoundException;
import cn.com.velnelix.exception.ResourceAccessException;
import cn.com.velnelix.exception.RmiException;
import cn.com.velnelix.restful.client.ClientRequest;
import cn.com.velnelix.rmi.EasyRmi;
import cn.com.velnelix.rmi.RMethod;
import cn.com.velnelix.rmi.RmiMessageCode;
import cn.com.velnelix.rmi.RmiResponse;
import cn.com.velnelix.util.RmiUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RmiRoundTripTest {
	private static Server server;
	/**
	 * host:port of the running server, set in start and used by every call.
	 */
	private static String location;

	/** 无 @Rmi 值：按类名发布 */
	@Rmi
	public static class Plain {
		public String echo(String text) {
			return text;
		}

		/**
		 * Package-private, so calling it remotely is expected to fail as an illegal invocation.
		 */
		String hidden() {
			return "hidden";
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read back from the first
		// connector.
		server = DemoServer.start(0);
		location = "localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void callsTheServiceAndReturnsItsTypes() throws Exception {
		RMethod method = new RMethod(location);
		assertEquals(5, (int) method.setName("demo.add").addParameter("a", 2).addParameter("b", 3).invoke());
		assertEquals("你好，世界", method.setName("demo.hello").clearParameter().addParameter("name", "世界").invoke());
		// Names are the prefix plus an index from 1, so the second user is 用户2 aged 22.
		List<User> users = method.setName("demo.users").clearParameter().addParameter("prefix", "用户").addParameter("count", 2).invoke();
		assertEquals(2, users.size());
		assertEquals("用户2", users.get(1).getName());
		assertEquals(22, users.get(1).getAge());
		// A void method comes back as null.
		assertNull(method.setName("demo.log").clearParameter().addParameter("message", "hi").invoke());
	}

	@Test
	public void easyRmiCallsAndWrapsFailures() throws Exception {
		EasyRmi rmi = new EasyRmi(location);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("a", 4);
		params.put("b", 5);
		assertEquals(9, (int) rmi.invoke("demo.add", params));
		try {
			// An unknown method surfaces from EasyRmi as RmiException with the
			// RESPONSE_DATA_INVALID code.
			rmi.invoke("demo.nothing");
			fail();
		} catch (RmiException e) {
			assertEquals(RmiMessageCode.RESPONSE_DATA_INVALID, e.getErrorCode());
		}
	}

	@Test
	public void publishesUnderTheRmiValueElseTheClassName() throws Exception {
		assertEquals("回声", new RMethod(location, Plain.class.getName() + ".echo").addParameter("text", "回声").invoke());
		// DemoService has an @Rmi value, so its class name does not reach it.
		assertEquals("服务端：找不到组件", failure(call(DemoService.class.getName() + ".add")).getMessage());
	}

	@Test
	public void serverErrorsComeBackAsMessages() throws Exception {
		assertEquals("服务端：找不到方法", failure(call("demo.nothing")).getMessage());
		// Only a is given, so b is missing and the call is refused as invalid arguments.
		assertTrue(failure(call("demo.add").addParameter("a", 1)).getMessage().startsWith("服务端：方法参数无效["));
		assertTrue(failure(call(Plain.class.getName() + ".hidden")).getMessage().startsWith("服务端：方法非法调用错误["));
		// Dividing by zero inside the service comes back with the exception class in the message.
		assertTrue(failure(call("demo.divide").addParameter("a", 1).addParameter("b", 0)).getMessage().startsWith("底层方法抛出异常错误[java.lang.ArithmeticException"));

		Map<String, String> params = new HashMap<String, String>();
		// Every system parameter holds the same text, so the sign cannot match.
		for (String name : new String[] { "v", "method", "timestamp", "sign" }) {
			params.put(name, "demo.add");
		}
		assertEquals("服务端：接收的系统参数无效：签名错误", refused(params));
		params.remove("sign");
		params.put("timestamp", "2020-01-01 00:00:00:000");
		// The sign is computed after sign is removed and the timestamp set, so it covers the final
		// values and only the stale timestamp is left to fail.
		params.put("sign", RmiUtils.signRmiRequestNew(params));
		assertEquals("服务端：接收的系统参数无效：时间戳过期", refused(params));
	}

	/** 直接提交参数，返回 400 响应的消息 */
	private static String refused(Map<String, String> params) throws Exception {
		// Posts straight to the RMI endpoint; a status of 400 or more arrives as
		// ResourceAccessException whose message is the JSON body, parsed back into RmiResponse.
		// Reaching the end means the server accepted the request.
		ClientRequest request = new ClientRequest();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			request.addParameter(entry.getKey(), entry.getValue());
		}
		try {
			request.submit("POST", "http://" + location + "/cn/com/velnelix/rmi/api.e");
		} catch (ResourceAccessException e) {
			RmiResponse response = new ObjectMapper().readValue(e.getMessage(), RmiResponse.class);
			assertEquals(400, response.getStatusCode());
			return response.getExceptionMessage();
		}
		throw new AssertionError(params + " was not refused");
	}

	@Test
	public void transportFailuresHaveTheirOwnExceptions() throws Exception {
		// Nothing answering on port 1 must raise NetworkException, and a wrong path prefix gives a
		// 404 mapped to NotFoundException.
		assertTrue(failure(new RMethod("localhost:1", "demo.add")) instanceof NetworkException);
		assertTrue(failure(new RMethod(location + "/wrong", "demo.add")) instanceof NotFoundException);
	}

	private static RMethod call(String name) {
		return new RMethod(location, name);
	}

	private static EasyException failure(RMethod method) {
		// Returns the exception a failing call throws; a call that succeeds fails the test.
		try {
			method.invoke();
		} catch (EasyException e) {
			return e;
		}
		throw new AssertionError(method.getName() + " did not fail");
	}
}
