// Stand-in for FML's IModBusEvent (stubs/): marker of the events posted on a mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
