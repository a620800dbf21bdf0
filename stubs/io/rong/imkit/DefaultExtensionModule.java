// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit;

/** The kit's own input-bar module, registered from the start. */
public class DefaultExtensionModule implements IExtensionModule {
}
