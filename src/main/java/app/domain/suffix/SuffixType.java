package app.domain.suffix;

import com.google.common.annotations.GwtCompatible;

/**
 * Different possible types of suffix.
 */
@GwtCompatible
enum SuffixType {

    /**
     * Private (non-ICANN) suffix types.
     */
    PRIVATE(':', ','),

    /**
     * ICANN suffix types.
     */
    ICANN('!', '?');

    /**
     * Each type owns two codes; the first pair opens child labels and the second pair does not.
     */
    private final char firstCode;
    private final char secondCode;

    SuffixType(char firstCode, char secondCode) {
        this.firstCode = firstCode;
        this.secondCode = secondCode;
    }

    /**
     * Returns the SuffixType instance corresponding to a character code
     */
    static SuffixType fromCode(char code) {
        // values() follows declaration order, so PRIVATE is tried first; no code is shared between
        // types.
        for (SuffixType type : SuffixType.values()) {
            if (type.getFirstCode() == code || type.getSecondCode() == code) {
                return type;
            }
        }

        // Reached for any other char, including the '&' delimiter.
        throw new IllegalArgumentException("No enum corresponding to given code: " + code);
    }

    char getFirstCode() {
        return firstCode;
    }

    char getSecondCode() {
        return secondCode;
    }
}
