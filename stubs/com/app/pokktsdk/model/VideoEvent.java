/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): a video event. */
package com.app.pokktsdk.model;

public class VideoEvent {
}
