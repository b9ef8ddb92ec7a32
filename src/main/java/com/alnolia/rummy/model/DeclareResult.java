package com.alnolia.rummy.model;

/** The declare's outcome as the server tells it: a title, an HTML message and the groups' details. */
public class DeclareResult {
	public String title;
	public String message;
	public String details;
}
