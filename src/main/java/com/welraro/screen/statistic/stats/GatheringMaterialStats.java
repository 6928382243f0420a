/*
 * Builds the material page from the gathering data. When no valid gathering type has any material,
 * it returns the shared empty page. Otherwise it returns an anonymous container whose initializer
 * writes a title and then, per type, a coloured heading followed by one gray "material: amount"
 * line for each material.
 */
package com.welraro.screen.statistic.stats;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.professions.enums.GatheringType;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_2561;
import net.minecraft.class_339;

/**
 * Amount gathered of each material, under its gathering type.
 */
public class GatheringMaterialStats extends TrackedStats {
    public GatheringMaterialStats() {
        super(class_2561.method_43470("Material Statistics").method_54663(0x3CB0E6));
    }

    @Override
    public class_339 makeDisplayWidget(int x, int y, int width, int height, StatisticScreen screen) {
        if (Arrays.stream(GatheringType.validValues()).allMatch(type -> DataManagers.GATHERING.getMaterials(type).isEmpty())) {
            return GeneralGatheringStats.emptyPage(screen, x, y, width, height, "Gathering Material Statistics");
        }
        return new RelativeContainerWidget(screen, McUtils.getMinecraft(), x, y, width, height, class_2561.method_43473()) {{
            Builder builder = builder();
            builder.addTitle("Gathering Material Statistics");
            for (GatheringType type : GatheringType.validValues()) {
                // Copied into a TreeMap so the materials list in natural string order of their
                // names, whatever order the data keeps them in.
                Map<String, Integer> materials = new TreeMap<>(DataManagers.GATHERING.getMaterials(type));
                // Types without materials get no heading at all; 4 pixels of space follow each
                // listed type.
                if (materials.isEmpty()) continue;
                builder.addCenteredText(class_2561.method_43470(type.getDisplayName()).method_54663(type.getColor()));
                materials.forEach((material, amount) -> builder.addCenteredText(class_2561.method_43470(material + ": ").method_54663(ColorInteger.GRAY)
                        .method_10852(class_2561.method_43470(String.valueOf(amount)).method_54663(ColorInteger.WHITE))));
                builder.space(4);
            }
        }};
    }
}
