/*
 * Holds one class's aspects keyed by name, loaded through an expiring cache. The cache's fetch
 * function requests the class's aspects from the Wynncraft API, rejects error responses, maps the
 * JSON into this map, then numbers the aspects in sorted name order and stamps each with its class
 * type. That numbering fills idMap, which getFromId reads. of(ClassType) reads the cache by
 * lowercased class name, and getAspects gives a sorted view of the values.
 */
package com.welraro.wynncraft.ability.aspect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.constant.Constants;
import com.welraro.service.api.wynncraft.ClientWynncraftAPIService;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.request.Request;
import com.welraro.wynncraft.character.ClassType;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.JsonNode;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AspectDatabase extends HashMap<String, Aspect> {
    /**
     * Index from id to aspect, filled by the fetch function after the JSON is mapped; ids run from
     * 0 to size minus one.
     */
    private final Map<Integer, Aspect> idMap = new HashMap<>();

    @JsonIgnore
    public static final CacheMap<String, AspectDatabase> aspectsCache = CacheMap.<String, AspectDatabase>of("aspects", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(className -> {
                Request request = Request.wynncraft(String.format("%s/v3/aspects/%s", ClientWynncraftAPIService.API, className));
                Pair<JsonNode, Long> responsePair = request.processWynnNode();
                Long time = responsePair.getRight();
                JsonNode response = responsePair.getLeft();
                // An API error object becomes an exception carrying its message, so it is never
                // mapped as if it were aspect data.
                if (response.hasNonNull("Error"))
                    throw new IllegalArgumentException(response.get("Error").asString());
                AspectDatabase result;
                try {
                    result = Constants.SAFE_MAPPER.treeToValue(response, AspectDatabase.class);
                } catch (JacksonException e) {
                    // Mapping failures are wrapped as IllegalArgumentException, the same type used
                    // for API errors, so callers handle a single exception type.
                    throw new IllegalArgumentException(e);
                }
                MutableInt ids = new MutableInt();
                // Sorting the keys makes ids repeatable for the same set of names: keys Beta and
                // Alpha give Alpha id 0 and Beta id 1.
                result.keySet().stream().sorted().forEach(k -> {
                    int id = ids.getAndAdd(1);
                    Aspect aspect = result.get(k);
                    aspect.setId(id);
                    result.idMap.put(id, aspect);
                    aspect.setClassType(ClassType.fromName(className));
                });
                return Pair.of(result, 9999999999L);
            })
            .expire(2 * 60L * 1000L);

    public static AspectDatabase of(ClassType classType) {
        // The key must be lowercased to hit the entries that AbilityInitializer warms.
        return aspectsCache.getInstant(classType.getName().toLowerCase());
    }

    public @Nullable Aspect getFromId(int id) {
        return idMap.get(id);
    }

    /**
     * Orders by rarity descending, breaks ties by name ascending, and returns an unmodifiable
     * list.
     */
    public List<Aspect> getAspects() {
        return values()
                .stream()
                .sorted(Comparator.comparing(Aspect::getRarity, Comparator.reverseOrder()).thenComparing(Aspect::getName))
                .toList();
    }
}
