package com.alnolia.rummy.model;

/** The kinds of table. */
public enum TableType {
	POINTS, TOURNAMENT
}
