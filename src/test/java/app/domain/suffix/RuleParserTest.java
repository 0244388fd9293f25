/*
 * Pins down the packed rule string that RuleParser.parseRules turns into a map from reversed
 * labels to SuffixType, and the character-to-type mapping in SuffixType.fromCode. Letters form a
 * label. '?' or '!' ends a label as ICANN, and ',' or ':' ends it as PRIVATE.
 */
package app.domain.suffix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;

import org.junit.Test;

public class RuleParserTest {
    @Test
    public void labelsAreReversedAndJoinedMostRecentFirst() {
        // '&' ends "ab" without storing it. The next label, ended by ',', is stored as "dc"+"ba"
        // and marked PRIVATE. The final '?' carries an empty label.
        assertEquals(ImmutableMap.of("dcba", SuffixType.PRIVATE), RuleParser.parseRules("ab&cd,?"));
    }

    @Test
    public void eachDelimiterGivesItsType() {
        assertEquals(ImmutableMap.of("moc", SuffixType.ICANN), RuleParser.parseRules("com?"));
        assertEquals(ImmutableMap.of("ten", SuffixType.PRIVATE), RuleParser.parseRules("net,"));
        // '!' and ':' store their own label and also prefix the next one. So "co" ends up as
        // "oc"+"ku", and the last delimiter carries an empty label.
        assertEquals(ImmutableMap.of("ku", SuffixType.ICANN, "ocku", SuffixType.ICANN),
                RuleParser.parseRules("uk!co??"));
        assertEquals(ImmutableMap.of("ku", SuffixType.PRIVATE, "ocku", SuffixType.PRIVATE),
                RuleParser.parseRules("uk:co,,"));
    }

    @Test
    public void nestedGroupsAndSeveralTopLevelRules() {
        // Traced: "ba" from "b!", "cba" from "c?" and "dba" from "d,". After "??", "e" and "f"
        // stand alone, so both groups ended there.
        ImmutableMap<String, SuffixType> rules = RuleParser.parseRules("a&b!c?d,??e?f,");
        assertEquals(ImmutableMap.of("ba", SuffixType.ICANN, "cba", SuffixType.ICANN,
                "dba", SuffixType.PRIVATE, "e", SuffixType.ICANN, "f", SuffixType.PRIVATE), rules);
    }

    @Test
    public void emptyLabelsStoreNothing() {
        assertTrue(RuleParser.parseRules("?").isEmpty());
    }

    @Test
    public void codesMapToTypesAndOthersAreRefused() {
        assertEquals(SuffixType.PRIVATE, SuffixType.fromCode(':'));
        assertEquals(SuffixType.PRIVATE, SuffixType.fromCode(','));
        assertEquals(SuffixType.ICANN, SuffixType.fromCode('!'));
        assertEquals(SuffixType.ICANN, SuffixType.fromCode('?'));
        // '&' only groups labels and has no type, so it is refused.
        assertThrows(IllegalArgumentException.class, () -> SuffixType.fromCode('&'));
    }
}
