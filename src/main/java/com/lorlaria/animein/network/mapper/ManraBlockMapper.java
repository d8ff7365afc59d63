/*
 * Builds a Block from JSON together with its branches; each branch is parsed by
 * ManraBranchMapper.toBranch, kept in array order, and dropped when that returns null.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.game.choose.object.Block;
import com.lorlaria.animein.module.game.choose.object.Branch;
import com.lorlaria.animein.network.core.JsonHelpers;

import java.util.ArrayList;

public final class ManraBlockMapper {
    private ManraBlockMapper(){}

    public static Block toBlock(JsonObject j) {
        if (j == null) return null;

        // The id is read as an integer with 0 as the default and turned back into text, so the
        // default case gives "0".
        String id = String.valueOf(JsonHelpers.iFlex(j, "id", 0));
        int sequence = JsonHelpers.iFlex(j, "sequence", 0);
        // The title is made from the sequence rather than read from the JSON: sequence 3 gives
        // "Block 3".
        String title = "Block " + sequence;

        ArrayList<Branch> listBranch = new ArrayList<>();
        JsonHelpers.forEachObj(JsonHelpers.arrFlexible(j, "branches"), branch -> {
            Branch b = ManraBranchMapper.toBranch(branch);
            if (b != null) listBranch.add(b);
        });

        return new Block(id, title, sequence, listBranch);
    }
}
