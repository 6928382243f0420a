package com.welraro.service.vision.api.requirement;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

import org.jspecify.annotations.Nullable;

/**
 * Lombok generates accessors with chained setters, and unknown JSON properties are ignored when
 * deserializing.
 */
@Data
@Accessors(chain = true)
@FieldDefaults(level = AccessLevel.PRIVATE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequirementProgress {
    @Nullable String id; //id da requisição, necessário para reivindicar
    String key; //chave da requisição
    String kind; //tipo de requisito
    String phrase; //descrição do progresso
    int current; //progresso atual
    int target; //progresso alvo
    boolean claimed; //reivindicado ou não
    boolean completable; //passível de reivindicar
    @Nullable Map<String, Object> context; //dados adicionais específicos da requisição
    @Nullable String minClientVersion; //versão mínima do cliente
    @Nullable Map<String, Object> requiredSettings; //configurações necessárias para desbloquear o conteúdo
    @Nullable String hint; //dica

    /**
     * Pode ser reivindicado? Exige ser completável e ter um id.
     */
    public boolean isClaimable() {
        // A blank id counts as missing, and the claimed flag is not checked here.
        return completable && id != null && !id.isBlank();
    }
}
