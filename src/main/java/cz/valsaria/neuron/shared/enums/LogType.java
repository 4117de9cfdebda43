/*
 * Groups two log categories, chat and action, as enums sharing the empty marker interface
 * LogTypeCommon.
 */
package cz.valsaria.neuron.shared.enums;

public class LogType {

    /**
     * Empty marker so one parameter type can accept a constant from either enum.
     */
    public interface LogTypeCommon {

    }

    public enum Chat implements LogTypeCommon {
        PARTY_CHAT,
        CHAT,
        MSG,
        COMMAND
    }

    public enum Action implements LogTypeCommon {
        ANTICHEAT,
        FREE,
        ADVERTISEMENT,
        SERVER_CRASHER,
        RANK_UPDATE,
        NICK_UPDATE,
        UNREGISTER,
        VIP_ACTION,
        SECURITY,
        AUTO_UPDATER,
        LOCKDOWN,
        UUID_CONVERSION
    }


}
