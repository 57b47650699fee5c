/*
 * One regex match exposing its index range, its groups and the next match.
 */
package regex.util;

import ranges.IndexRange;

public interface MatchResultSeq {

    IndexRange getRange();

    MatchGroupCollection getGroups();

    MatchResultSeq next();
}
