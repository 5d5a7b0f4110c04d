// Stand-in for the Adobe AIR runtime's extension API: the initializer that the runtime starts first.
package com.adobe.fre;

public interface FREExtension {

	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
