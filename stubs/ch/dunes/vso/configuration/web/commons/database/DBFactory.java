/* Stand-in for the host configuration library's database kinds, by name (only "PostgreSQL"). */
package ch.dunes.vso.configuration.web.commons.database;

public class DBFactory {
    public static final String POSTGRESQL = "PostgreSQL";

    /** A new DB_Generic of that kind, null for an unknown name. */
    public DB_Generic getForName(String name) {
        if (POSTGRESQL.equals(name)) {
            return new DB_Generic(POSTGRESQL, "https://www.postgresql.org/");
        }
        return null;
    }

}
