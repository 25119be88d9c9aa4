/*
 * Declares a NeoForge config spec with one section holding a list of block registry names, and
 * exposes both the spec and its bound instance as static singletons.
 */
package com.lorrovia.common.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class BlueprintConfig {

    // 1. 创建配置实例
    public static final BlueprintConfig CONFIG;

    // 2. 创建配置规范
    public static final ModConfigSpec CONFIG_SPEC;

    // 3. 创建实际的配置变量
    public final ModConfigSpec.ConfigValue<List<? extends String>> ignoredBlocks;

    // 4. 构造配置
    static {
        // configure runs the private constructor once against a fresh builder, so the field is
        // defined before the spec is built; the pair holds that instance and the finished spec.
        final Pair<BlueprintConfig, ModConfigSpec> specPair = new ModConfigSpec.Builder().configure(BlueprintConfig::new);
        CONFIG = specPair.getLeft();
        CONFIG_SPEC = specPair.getRight();
    }

    // 5. 定义配置项，使用 Builder 模式
    private BlueprintConfig(ModConfigSpec.Builder builder) {
        // 添加注释和默认值
        builder.comment("Universal Blueprint Settings").push("universal_blueprint");

        // The validator accepts any String, so entries are not checked against real registry
        // names; a non-string element fails validation.
        ignoredBlocks = builder
                .comment("List of block registry names to ignore when calculating required materials (e.g., mekanism:bounding_block)")
                .defineList("ignoredBlocks", List.of("mekanism:bounding_block"), o -> o instanceof String);

        // pop closes the section opened by push; entries defined after it would land at the root.
        builder.pop();
    }
}
