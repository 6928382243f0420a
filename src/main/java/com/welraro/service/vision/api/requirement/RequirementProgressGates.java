package com.welraro.service.vision.api.requirement;

import com.welraro.Welraro;
import com.welraro.service.Services;
import com.welraro.service.vision.setting.Setting;
import com.welraro.util.client.ClientVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jspecify.annotations.Nullable;

/**
 * Verifica se um jogador pode reivindicar um requisito.
 */
public final class RequirementProgressGates {
    private RequirementProgressGates() {}

    /**
     * Lista os motivos pelos quais o progresso ainda não pode ser reivindicado.
     *
     * <ul>
     *   <li><b>Versão mínima</b> ({@link RequirementProgress#getMinClientVersion()}): a versão do cliente.</li>
     *   <li><b>Conexão</b>: é preciso estar conectado aos servidores do Welraro.</li>
     *   <li><b>Configurações exigidas</b> ({@link RequirementProgress#getRequiredSettings()}): verificadas apenas
     *       quando conectado.</li>
     * </ul>
     *
     * @param progress progresso a verificar
     * @return vazio se nulo, já reivindicado ou sem pendências, senão as razões para dicas/mensagens; nunca {@code null}
     */
    public static List<String> mismatches(@Nullable RequirementProgress progress) {
        // Null or already claimed returns an immutable empty list; any other case returns a new
        // mutable list.
        if (progress == null || progress.isClaimed()) return List.of();

        List<String> reasons = new ArrayList<>();

        String minVersion = progress.getMinClientVersion();
        if (minVersion != null && !minVersion.isBlank()) {
            // A minimum version that cannot be parsed adds no reason.
            ClientVersion.parse(minVersion).ifPresent(required -> {
                if (Welraro.version().isBefore(required)) {
                    reasons.add("Client version must be " + required + " or later");
                }
            });
        }

        // Settings are checked only when connected, so while disconnected the result holds only
        // the version and connection reasons.
        if (!Services.vision.isConnected()) {
            reasons.add("Not connected to welraro servers");
        } else {
            Map<String, Object> required = progress.getRequiredSettings();
            if (required != null) {
                for (Map.Entry<String, Object> entry : required.entrySet()) {
                    if (!settingMatches(entry.getKey(), entry.getValue())) {
                        reasons.add(settingLabel(entry.getKey()) + " must be " + formatValue(entry.getValue()));
                    }
                }
            }
        }

        return reasons;
    }

    private static boolean settingMatches(String jsonKey, Object expected) {
        Setting setting = Setting.fromJsonKey(jsonKey);
        // An unknown setting key always counts as a mismatch, and settingLabel shows it by its raw
        // key.
        if (setting == null) return false;
        return valuesEqual(currentValue(setting), expected);
    }

    private static Object currentValue(Setting setting) {
        return Services.vision.settings.currentValue(setting);
    }

    private static boolean valuesEqual(Object actual, Object expected) {
        // A boolean comparison is used only when both sides are Boolean; other pairs compare their
        // string forms, so Integer 5 matches "5" and Boolean true matches the string "true".
        if (actual instanceof Boolean actualBool) {
            Boolean expectedBool = asBoolean(expected);
            if (expectedBool != null) return actualBool == expectedBool;
        }
        return Objects.equals(String.valueOf(actual), String.valueOf(expected));
    }

    private static @Nullable Boolean asBoolean(Object value) {
        if (value instanceof Boolean bool) return bool;
        return null;
    }

    private static String settingLabel(String jsonKey) {
        Setting setting = Setting.fromJsonKey(jsonKey);
        return setting == null ? jsonKey : setting.getDisplayName();
    }

    private static String formatValue(Object value) {
        Boolean bool = asBoolean(value);
        // Booleans are shown as enabled or disabled, and other values are shown through
        // String.valueOf.
        if (bool != null) return bool ? "enabled" : "disabled";
        return String.valueOf(value);
    }
}
