/*
 * Checks RmiUtils: splitting a call name at its last dot, the lines its main prints, and that
 * request signing ignores parameter order but not names or values.
 */
package cn.com.velnelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class RmiUtilsTest {

	@Test
	public void splitsAtTheLastDot() {
		assertEquals("a.b", RmiUtils.getComponentName("a.b.c"));
		assertEquals("c", RmiUtils.getMethodName("a.b.c"));
		// Names without a dot, or starting or ending with one, give null for both parts.
		for (String invalid : new String[] { "abc", ".abc", "abc." }) {
			assertNull(RmiUtils.getComponentName(invalid));
			assertNull(RmiUtils.getMethodName(invalid));
		}
	}

	@Test
	public void mainPrintsDigestsAndUrl() {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Captures standard output with autoflush; the finally block restores it even if main
		// throws.
		System.setOut(new PrintStream(bytes, true));
		try {
			RmiUtils.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String md5 = "900150983cd24fb0d6963f7d28e17f72\n";
		// Carriage returns are dropped so the comparison holds on Windows; the same digest line is
		// expected three times, then an encoded path.
		assertEquals(md5 + md5 + md5 + "%2Fv3%2Fuser%2Fget_info\n", bytes.toString().replace("\r", ""));
	}

	@Test
	public void signIgnoresOrderButNotNamesOrValues() throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("method", "demo.add");
		params.put("a", "1");
		Map<String, String> reversed = new LinkedHashMap<String, String>();
		reversed.put("a", "1");
		reversed.put("method", "demo.add");
		String sign = RmiUtils.signRmiRequestNew(params);
		assertEquals(sign, RmiUtils.signRmiRequestNew(reversed));

		// The HashMap copy iterates in its own order, so only the changed value or the renamed key
		// can alter the sign.
		Map<String, String> changed = new HashMap<String, String>(params);
		changed.put("a", "2");
		assertNotEquals(sign, RmiUtils.signRmiRequestNew(changed));
		changed.remove("a");
		changed.put("b", "1");
		assertNotEquals(sign, RmiUtils.signRmiRequestNew(changed));
	}
}
