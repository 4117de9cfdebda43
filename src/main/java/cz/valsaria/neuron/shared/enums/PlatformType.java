/*
 * Declares three platform kinds: SPIGOT, PROXY and JVM.
 */
package cz.valsaria.neuron.shared.enums;

public enum PlatformType {

    SPIGOT,
    PROXY,
    JVM

}
