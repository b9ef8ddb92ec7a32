package com.alnolia.rummy.model;

/** A table theme the user downloaded. */
public class ThemeInfo {
	public String name;
}
