/*
 * Pins down how the mappers turn Gson objects into screen models: missing or null keys become
 * fixed defaults, numbers and booleans are accepted as numbers, strings or booleans, and nested
 * lists keep only their object entries. Each test builds its input with the o helper and reads the
 * mapped getters, so a change to a mapper's defaults or parsing fails here.
 */
package com.lorlaria.animein.network.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlaria.animein.module.game.choose.object.Block;
import com.lorlaria.animein.module.game.object.Pokemon;
import com.lorlaria.animein.module.movie.episode.object.Contributor;
import com.lorlaria.animein.module.movie.episode.object.Episode;
import com.lorlaria.animein.module.pro.object.Pro;
import com.lorlaria.animein.module.profile.object.Medal;
import com.lorlaria.animein.module.profile.object.Notification;
import com.lorlaria.animein.object.ManraNpcSceneLine;
import com.lorlaria.animein.object.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens rely on when they turn server JSON into models. */
@RunWith(RobolectricTestRunner.class)
public class MapperRulesTest {

    /** JSON written with single quotes, for brevity. */
    private static JsonObject o(String json) {
        // Swaps every single quote for a double quote before parsing, so no value can hold a
        // literal apostrophe; an escaped quote inside a nested string becomes an escaped double
        // quote, which is valid inside a JSON string.
        return JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject();
    }

    @Test
    public void missingKeysGiveTheDefaultsTheScreensDereference() {
        // The numeric id 12 comes back as the string "12", the null title as the empty string, and
        // the absent view and favorite counts as "0".
        Movie movie = MovieMapper.toMovie(o("{'id': 12, 'title': null}"));
        assertEquals("12", movie.getId());
        assertEquals("", movie.getTitle());
        assertEquals("0", movie.getViews());
        assertEquals("0", movie.getFavorites());

        // The medal list reads active and progress, which toMedal never reads.
        Medal medal = MedalMapper.toMedal(o("{'id': 1, 'name': 'Pemula'}"));
        assertEquals("0", medal.getActive());
        assertEquals("0", medal.getProgress());
        assertEquals("", medal.getDesc());

        // The notification list reads code, date and flag_claim as type, time and flag_bonus_claim.
        Notification n = NotificationMapper.toNotification(o("{'id': 3, 'code': 'poster', 'date': 'kemarin'}"));
        assertEquals("poster", n.getType());
        assertEquals("kemarin", n.getTime());
        assertEquals("0", n.getFlag_bonus_claim());
        assertTrue(n.getNotificationBonuses().isEmpty());
        // The setter must change what the getter returns after mapping.
        n.setFlag_bonus_claim("1");
        assertEquals("1", n.getFlag_bonus_claim());

        // A null JSON object maps to null, not to an empty model.
        assertNull(CommentMapper.toComment(null));
        assertNull(ProMapper.toPro(null));
    }

    @Test
    public void numbersAndBooleansAreReadInEitherForm() {
        // Traced: '40' parses to 40 and getHp adds battle_hp_up to give 42; ' 50 ' is trimmed to
        // 50; getCp gives 2, consistent with 0 for the unreadable 'x' plus battle_cp_up 2.
        Pokemon p = PokemonMapper.toPokemon(o("{'id': 5, 'battle_hp': '40', 'battle_hp_up': 2,"
                + " 'battle_hp_max': ' 50 ', 'battle_cp': 'x', 'battle_cp_up': 2, 'battle_point': 3}"));
        assertEquals("5", p.getId());
        assertEquals(40, p.getBattle_hp());
        assertEquals(42, p.getHp());
        assertEquals(50, p.getBattle_hp_max());
        assertEquals(2, p.getCp());
        assertEquals(3, p.getBattle_point());

        // is_own counts as true when written as 1, "1" or true, and as false for 0.
        assertTrue(PokemonShopMapper.isOwn(o("{'is_own': 1}")));
        assertTrue(PokemonShopMapper.isOwn(o("{'is_own': '1'}")));
        assertTrue(PokemonShopMapper.isOwn(o("{'is_own': true}")));
        assertFalse(PokemonShopMapper.isOwn(o("{'is_own': 0}")));

        // The string 'false' reads as false and the number 1 as true; the absent views count is
        // "0".
        Episode e = EpisodeMapper.toEpisode(o("{'id': 9, 'is_new': 1, 'is_book': 'false'}"));
        assertTrue(e.getNew());
        assertFalse(e.getBook());
        assertEquals("0", e.getViews());
        // The trailer reads is_new from '1' as well as from true, and its id from the string '7'
        // as the int 7.
        assertTrue(TrailerMapper.toTrailer(o("{'id': '7', 'is_new': '1'}")).isIs_new());
        assertEquals(7, TrailerMapper.toTrailer(o("{'id': '7', 'is_new': true}")).getId());

        // With no name key, both name and temp name become "Block " followed by the sequence; an
        // id that is not a number, such as 'x', becomes "0".
        Block block = ManraBlockMapper.toBlock(o("{'id': '4', 'sequence': '3'}"));
        assertEquals("4", block.getId());
        assertEquals("Block 3", block.getName());
        assertEquals("Block 3", block.getTempName());
        assertEquals("0", ManraBlockMapper.toBlock(o("{'id': 'x'}")).getId());
    }

    @Test
    public void nestedListsKeepTheirObjectsAndSkipTheRest() {
        // The pro's Pokemon list may come as an array or as a string holding one.
        Pro pro = ProMapper.toPro(o("{'id': 2, 'name': 'Gold', 'bonus_discount': '10',"
                + " 'pokemon': '[{\\'id\\': 25, \\'name\\': \\'Pikachu\\'}, 3, {\\'name\\': \\'Eevee\\'}]'}"));
        // Of the three entries in the string, the bare number 3 is dropped, leaving two; the
        // nameless Eevee entry still maps and its missing price_coin reads "0". A real JSON array
        // is accepted as well.
        assertEquals(2, pro.getPokemons().size());
        assertEquals("Pikachu", pro.getPokemons().get(0).getPokemon().getName());
        assertEquals("0", pro.getPokemons().get(1).getPokemon().getPrice_coin());
        assertEquals(1, ProMapper.toPro(o("{'pokemon': [{'id': 1}]}")).getPokemons().size());

        Notification n = NotificationMapper.toNotification(o(
                "{'data_bonus': [{'type': 'COIN', 'bonus': 50}, 'x', {'type': 'PRO'}]}"));
        // The string 'x' is skipped; bonus 50 is read as the text "50", and a missing bonus gives
        // the empty string, not "0".
        assertEquals(2, n.getNotificationBonuses().size());
        assertEquals("COIN", n.getNotificationBonuses().get(0).getType());
        assertEquals("50", n.getNotificationBonuses().get(0).getValue());
        assertEquals("", n.getNotificationBonuses().get(1).getValue());

        Contributor c = ContributorMapper.toContributor(o("{'data_medal': [{'id': 1}, null, {'id': 2}]}"));
        // The JSON null between the two medals is skipped, like any entry that is not an object.
        assertEquals(2, c.getMedals().size());

        ManraNpcSceneLine line = AdminManraNpcMapper.toManraNpcSceneLine(o("{'id': 8, 'type': 'CHOOSE',"
                + " 'flag_required': [' kunci ', '', 3], 'choose_list': [{'id': '4', 'text': 'Ya',"
                + " 'flag': 'f', 'affection_point': '2'}, 5, {'text': 'Tidak'}]}"));
        // sequence is absent here, so it defaults to 1, not 0.
        assertEquals(1, line.getSequence());
        // Each flag is trimmed, the empty string is dropped and the number 3 is kept as the text
        // "3", which leaves two flags.
        assertEquals(2, line.getFlagsRequired().size());
        assertEquals("kunci", line.getFlagsRequired().get(0).getFlag());
        assertEquals("3", line.getFlagsRequired().get(1).getFlag());
        // In choose_list the bare 5 is skipped; affection_point '2' becomes the int point 2, and
        // the entry without an id gets "0".
        assertEquals(2, line.getChooses().size());
        assertEquals("4", line.getChooses().get(0).getId());
        assertEquals(2, line.getChooses().get(0).getPoint());
        assertEquals("0", line.getChooses().get(1).getId());

        // With neither list present, both come back as empty lists, not null.
        ManraNpcSceneLine bare = AdminManraNpcMapper.toManraNpcSceneLine(o("{'id': 9}"));
        assertTrue(bare.getFlagsRequired().isEmpty());
        assertTrue(bare.getChooses().isEmpty());

        assertEquals(2, ManraBlockMapper.toBlock(o("{'branches': [{'id': 1}, {'id': 2}]}")).getBranches().size());
    }
}
