// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent (stubs/): a mod-bus event for one tab.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
}
