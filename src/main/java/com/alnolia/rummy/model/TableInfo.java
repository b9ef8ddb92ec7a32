package com.alnolia.rummy.model;

/** A table of the lobby as the server lists it. */
public class TableInfo {
	public String tableId;
	public boolean joinable;
	public String status;
}
