// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit;

/** A module that supplies parts of the input bar. */
public interface IExtensionModule {
}
