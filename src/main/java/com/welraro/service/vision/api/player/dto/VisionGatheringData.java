package com.welraro.service.vision.api.player.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The player's gathering data as sent by Vision; no client code reads its fields yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VisionGatheringData {
}
