package com.welraro.screen.widget;

import com.welraro.constant.ColorInteger;

import net.minecraft.class_2561;

import org.jspecify.annotations.Nullable;

/**
 * Shows how many requirements of a stage are claimed, and claims the stage once it is completable.
 */
public class StageClaimWidget extends ChipWidget {
    public StageClaimWidget(int width, int claimedCount, int requiredCount, boolean completable, @Nullable Runnable onClaim) {
        super(width, class_2561.method_43470((completable ? "Claim Stage " : "Claimed ") + claimedCount + "/" + requiredCount),
                completable ? ColorInteger.GOLD : ColorInteger.GRAY, onClaim);
    }
}
