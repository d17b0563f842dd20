/* Stand-in for the host SDK's find-all result: the items found and how many matched. */
package ch.dunes.vso.sdk.api;

import java.util.List;

public class QueryResult {
    private final List<?> elements;
    private final long totalCount;

    public QueryResult(List<?> elements, long totalCount) {
        this.elements = elements;
        this.totalCount = totalCount;
    }

    public List<?> getElements() {
        return elements;
    }

    public long getTotalCount() {
        return totalCount;
    }
}
