package app.domain.suffix;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Parser for encoded suffix rules.
 */
@GwtCompatible
final class RuleParser {
    /**
     * Joins with no separator, so labels carry any dot themselves.
     */
    private static final Joiner joiner = Joiner.on("");
    
    /**
     * Recursively parses labels.
     * 
     * <p>This method will add parsed names to the mapBuilder.
     * 
     * @param labels the labels parsed so far, most recent first.
     *        This method pushes a label and removes it again.
     * @param name A subsequence of the encoded rules, starting
     *        at the current label
     * @param mapBuilder the map builder to populate
     * @return the number of characters that were parsed
     */
    private static int parseLabels(List<CharSequence> labels, CharSequence name,
            ImmutableMap.Builder<String, SuffixType> mapBuilder) {
        // The delimiter stays 0 when the text ends without one; such a trailing label is then
        // never stored.
        int i = 0;
        int n = name.length();
        char delimiter = 0;
        
        while (i < n) {
            delimiter = name.charAt(i);
            if (delimiter == '&' ||
                delimiter == '?' ||
                delimiter == '!' ||
                delimiter == ':' ||
                delimiter == ',') {
                break;
            }
            ++i;
        }

        // Labels are stored reversed and most recent first, so the joined key is the full name.
        // Example: "ab&cd,?" stores "dcba" as PRIVATE.
        labels.add(0, reverseString(name.subSequence(0, i)));
        
        if (delimiter == '!' ||
            delimiter == '?' || 
            delimiter == ':' || 
            delimiter == ',') {
            String joinedLabels = joiner.join(labels);
            // Skips the key only when every label so far is empty.
            if (joinedLabels.length() > 0) {
                mapBuilder.put(joinedLabels, SuffixType.fromCode(delimiter));
            }
        }
        
        ++i; // Move pointer past the delimiter.
        // '?' and ',' end a label with no children; '&', '!' and ':' open a group that a later '?'
        // or ',' must close.
        if (delimiter != '?' && delimiter != ',') {
            while (i < n) {
                int consumedCount = parseLabels(labels, name.subSequence(i, n), mapBuilder);
                i += consumedCount;
                // Reads the character right after the child's text, so every group must be closed
                // before the input ends.
                if (name.charAt(i) == '?' || name.charAt(i) == ',') {
                    ++i; // Move pointer past the delimiter.
                    break;
                }
            }
        }
        
        // Pops the pushed label so the caller sees its list unchanged.
        labels.remove(0);
        
        return i;
    }
    
    /**
     * Given a sequence of rules, return a mapping of rules to types.
     * 
     * @param charSequence encoded sequence of rules.
     * @return ImmutableMap of parsed rules.
     */
    static ImmutableMap<String, SuffixType> parseRules(CharSequence charSequence) {
        ImmutableMap.Builder<String, SuffixType> mapBuilder = ImmutableMap.builder();
        int consumedCount = 0;
        
        int n = charSequence.length();
        while (consumedCount < n) {
            CharSequence slice = charSequence.subSequence(consumedCount, n);
            // Each top-level rule starts from an empty label list.
            consumedCount += parseLabels(Lists.<CharSequence>newLinkedList(), slice, mapBuilder);
        }
        return mapBuilder.build();
    }

    /**
     * Returns a StringBuilder, which is itself a CharSequence.
     */
    private static CharSequence reverseString(CharSequence string) {
        return new StringBuilder(string).reverse();
    }
}
