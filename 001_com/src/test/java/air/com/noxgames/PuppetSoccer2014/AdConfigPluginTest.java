/*
 * Checks by reflection the bridge name and method annotation that the web layer looks up on
 * AdConfigPlugin. It then runs shouldUseTestAds and expects exactly one resolve, with useTestAds
 * false.
 */
package air.com.noxgames.PuppetSoccer2014;

import static org.junit.Assert.*;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdConfigPluginTest {

	@Test
	public void shouldUseTestAdsResolvesFalse() throws Exception {
		assertEquals("AdConfigPlugin", AdConfigPlugin.class.getAnnotation(CapacitorPlugin.class).name());
		Method method = AdConfigPlugin.class.getMethod("shouldUseTestAds", PluginCall.class);
		assertNotNull(method.getAnnotation(PluginMethod.class));

		List<JSObject> resolved = new ArrayList<JSObject>();
		// The stub PluginCall passes each resolve to resolved::add, so the list size counts the
		// resolves.
		method.invoke(new AdConfigPlugin(), new PluginCall(resolved::add));
		assertEquals(1, resolved.size());
		assertEquals("{\"useTestAds\":false}", resolved.get(0).toString());
	}
}
