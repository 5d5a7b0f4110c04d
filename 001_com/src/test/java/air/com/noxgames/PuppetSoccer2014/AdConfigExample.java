package air.com.noxgames.PuppetSoccer2014;

import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;

/**
 * Plays Capacitor's bridge: finds the plugin that the web layer names, calls its method
 * "shouldUseTestAds" and prints what the call resolved.
 */
public class AdConfigExample {

	@Test
	public void run() throws Exception {
		for (Class<?> plugin : List.of(AdConfigPlugin.class)) {
			// The bridge finds a plugin by the name in its annotation, not by the class name.
			if (!plugin.getAnnotation(CapacitorPlugin.class).name().equals("AdConfigPlugin")) continue;
			for (Method method : plugin.getMethods()) {
				// getMethods also lists inherited public methods, so both the annotation and the
				// name must match.
				if (method.isAnnotationPresent(PluginMethod.class) && method.getName().equals("shouldUseTestAds")) {
					method.invoke(plugin.getDeclaredConstructor().newInstance(),
							new PluginCall(result -> System.out.println("AdConfigPlugin.shouldUseTestAds resolved " + result)));
				}
			}
		}
	}
}
