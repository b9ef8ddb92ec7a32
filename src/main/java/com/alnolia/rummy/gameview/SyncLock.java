package com.alnolia.rummy.gameview;

/** A monitor to wait on until the scene has been refreshed. */
public class SyncLock {
}
