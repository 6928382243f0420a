package com.welraro.wynncraft.professions;

public class GatheringState {

    public final GatheringData DATA = new GatheringData();
}
