/*
 * Declares six arena kinds, from PROXY to AFK, with no attached data.
 */
package cz.valsaria.neuron.shared.enums;

public enum ArenaType {

    PROXY,
    MINIGAME,
    GAMEMODE,
    LOBBY,
    AUTH,
    AFK

}
