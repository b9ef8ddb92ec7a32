package com.alnolia.rummy.adapter;

/** The lobby's table list; the table screen only keeps a reference to it. */
public class LobbyAdapter {
}
