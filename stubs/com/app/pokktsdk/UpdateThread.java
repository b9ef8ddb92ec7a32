/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): the same advertising-id read as
 * SignatureThread, started again when the campaign is updated. */
package com.app.pokktsdk;

import android.content.Context;

public class UpdateThread extends SignatureThread {
    public UpdateThread(PokktManager manager, Context context) {
        super(manager, context);
    }
}
