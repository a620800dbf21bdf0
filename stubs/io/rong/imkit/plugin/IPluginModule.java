// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit.plugin;

/** An entry of the input bar's plugin panel (the stand-in's input bar has none). */
public interface IPluginModule {
}
