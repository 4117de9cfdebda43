/*
 * Defines VIP tiers with credit and dollar amounts, and maps each tier to a LuckPerms group.
 */
package cz.valsaria.neuron.shared.enums;

import lombok.Getter;

import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;

@Getter
public enum VIPType {

    KING(10000, 10000),
    LORD(25000, 15000),
    OVERLORD(40000, 20000),
    /**
     * LIMITED carries the same amounts as OVERLORD.
     */
    LIMITED(40000, 20000);

    private final int credits;
    private final int dollars;


    VIPType(int credits, int dollars) {
        this.credits = credits;
        this.dollars = dollars;
    }

    public Group getGroup() {
        // Looks the group up by lowercased constant name, so OVERLORD needs a group called
        // "overlord"; LuckPermsProvider.get() throws if LuckPerms is not loaded.
        return LuckPermsProvider.get().getGroupManager().getGroup(name().toLowerCase());
    }
}
