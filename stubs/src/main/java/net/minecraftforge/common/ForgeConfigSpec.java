// Stand-in for Forge's ForgeConfigSpec: typed values with comments, kept in a TOML file through NightConfig.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.ConfigSpec;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Builds a spec whose rules and comments are keyed by section path. load then reads a TOML file
 * through NightConfig's ConfigSpec and corrects it. When anything changed, load writes the file
 * back with the comments. It also snapshots the values that each ConfigValue.get reads.
 */
public class ForgeConfigSpec {

    static {
        // Sections and values are written in the order they are defined.
        Config.setInsertionOrderPreserved(true);
    }

    private final ConfigSpec rules = new ConfigSpec();
    private final Map<List<String>, String> comments = new HashMap<>();
    private Config values;

    /**
     * Reads the file. A missing file, a missing value, or a value that fails its rule is set to its
     * default, and the file is written back with the comments.
     */
    public void load(Path file) {
        try (CommentedFileConfig config = CommentedFileConfig.of(file, TomlFormat.instance())) {
            config.load();
            if (rules.correct(config) > 0) {
                comments.forEach(config::setComment);
                config.save();
            }
            values = Config.copy(config);
        }
    }

    public static class Builder {

        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private final List<String> section = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path(name);
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            List<String> path = path(name);
            spec.rules.define(path, defaultValue);
            return new BooleanValue(spec, path);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            List<String> path = path(name);
            spec.rules.defineInRange(path, defaultValue, min, max);
            return new DoubleValue(spec, path);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            List<String> path = path(name);
            spec.rules.defineInRange(path, defaultValue, min, max);
            return new IntValue(spec, path);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            List<String> path = path(name);
            spec.rules.defineList(path, defaultValue, elementValidator);
            return new ConfigValue<>(spec, path);
        }

        public ForgeConfigSpec build() {
            return spec;
        }

        /** The full path of a name in the current section; the pending comment goes to it. */
        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            if (comment != null) spec.comments.put(path, comment);
            comment = null;
            return path;
        }
    }

    public static class ConfigValue<T> {

        private final ForgeConfigSpec spec;
        private final List<String> path;

        ConfigValue(ForgeConfigSpec spec, List<String> path) {
            this.spec = spec;
            this.path = path;
        }

        public T get() {
            return spec.values.get(path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {

        BooleanValue(ForgeConfigSpec spec, List<String> path) {
            super(spec, path);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {

        DoubleValue(ForgeConfigSpec spec, List<String> path) {
            super(spec, path);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {

        IntValue(ForgeConfigSpec spec, List<String> path) {
            super(spec, path);
        }
    }
}
