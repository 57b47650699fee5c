/*
 * Static adapters from java.util.regex matchers and results to this package's match sequences and
 * index ranges.
 */
package regex.util;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import ranges.IndexRange;
import ranges.Ranges;

public abstract class RegexHelper {


    public static final MatchResultSeq findNext(Matcher matcher, int start, CharSequence input) {
        return findMatch(matcher, start, input);
    }

    public static final IndexRange toRange(MatchResult matchResult) {
        return rangeOf(matchResult);
    }

    public static final IndexRange toGroupRange(MatchResult matchResult, int group) {
        return groupRangeOf(matchResult, group);
    }

    private static final MatchResultSeq findMatch(Matcher matcher, int start, CharSequence input) {
        // find(start) resets the matcher and searches from start; null means no match from that
        // index on.
        return !matcher.find(start) ? null : new MatchResultSeqImpl(matcher, input);
    }

    private static final IndexRange rangeOf(MatchResult $this$rangeImpl) {
        // end() is one past the last matched char, e.g. a match of "ab" at index 3 gives start 3
        // and end 5.
        return Ranges.until($this$rangeImpl.start(), $this$rangeImpl.end());
    }

    private static final IndexRange groupRangeOf(MatchResult $this$groupRangeImpl, int group) {
        return Ranges.until($this$groupRangeImpl.start(group), $this$groupRangeImpl.end(group));
    }

}
