/* Stand-in for the host configuration library's validation problem: a title and a description. */
package ch.dunes.vso.configuration.web.commons;

public class ValidationElement {
    private final String title;
    private final String description;

    public ValidationElement(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
