// Stand-in for Capacitor's Android runtime: the base class of every plugin that the bridge loads.
package com.getcapacitor;

public class Plugin {
}
