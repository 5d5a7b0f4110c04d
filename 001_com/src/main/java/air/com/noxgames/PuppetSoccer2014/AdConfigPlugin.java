/*
 * Answers a Capacitor call from the web layer with an object whose useTestAds flag is always
 * false; the call's options are never read.
 */
package air.com.noxgames.PuppetSoccer2014;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "AdConfigPlugin")
public class AdConfigPlugin extends Plugin {

    @PluginMethod
    public void shouldUseTestAds(PluginCall call) {
        JSObject result = new JSObject();
        result.put("useTestAds", false);
        // Resolving completes the JavaScript caller's promise with this object.
        call.resolve(result);
    }
}
