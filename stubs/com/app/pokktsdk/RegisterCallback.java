/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): the answer to a user registration. */
package com.app.pokktsdk;

public interface RegisterCallback {
    void onRegistered(String userKey);
}
