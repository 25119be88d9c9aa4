// Stand-in for Minecraft's block state Property: a name and the values it may take, the first the default.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class Property<T extends Enum<T>> {
    private final String name;
    private final List<T> values;

    @SafeVarargs
    public Property(String name, T... values) {
        this.name = name;
        this.values = List.of(values);
    }

    public String getName() {
        return name;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    public Optional<T> getValue(String value) {
        return values.stream().filter(v -> v.name().toLowerCase(Locale.ROOT).equals(value)).findFirst();
    }
}
