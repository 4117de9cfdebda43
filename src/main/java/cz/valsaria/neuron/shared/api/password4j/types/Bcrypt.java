package cz.valsaria.neuron.shared.api.password4j.types;

public enum Bcrypt {

    A,
    B,
    X,
    Y;


    /**
     * @param minor Minor character
     * @return {@link Bcrypt} or null when not found.
     */
    public static Bcrypt valueOf(final char minor) {
        for (final Bcrypt type : values())
            if (type.minor() == minor)
                return type;

        return null;
    }

    public char minor() {
        // Lower-cased first letter of the constant name, e.g. B gives 'b'. The match is
        // case-sensitive, so 'B' returns null.
        return name().toLowerCase().charAt(0);
    }
}
