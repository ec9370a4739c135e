// Stand-in for NeoForge's ServerStartingEvent (stubs/): posted when a server starts.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStartingEvent extends Event {
}
