package cz.valsaria.neuron.shared.api.password4j.types;

/**
 * Plain marker constants; nothing here attaches data or behaviour to them.
 */
public enum Argon2 {

    D,
    I,
    ID

}
