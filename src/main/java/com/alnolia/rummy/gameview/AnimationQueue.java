package com.alnolia.rummy.gameview;

import java.util.Vector;

/** The animations waiting for the table's scene, in order. */
public class AnimationQueue extends Vector<AnimationEvent> {
}
