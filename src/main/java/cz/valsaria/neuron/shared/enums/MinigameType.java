/*
 * Declares three minigames, each with a single-character name, a Czech description, an item
 * material name, a multi-arena flag and an item slot.
 */
package cz.valsaria.neuron.shared.enums;

import lombok.Getter;

@Getter
public enum MinigameType {

    /**
     * Slots are 11, 13 and 15; all three constants set multiArena to false.
     */
    GUNGAME("\ue01f", "Dominuj serveru v boji!", "DIAMOND_SWORD", false, 11),
    SURVIVAL("\ue00a", "Přežij ve speciální přírodě!", "EMERALD", false, 13),
    CREATIVE_HOUSING("\ue00b", "Prozkoumej svoji tvorivost!", "WOODEN_AXE", false, 15);


    private final String name;
    private final String description;
    /**
     * Stored as a plain string, so the material is not checked against any item list here.
     */
    private final String itemMaterial;
    private final boolean multiArena;
    private final int itemSlot;

    MinigameType(String name, String description, String itemMaterial, boolean multiArena, int itemSlot) {
        this.name = name;
        this.description = description;
        this.itemMaterial = itemMaterial;
        this.multiArena = multiArena;
        this.itemSlot = itemSlot;
    }
}
