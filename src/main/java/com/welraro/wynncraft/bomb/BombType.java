package com.welraro.wynncraft.bomb;

public enum BombType {
    SPEED,
    PROFXP
}
