/* Stand-in for the host configuration library's database kinds, by name. */
package ch.dunes.vso.configuration.web.commons.database;

public class DBFactory {
    public DB_Generic getForName(String name) {
        throw new UnsupportedOperationException("stand-in");
    }

}
