/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): the host's log. */
package com.app.pokktsdk;

public interface LogSink {
    void log(String message);
}
