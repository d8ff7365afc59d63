/*
 * Builds one Coin from a JSON object, reading eight string fields through JsonHelpers.str; null
 * input gives null.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.Coin;

public final class CoinMapper {
    private CoinMapper(){}

    public static Coin toCoin(JsonObject jo) {
        if (jo == null) return null;
        // coins passes "0" as fallback, so a missing amount reads as zero; price fields stay
        // unparsed strings.
        return new Coin(
                JsonHelpers.str(jo, "id", ""),
                JsonHelpers.str(jo, "id_playstore", ""),
                JsonHelpers.str(jo, "name", ""),
                JsonHelpers.str(jo, "description", ""),
                JsonHelpers.str(jo, "price_country", ""),
                JsonHelpers.str(jo, "price_coret", ""),
                JsonHelpers.str(jo, "coins", "0"),
                JsonHelpers.str(jo, "image", "")
        );
    }
}
